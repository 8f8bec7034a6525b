/*
 * Pins down the rules of an easy level with its surface ready. These cover edge turns, the band
 * where spiders bite, a tap's reach, frame wrap-around and that one lost life ends nothing. They
 * also check that every mosquito and spider state animates and that the geometry and camera math
 * keep their values. Positions are given relative to the screen's centre.
 */
package com.galverix.froggy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.opengl.Matrix;
import android.view.View;

import com.galverix.froggy.Objects.Player;
import com.galverix.froggy.Objects.planeSurface;
import com.galverix.froggy.ut.Plane;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** The rules the game rests on. */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest extends GameTestBase {
    /**
     * Half the projection plane's size: the screen's edges sit at ±w and ±h.
     */
    float w, h;

    @Before
    public void game() {
        start(GameActivity.LEVEL_EASY);
        surface();
        w = MyGLRenderer.cam.projectionplaneWidth / 2;
        h = MyGLRenderer.cam.projectionplaneHeght / 2;
    }

    @Test
    public void aSpiderWalkingIntoAnEdgeStepsBackAndTurns() {
        Spider sp = spawn();
        // Each walk starts 0.11 short of the edge it heads for. One update must change the state
        // without moving the spider, to within 1e-5.
        Object[][] walks = {
                {Spider.State.r_walking, w - 0.11f, 0.6f}, {Spider.State.l_walking, 0.11f - w, 0.6f},
                {Spider.State.up_walking, 0.5f, h - 0.11f}, {Spider.State.down_walking, 0.5f, 0.11f - h}};
        for (Object[] walk : walks) {
            place(sp, (float) walk[1], (float) walk[2], (Spider.State) walk[0]);
            float x = sp.pos.x, y = sp.pos.y;
            sp.update();
            assertNotEquals(walk[0], sp.state);
            assertEquals(x, sp.pos.x, 1e-5);
            assertEquals(y, sp.pos.y, 1e-5);
        }
    }

    @Test
    public void spidersBiteOnlyWithinTheBandAroundTheMosquito() {
        Spider sp = spawn();
        // Horizontal walkers at a height of ±0.45 and vertical ones 0.12 to the side pass the
        // mosquito without starting a bite.
        Object[][] passes = {
                {Spider.State.r_walking, -0.21f, 0.45f, Spider.State.r_biting},
                {Spider.State.l_walking, 0.21f, -0.45f, Spider.State.l_biting},
                {Spider.State.down_walking, 0.12f, 0.41f, Spider.State.down_biting},
                {Spider.State.up_walking, -0.12f, -0.41f, Spider.State.up_biting}};
        for (Object[] pass : passes) {
            place(sp, (float) pass[1], (float) pass[2], (Spider.State) pass[0]);
            sp.update();
            assertNotEquals(pass[3], sp.state);
        }
        // At a height of 0.35, or 0.05 to the side, the same approach does start a bite.
        Object[][] bites = {
                {Spider.State.l_walking, 0.21f, 0.35f, Spider.State.l_biting},
                {Spider.State.up_walking, 0.05f, -0.41f, Spider.State.up_biting}};
        for (Object[] bite : bites) {
            // Placed and updated up to ten times, stopping as soon as the bite starts.
            for (int tries = 0; tries < 10 && sp.state != bite[3]; tries++) {
                place(sp, (float) bite[1], (float) bite[2], (Spider.State) bite[0]);
                sp.update();
            }
            assertEquals(bite[3], sp.state);
        }
    }

    @Test
    public void aTapStrikesOnlyWithinReachOfASpider() {
        Spider near = spawn(), far = spawn();
        renderer.backstage_spiders.clear();
        place(near, 0.3f, 0.5f, Spider.State.staying);
        place(far, -0.3f, -0.5f, Spider.State.staying);
        // The far spider is tapped 0.16 off in x and the near one 0.14 off in y. Only the near one
        // falls, so reach lies between those distances on these axes.
        touch(-0.3f + 0.16f, -0.5f);
        frames(1);
        touch(0.3f, 0.5f + 0.14f);
        frames(1);
        assertEquals(Spider.State.staying, far.state);
        assertEquals(Spider.State.falling, near.state);
        assertEquals(1, renderer.deadSpiders.size());
    }

    @Test
    public void framesWrapToTheFirstAfterTheLast() {
        // With three frames, the cursor starts at 0 and two Next calls reach the last. A third
        // wraps back to 0, which is not last.
        FrameState frames = new FrameState(new ArrayList<>(Arrays.asList(R.drawable.web, R.drawable.sky, R.drawable.life)));
        assertEquals(0, frames.getCursor());
        frames.Next();
        frames.Next();
        assertTrue(frames.lastFrame());
        frames.Next();
        assertEquals(0, frames.getCursor());
        assertFalse(frames.lastFrame());
    }

    @Test
    public void noVictoryBeforeEverySpiderHasComeAndNoEndWhileLivesAreLeft() {
        Spider sp = spawn();
        renderer.backstage_spiders.clear();
        // A bite, then the spider's death, leaves 10 lives and no end panel while the level's
        // other spiders have not yet come.
        bite(sp);
        sp.onPunch(null);
        frames(60);
        assertFalse(sp.isAlive());
        assertEquals(10, game.lifePanel.getChildCount());
        assertEquals(View.GONE, game.end_of_game_panel.getVisibility());
    }

    @Test
    public void everyStateOfTheMosquitoAndOfAKickedSpiderAnimates() {
        Player player = renderer.player;
        // Runs setStateInt, then each listed state for 60 updates, alive and dead. For the
        // mosquito, only that nothing throws is checked.
        player.setStateInt();
        for (int i = 0; i < 40; i++)
            player.update();
        Player.State[] states = {Player.State.movingForward, Player.State.movingBack, Player.State.movingLeft,
                Player.State.movinRight, Player.State.l_right_punch, Player.State.r_falling, Player.State.l_falling};
        for (boolean alive : new boolean[]{true, false})
            for (Player.State state : states) {
                player.alive = alive;
                player.setState(state);
                for (int i = 0; i < 60; i++)
                    player.update();
            }
        Spider sp = spawn();
        // Kicks from the left, then from the right with health set to 2, then from the left again,
        // with 12 updates each. Together they leave the spider dead.
        for (float side : new float[]{-1, 1, -1}) {
            place(sp, 0, 0, Spider.State.staying);
            player.pos.x = side;
            sp.health = side > 0 ? 2 : sp.health;
            sp.onKick(player);
            for (int i = 0; i < 12; i++)
                sp.update();
        }
        assertFalse(sp.isAlive());
    }

    @Test
    public void texturesAndPlacesSurviveTheMathThatMovesThem() {
        Plane plane = new Plane(new float[]{0, 0, 0}, new float[]{1, 1, 0}, null, false, true, false);
        float[] identity = new float[16];
        Matrix.setIdentityM(identity, 0);
        // An identity transform must keep the texture coordinates.
        assertEquals(plane.texts, plane.transformFigure(plane, identity, null).texts);

        // These draws are checked only for not throwing.
        new planeSurface(new float[]{0, 0, 0}, new float[]{1, 1, 0}, null, false, -1, 0)
                .draw(renderer.mProjectionMatrix, identity, identity, identity);
        renderer.scene.draw(renderer.mProjectionMatrix, identity, identity, identity);

        Camera cam = MyGLRenderer.cam;
        // One update while moving forward shifts the z translation from -10 by speed in both
        // matrices. Staying is the state afterwards.
        cam.setState(Camera.State.turningLeft);
        cam.setState(Camera.State.movingForward);
        cam.update();
        cam.setState(Camera.State.staying);
        assertEquals(Camera.State.staying, cam.state);
        assertEquals(-10 + cam.speed, cam.locationMat[14], 1e-5);
        assertEquals(-10 + cam.speed, cam.trMat1[14], 1e-5);
    }
}
