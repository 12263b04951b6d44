/*
 * Checks how PermissionsDispatcherHelper drives a NecessaryPermissionsTarget through the
 * necessary-permission request under Robolectric. Each test seeds grants, calls
 * getNecessaryPermissionsWithCheck, then feeds answers through onRequestPermissionsResult. The
 * target's callback writes every event into mLog as a line of text, so the tests assert on both
 * order and count. setUp builds a fresh activity and target for each test, and requested() reads
 * the last request the shadow activity recorded.
 */
package com.seldenix.android.game.sdk.permissions.target;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.seldenix.android.game.permission.PermissionCallback;
import com.seldenix.android.game.sdk.permissions.PermissionsDispatcherHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NecessaryPermissionsTargetTest {

    /**
     * Must equal the request code the helper uses for the necessary permissions, because
     * requested() fails on any other code.
     */
    private static final int REQUEST_NECESSARY = 76;
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    private static final int DENIED = PackageManager.PERMISSION_DENIED;

    /**
     * Each callback appends one line: "granted [...]", "denied [...]" or "done". Tests can
     * therefore check order by index.
     */
    private final List<String> mLog = new ArrayList<String>();
    private Activity mActivity;
    private NecessaryPermissionsTarget mTarget;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).create().get();
        mTarget = new NecessaryPermissionsTarget(new PermissionCallback() {
            @Override
            public void onPermissionGranted(String... permissions) {
                mLog.add("granted " + Arrays.toString(permissions));
            }

            @Override
            public void onPermissionDenied(String... permissions) {
                mLog.add("denied " + Arrays.toString(permissions));
            }

            @Override
            public void onDoneSignal() {
                mLog.add("done");
            }
        });
    }

    /**
     * Grants at application level, so the helper's check sees these permissions as already held
     * and leaves them out of any request.
     */
    private void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    private String[] requested() {
        // If no request was made this is null, and the next line throws a NullPointerException
        // instead of failing an assertion.
        ShadowActivity.PermissionsRequest request = shadowOf(mActivity).getLastRequestedPermission();
        assertEquals(REQUEST_NECESSARY, request.requestCode);
        return request.requestedPermissions;
    }

    /**
     * Counts the "done" lines so a test can assert that the done signal fires exactly once for a
     * whole flow, however many answers arrive.
     */
    private int doneCount() {
        int done = 0;
        for (String line : mLog) {
            if (line.equals("done")) {
                done++;
            }
        }
        return done;
    }

    @Test
    public void allGrantedAlreadyIsDoneOnceWithoutARequest() {
        grant(PermissionsDispatcherHelper.PERMISSION_NECESSARY);

        PermissionsDispatcherHelper.getNecessaryPermissionsWithCheck(mActivity, mTarget);

        // With every permission already held, no request may be made, and done must come straight
        // away as the last log entry.
        assertNull(shadowOf(mActivity).getLastRequestedPermission());
        assertEquals(1, doneCount());
        assertEquals("done", mLog.get(mLog.size() - 1));
    }

    @Test
    public void someDeniedWithARationaleIsDoneOnceAfterTheAnswer() {
        // One of the three necessary permissions is held, so the request must name only the other
        // two.
        grant(Manifest.permission.ACCESS_NETWORK_STATE);
        PermissionsDispatcherHelper.getNecessaryPermissionsWithCheck(mActivity, mTarget);
        String[] requested = requested();
        assertEquals(2, requested.length);
        // Done must wait for the user's answer. Index 0 of the log already holds a line that is
        // not done.
        assertEquals(0, doneCount());

        // A rationale for the second requested permission makes its denial an ordinary denial
        // rather than a never-ask-again.
        shadowOf(mActivity.getPackageManager()).setShouldShowRequestPermissionRationale(requested[1], true);
        PermissionsDispatcherHelper.onRequestPermissionsResult(mActivity, REQUEST_NECESSARY, new int[]{GRANTED, DENIED});
        // The same answer delivered a second time must not add a second granted, denied or done
        // line.
        PermissionsDispatcherHelper.onRequestPermissionsResult(mActivity, REQUEST_NECESSARY, new int[]{GRANTED, DENIED});

        assertEquals(1, doneCount());
        assertEquals("granted [" + requested[0] + "]", mLog.get(1));
        assertEquals("denied [" + requested[1] + "]", mLog.get(2));
        assertEquals("done", mLog.get(3));
    }

    @Test
    public void neverAskAgainIsDoneOnceAfterTheAnswer() {
        PermissionsDispatcherHelper.getNecessaryPermissionsWithCheck(mActivity, mTarget);
        assertEquals(3, requested().length);

        // No rationale is set, so denying all three takes the never-ask-again path.
        PermissionsDispatcherHelper.onRequestPermissionsResult(mActivity, REQUEST_NECESSARY, new int[]{DENIED, DENIED, DENIED});

        // The whole log is one denied line naming all three permissions, then done. requested()
        // still sees the same request because none followed.
        assertEquals(Arrays.asList("denied " + Arrays.toString(requested()), "done"), mLog);
    }
}
