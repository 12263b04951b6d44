/*
 * Tests the permission step the SDK starts when a game calls init: the game activity's next
 * started intent must name AssistActivity, which is then built from that intent. One test grants
 * every necessary permission up front and expects the step to finish at once; the other grants
 * one, checks that only the missing two are requested, and answers twice. Completion is counted
 * from the "CheckPermissions Done" log line, so the count shows the step goes on exactly once.
 */
package com.galsavan.android.fusion.options;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.galsavan.android.fusion.FusionSDK;
import com.galsavan.android.fusion.open.parameters.FusionParameters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AssistActivityTest {

    /**
     * The permissions the tests treat as necessary; granting all of them lets the step pass
     * without asking.
     */
    private static final String[] NECESSARY = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_NETWORK_STATE};

    /** The game hands itself to the host, which starts the permission step. */
    private static AssistActivity startFromHost() {
        // A bare Activity serves as the game, so nothing but FusionSDK.init starts activities from
        // it.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // A null listener and empty parameters are enough to reach the permission step.
        FusionSDK.getInstance().init(game, new FusionParameters(), null);
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(AssistActivity.class.getName(), started.getComponent().getClassName());
        // Building from the captured intent gives AssistActivity the same extras the SDK put in
        // it.
        return Robolectric.buildActivity(AssistActivity.class, started).setup().get();
    }

    /**
     * Counts completion log lines under the "AssistActivity" tag; the message must match exactly.
     */
    private static int checkedCount() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AssistActivity")) {
            if (item.msg.equals("##F II: CheckPermissions Done")) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void allGrantedAlreadyGoesOnOnce() {
        // Grants all three before the step starts, so it should request nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(NECESSARY);

        AssistActivity assist = startFromHost();

        assertEquals(1, checkedCount());
        assertTrue(assist.isFinishing());
    }

    @Test
    public void askedPermissionsGoOnOnceWhenAnswered() {
        // Only ACCESS_NETWORK_STATE is granted, so the request must hold the other two in
        // NECESSARY's order.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);

        AssistActivity assist = startFromHost();
        ShadowActivity.PermissionsRequest request = shadowOf(assist).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE}, request.requestedPermissions);
        // Before any answer, the step has neither completed nor finished.
        assertEquals(0, checkedCount());
        assertFalse(assist.isFinishing());

        // One granted and one denied: a partial answer still lets the step go on.
        int[] answer = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED};
        assist.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, answer);
        // The same answer arrives a second time; the count staying at 1 shows a repeated result
        // does not run the step again.
        assist.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, answer);

        assertEquals(1, checkedCount());
        assertTrue(assist.isFinishing());
    }
}
