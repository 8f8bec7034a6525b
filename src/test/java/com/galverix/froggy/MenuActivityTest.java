package com.galverix.froggy;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 1, the start: the launcher opens the menu. */
@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    @SuppressWarnings("unchecked")
    static ActivityController<menuActivity> launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> start = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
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
}
