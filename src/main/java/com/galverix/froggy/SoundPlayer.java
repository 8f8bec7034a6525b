/*
 * Plays game sound effects without blocking the caller. onEvent wraps an event code in a Sound and
 * queues it, and a worker thread started by startJob takes sounds off the queue and plays the
 * matching SoundPool sample. Callers construct it, which builds the pool with the API 21 builder
 * or the older constructor, then call loadSounds and startJob. stopJob ends the worker loop and
 * Free releases the pool.
 */
package com.galverix.froggy;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.galverix.froggy.Listeners.GameListener;

import java.util.concurrent.ArrayBlockingQueue;

public class SoundPlayer implements GameListener {


    /**
     * Capacity 50; add throws IllegalStateException once 50 sounds wait unplayed.
     */
    ArrayBlockingQueue<Sound> sounds = new ArrayBlockingQueue<Sound>(50);
    SoundPool player;

    Context con;
    int streamIDExplosion;


    /**
     * These codes are matched by the worker; any other code is dequeued and ignored.
     */
    public final static int EVENT_FINGER_TO_SPIDER = 0;
    public final static int EVENT_FINGER_OUT_SPIDER = 1;
    public final static int EVENT_SPIDER_BITES = 2;

    public void playSound()
    {

    }



    /**
     * Sample ids from SoundPool.load, used by the worker to pick what to play.
     */
    int finger_to_spider;
    int finger_out_spider;
    int spider_bites;

    public SoundPlayer(Context con)
    {
        this.con = con;
        if (Build.VERSION.SDK_INT >= 21)
            createNewSoundPool();
        else
            createOldSoundPool();
    }

    @Override
    public void onEvent(int code) {
            // Volume 1 plays the sample at full level on both channels.
            putSound(new Sound(code,1));
    }

    @TargetApi(21)
    protected void createNewSoundPool(){
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        player = new SoundPool.Builder()
                .setMaxStreams(5)
                .setAudioAttributes(attributes)
                .build();
    }

    protected void createOldSoundPool(){
        player = new SoundPool(5, AudioManager.STREAM_MUSIC,0);
    }

    public void putSound(Sound sound)
    {
        sounds.add(sound);
    }


    public void loadSounds()
    {
        // SoundPool loads asynchronously, so a sample played before its load finishes may be
        // silent.
        finger_to_spider = player.load(con, R.raw.finger_to_spider, 1);
        finger_out_spider = player.load(con,R.raw.finger_out_spider, 1);
        spider_bites = player.load(con,R.raw.spider_bites,1);
    }

    public static class Sound
    {
        public int sound;
        /**
         * Used as both left and right volume, in the 0 to 1 range.
         */
        public float loadness;

        public Sound(int soundid, float loadness)
        {
            sound = soundid;
            this.loadness = loadness;
        }
    }

    public boolean started = false;
    public volatile boolean stopped = true;

    public void startJob()
    {
        // A second call while the worker runs returns without starting another thread.
        if (stopped) {
            stopped = false;
        }  else
            return;

         new Thread(new Runnable() {
            @Override
            public void run() {
                // The thread busy-waits with no sleep while the queue is empty.
                while (!stopped)
                {
                    if (sounds.size() > 0)
                    {
                        Sound cur_sound = sounds.poll();
                        if (cur_sound != null)
                                switch (cur_sound.sound)
                                {
                                    case EVENT_FINGER_TO_SPIDER :
                                        // Arguments are left volume, right volume, priority 0, no
                                        // loop, normal rate.
                                        player.play(finger_to_spider,cur_sound.loadness,cur_sound.loadness,0,0,1);
                                        break;
                                    case EVENT_FINGER_OUT_SPIDER :
                                        player.play(finger_out_spider,cur_sound.loadness,cur_sound.loadness,0,0,1);
                                        break;
                                    case EVENT_SPIDER_BITES :
                                        player.play(spider_bites,cur_sound.loadness,cur_sound.loadness,0,0,1);
                                        break;
                                }
                    }
                }
            }
        }).start();

    }


    public void stopJob()
    {
        // The worker exits on its next loop pass; sounds still queued stay in the queue.
        stopped = true;
    }

    public void Free()
    {
        // After release the pool can no longer play.
        player.release();
    }


}
