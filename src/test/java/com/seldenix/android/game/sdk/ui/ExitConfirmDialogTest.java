/*
 * Shows an ExitConfirmDialog over a plain activity, then clicks its two buttons in turn. Each
 * click must call exactly its own listener method once, and in order.
 */
package com.seldenix.android.game.sdk.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.seldenix.android.game.util.DynamicResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExitConfirmDialogTest {

    @Test
    public void eachButtonCallsItsListenerMethod() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each listener call appends a tag, so the string records which methods ran and in what
        // order.
        final StringBuilder calls = new StringBuilder();
        ExitConfirmDialog dialog = ExitConfirmDialog.createExitConfirmDialog(activity,
                new ExitConfirmDialog.ExitConfirmDialogListener() {
                    @Override
                    public void onContinue() {
                        calls.append("continue;");
                    }

                    @Override
                    public void onExit() {
                        calls.append("exit;");
                    }
                });
        dialog.show();

        dialog.findViewById(DynamicResource.id(activity, "btnContinue")).performClick();
        assertEquals("continue;", calls.toString());
        // The cumulative string proves the continue click caused no exit call and the exit click
        // no further continue call.
        dialog.findViewById(DynamicResource.id(activity, "btnExit")).performClick();
        assertEquals("continue;exit;", calls.toString());
    }
}
