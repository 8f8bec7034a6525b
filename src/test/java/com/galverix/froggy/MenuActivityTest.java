/*
 * Starts the app as a launcher would and checks the menu. It shows three level buttons and a
 * progress indicator that hides once the banner reports. Each button leads to GameActivity with
 * its level index once the interstitial has opened and closed. Ad callbacks arrive posted on the
 * main looper, so the tests idle it to run them.
 */
package com.galverix.froggy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The start: the launcher opens the menu, and each level button opens its game. */
@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    /**
     * The launcher activity is found through the package manager, so the manifest decides which
     * class starts. If it is not menuActivity, the unchecked cast passes but controller.get()
     * fails.
     */
    @SuppressWarnings("unchecked")
    static ActivityController<menuActivity> launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> start = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        // Only created: each test drives the later lifecycle steps itself.
        return (ActivityController<menuActivity>) Robolectric.buildActivity(start, launcher).create();
    }

    @Test
    public void launcherShowsTheLevelsAndHidesProgressOnceTheBannerReports() throws Exception {
        ActivityController<menuActivity> controller = launch();
        menuActivity menu = controller.get();

        assertEquals("Easy", ((Button) menu.findViewById(R.id.but_easy)).getText().toString());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.but_medium).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.but_impossible).getVisibility());
        assertEquals(View.VISIBLE, menu.progress.getVisibility());

        controller.start().resume().visible();
        assertEquals(View.INVISIBLE, menu.progress.getVisibility());
        controller.pause().stop().destroy();
    }

    @Test
    public void eachLevelButtonStartsTheGameAtItsLevelOnceTheInterstitialCloses() throws Exception {
        ActivityController<menuActivity> controller = launch();
        menuActivity menu = controller.start().resume().visible().get();
        int[] buttons = {R.id.but_easy, R.id.but_medium, R.id.but_impossible};
        for (int level = 0; level < 3; level++) {
            // A click shows the progress at once. The game starts only after the looper runs the
            // interstitial's posted open and close, and each click starts exactly one activity.
            menu.findViewById(buttons[level]).performClick();
            assertEquals(View.VISIBLE, menu.progress.getVisibility());
            shadowOf(Looper.getMainLooper()).idle();
            Intent game = shadowOf(menu).getNextStartedActivity();
            assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
            // Button order matches the level value: 0, 1, 2.
            assertEquals(level, game.getIntExtra("level", -1));
            assertEquals(null, shadowOf(menu).getNextStartedActivity());
            // back from the game: the menu resumes and asks for the next interstitial
            controller.pause().resume();
        }
        controller.pause().stop().destroy();
    }
}
