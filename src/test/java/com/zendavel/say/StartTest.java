/*
 * Checks the launch path on a fresh install: with the Backend reset and the app's static caches
 * cleared, WelcomeActivity is built and set up, and the next activity shown after it must be
 * EnterChannelActivity.
 */
package com.zendavel.say;

import android.app.Activity;

import com.zendavel.say.view.activity.EnterChannelActivity;
import com.zendavel.say.view.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** The start: the Application, then the launcher, as Android runs them (README, "Start"). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void freshInstallShowsSplashThenLoginChooser() {
        // No saved session or user survives this, so the app starts as if newly installed.
        TestApp.backend();
        Activity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Screens.show(splash);
        Activity next = Screens.next(10000);
        Screens.run(500);
        Screens.show(next);
        assertTrue(next instanceof EnterChannelActivity);
    }
}
