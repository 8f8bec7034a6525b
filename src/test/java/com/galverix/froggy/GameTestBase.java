package com.galverix.froggy;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Runs GameActivity as the app joins it, the test doing the GL thread's part. */
abstract class GameTestBase {
    ActivityController<GameActivity> controller;
    GameActivity game;
    MyGLRenderer renderer;

    void start(int level) {
        // Every media source reports 1000 ms long and ready after 0 ms, so MediaPlayer can play
        // under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        controller = Robolectric.buildActivity(GameActivity.class, new Intent().putExtra("level", level)).setup();
        game = controller.get();
        renderer = game.mGLView.mRenderer;
    }

    void surface() {
        // The GL callbacks run on the test thread, with no GL object or config.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, game.mGLView.getWidth(), game.mGLView.getHeight());
    }

    void frames(int n) {
        for (int i = 0; i < n; i++)
            renderer.onDrawFrame(null);
    }

    /** Brings the next spider of the pool on screen in one frame. */
    Spider spawn() {
        // A cur_frame past the interval makes the very next frame spawn a spider.
        Spider.cur_frame = renderer.SPIDER_TIME_INTERVAL + 1;
        frames(1);
        return renderer.spiders.get(renderer.spiders.size() - 1);
    }

    /** Puts a spider at a world position; its own setPosition works in the scene's corner-based space. */
    void place(Spider sp, float x, float y, Spider.State state) {
        // Adding the half-extents maps world (0,0) to the plane's centre.
        sp.setPosition(x + MyGLRenderer.cam.projectionplaneWidth / 2, y + MyGLRenderer.cam.projectionplaneHeght / 2, 0);
        sp.setState(state);
    }

    /** A finger down on gl_surface at a world position, mapped back to the view's pixels. */
    void touch(float x, float y) {
        Camera cam = MyGLRenderer.cam;
        // For example, x 0 gives half the view's width, and y at the top edge gives py 0, since
        // view rows grow downward.
        float px = (x / cam.projectionplaneWidth + 0.5f) * game.mGLView.getWidth();
        float py = (0.5f - y / cam.projectionplaneHeght) * game.mGLView.getHeight();
        long now = SystemClock.uptimeMillis();
        game.mGLView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, px, py, 0));
    }

    String counter() {
        return ((TextView) game.findViewById(R.id.spiders_killed)).getText().toString();
    }

    boolean played(int rawId) throws InterruptedException {
        for (int i = 0; i < 100 && !shadowOf(game.gameListener.player).wasResourcePlayed(rawId); i++)
            Thread.sleep(20);
        return shadowOf(game.gameListener.player).wasResourcePlayed(rawId);
    }

    /** Walks sp into the mosquito from its left and runs the frames until the bite lands. */
    void bite(Spider sp) {
        // Placed again every frame until the bite starts; this loops forever if it never does.
        while (sp.state != Spider.State.r_biting) {
            place(sp, -0.21f, 0, Spider.State.r_walking);
            frames(1);
        }
        while (sp.state == Spider.State.r_biting)
            frames(1);
    }

    @After
    public void end() {
        // controller is null when a test fails before start().
        if (controller != null)
            controller.pause().stop().destroy();
    }
}
