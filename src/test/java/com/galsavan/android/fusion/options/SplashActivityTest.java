/*
 * Tests that SplashActivity starts the game activity whose class name it was given and then
 * finishes. resume sets the two static settings before building the splash, because they are read
 * while it is created and resumed. Without animations the game intent exists right after resume;
 * with them nothing is started until the activity is made visible and its fade has run, which
 * moves the clock forward by at least 2.5 seconds.
 */
package com.galsavan.android.fusion.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** The game's main activity, as the game names it to the splash. */
    public static class GameActivity extends Activity {
    }

    /**
     * The settings are static, so each test sets both again instead of relying on what an earlier
     * test left.
     */
    private static ActivityController<SplashActivity> resume(boolean animations) {
        SplashActivity.setEnableSplashAnimations(animations);
        SplashActivity.setMainActivityClassName(GameActivity.class.getName());
        return Robolectric.buildActivity(SplashActivity.class).create().start().resume();
    }

    /**
     * Reads the next intent the splash started and checks it names GameActivity and that the
     * splash is finishing.
     */
    private static void assertGameStarted(SplashActivity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutAnimationsTheGameStartsAtOnce() {
        assertGameStarted(resume(false).get());
    }

    /** Robolectric runs the fade once the splash is drawn: the game starts when it ends. */
    @Test
    public void withAnimationsTheGameStartsWhenTheFadeEnds() {
        ActivityController<SplashActivity> controller = resume(true);
        SplashActivity splash = controller.get();
        // peek leaves the queue untouched; with animations on, no intent exists yet after resume.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        assertFalse(splash.isFinishing());

        long shown = SystemClock.uptimeMillis();
        // Making the activity visible draws it, which is when the fade runs.
        controller.visible();

        // The clock must have advanced at least 2500 ms between showing the splash and the game
        // being started.
        assertTrue(SystemClock.uptimeMillis() - shown >= 2500);
        assertGameStarted(splash);
    }
}
