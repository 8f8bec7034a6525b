/*
 * Exercises the whole game screen: loading, spider spawning up to each level's count, hits and
 * misses, bites, game over, victory, the end buttons, pause and blasts. Frames are run by hand
 * through the renderer, and spiders are placed and touched at world positions.
 */
package com.galverix.froggy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The game screen. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest extends GameTestBase {

    @Test
    public void loadingShowsTheCounterHidesTheTextAndPlaysTheMusic() {
        // The medium level starts at 0/50 with 11 lives. The progress bar stays up until the
        // surface exists, and the music plays once it does.
        start(GameActivity.LEVEL_MED);
        assertEquals("0/50", counter());
        assertEquals(11, game.lifePanel.getChildCount());
        assertEquals(View.VISIBLE, game.pr_bar.getVisibility());
        surface();
        assertEquals(View.INVISIBLE, game.pr_bar.getVisibility());
        assertTrue(game.mediaPlayer.isPlaying());
    }

    @Test
    public void framesBringSpidersToTheEdgesUpToTheLevelsCount() {
        start(GameActivity.LEVEL_EASY);
        surface();
        // Resetting the frame count makes the timing exact. SPIDER_TIME_INTERVAL + 1 frames bring
        // no spider, and the next frame brings the first.
        Spider.cur_frame = 0;
        frames(renderer.SPIDER_TIME_INTERVAL + 1);
        assertEquals(0, renderer.spiders.size());
        frames(1);
        assertEquals(1, renderer.spiders.size());
        float w = MyGLRenderer.cam.projectionplaneWidth / 2, h = MyGLRenderer.cam.projectionplaneHeght / 2;
        for (int i = 1; i < 30; i++) {
            Spider sp = spawn();
            // Each spawned spider starts 0.1 inside the top edge or inside a side edge, give or
            // take 0.03.
            assertTrue(Math.abs(sp.pos.y - (h - 0.1f)) < 0.03f || Math.abs(Math.abs(sp.pos.x) - (w - 0.1f)) < 0.03f);
        }
        // The easy level holds 30 spiders, so spawns after the thirtieth add none.
        spawn();
        spawn();
        assertEquals(30, renderer.spiders.size());
    }

    @Test
    public void tappingASpiderKnocksItDownAndTappingBesideOnlySounds() throws Exception {
        start(GameActivity.LEVEL_EASY);
        surface();
        Spider sp = spawn();
        renderer.backstage_spiders.clear();
        // Half a unit off in x, and in y toward the middle so the point stays on screen, is a
        // miss. Only the miss sound plays, the counter stays 0/30 and the spider lives.
        touch(sp.pos.x + 0.5f, sp.pos.y > 0 ? sp.pos.y - 0.5f : sp.pos.y + 0.5f);
        frames(1);
        assertTrue(played(R.raw.finger_out_spider));
        assertFalse(shadowOf(game.gameListener.player).wasResourcePlayed(R.raw.finger_to_spider));
        assertEquals("0/30", counter());
        assertTrue(sp.isAlive());

        // A direct tap counts the spider and makes it fall. A second tap on the falling spider is
        // not counted, and 40 more frames finish it.
        touch(sp.pos.x, sp.pos.y);
        frames(1);
        assertEquals("1/30", counter());
        assertEquals(Spider.State.falling, sp.state);
        assertTrue(played(R.raw.finger_to_spider));
        touch(sp.pos.x, sp.pos.y);
        frames(1);
        assertEquals("1/30", counter());
        frames(40);
        assertFalse(sp.isAlive());
    }

    @Test
    public void aSpiderWalkingIntoTheMosquitoBitesAtTheEndOfItsBite() throws Exception {
        start(GameActivity.LEVEL_EASY);
        surface();
        Spider sp = spawn();
        renderer.backstage_spiders.clear();
        // A finished bite takes one life, from 11 to 10, and plays the bite sound.
        bite(sp);
        assertEquals(10, game.lifePanel.getChildCount());
        assertTrue(played(R.raw.spider_bites));
    }

    @Test
    public void theLastLifeLostEndsInGameOverAndTheButtonsAfterTheAd() {
        start(GameActivity.LEVEL_EASY);
        surface();
        Spider sp = spawn();
        renderer.backstage_spiders.clear();
        // Ten punches take the mosquito from 11 lives to 1, so the bite ends the game. The panel
        // shows Game Over and the GL view is gone.
        for (int i = 0; i < 10; i++)
            renderer.player.onPunch(sp);
        bite(sp);
        assertEquals(0, game.lifePanel.getChildCount());
        assertEquals(View.VISIBLE, game.end_of_game_panel.getVisibility());
        assertEquals("Game Over.", game.end_of_game_status.getText().toString());
        assertEquals(View.GONE, game.mGLView.getVisibility());
        assertEquals(View.INVISIBLE, game.end_of_game_l_but.getVisibility());
        // The end buttons stay hidden until a second of main-looper time has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, game.end_of_game_l_but.getVisibility());
        assertEquals(View.VISIBLE, game.end_of_game_r_but.getVisibility());
    }

    @Test
    public void everySpiderSpawnedAndDeadIsVictory() {
        start(GameActivity.LEVEL_EASY);
        surface();
        // All 30 spiders are punched as they come, then up to 100 frames run until the end panel
        // shows.
        for (int i = 0; i < 30; i++)
            spawn().onPunch(null);
        for (int i = 0; i < 100 && game.end_of_game_panel.getVisibility() != View.VISIBLE; i++)
            frames(1);
        assertEquals("Victory!", game.end_of_game_status.getText().toString());
    }

    @Test
    public void theEndPanelsButtonsGoBackOrReplayTheLevel() {
        // Needs no surface. The left button finishes the activity without starting another, and
        // the right one restarts GameActivity at the same level.
        start(GameActivity.LEVEL_IMPOSSIBLE);
        game.end_of_game_l_but.performClick();
        assertTrue(game.isFinishing());
        assertNull(shadowOf(game).getNextStartedActivity());

        game.end_of_game_r_but.performClick();
        Intent replay = shadowOf(game).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), replay.getComponent().getClassName());
        assertEquals(GameActivity.LEVEL_IMPOSSIBLE, replay.getIntExtra("level", -1));
    }

    @Test
    public void pausingTheActivityStopsTheUpdatesAndResumingRestartsThem() {
        start(GameActivity.LEVEL_EASY);
        surface();
        Spider sp = spawn();
        // While paused, frames leave the spider exactly in place. After resume it moves within
        // three frames.
        controller.pause();
        float x = sp.pos.x, y = sp.pos.y;
        frames(3);
        assertEquals(x, sp.pos.x, 0);
        assertEquals(y, sp.pos.y, 0);
        controller.resume();
        frames(3);
        assertTrue(x != sp.pos.x || y != sp.pos.y);
    }

    @Test
    public void aBlastKnocksDownTheSpidersWithinItsReachAndCountsThem() {
        start(GameActivity.LEVEL_EASY);
        surface();
        Spider near = spawn(), far = spawn();
        renderer.backstage_spiders.clear();
        // The spiders are about 1.44 apart, so a blast at the near one's spot fells only it within
        // 11 frames and counts one.
        place(near, 0.4f, 0.6f, Spider.State.staying);
        place(far, -0.4f, -0.6f, Spider.State.staying);
        renderer.cur_mode = MyGLRenderer.TouchMode.BLOAST;
        touch(0.4f, 0.6f);
        frames(11);
        assertEquals(Spider.State.falling, near.state);
        assertEquals(Spider.State.staying, far.state);
        assertEquals("1/30", counter());
        // A blast over a spider held falling is not counted again.
        touch(0.4f, 0.6f);
        for (int i = 0; i < 11; i++) {
            place(near, 0.4f, 0.6f, Spider.State.falling);
            frames(1);
        }
        assertEquals("1/30", counter());
    }
}
