/*
 * Lets a permission request be resumed or abandoned after the target has shown its rationale.
 * proceed() asks PermissionsDispatcherHelper to request the stored permissions with the stored
 * code, and cancel() reports a denial to the target. The activity and the target are held through
 * weak references, so either call does nothing once its referent has been collected.
 */
package com.seldenix.android.game.sdk.permissions.request;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.seldenix.android.game.permission.request.PermissionRequest;
import com.seldenix.android.game.sdk.permissions.PermissionsDispatcherHelper;
import com.seldenix.android.game.sdk.permissions.target.NecessaryPermissionsTarget;

import java.lang.ref.WeakReference;

public class NecessaryPermissionsRequest implements PermissionRequest {
    private final WeakReference<Activity> weakActivity;
    private final WeakReference<NecessaryPermissionsTarget> weakTarget;
    private final String[] mPermissions;
    private final int mRequestCode;

    /**
     * @param activity           Activity
     * @param necessaryTarget    必要权限接口
     * @param permissions        权限列表
     * @param requestCode        请求码
     */
    public NecessaryPermissionsRequest(@NonNull Activity activity, @NonNull NecessaryPermissionsTarget necessaryTarget,
                                       @NonNull String[] permissions,
                                       int requestCode) {
        weakActivity = new WeakReference<Activity>(activity);
        weakTarget = new WeakReference<NecessaryPermissionsTarget>(necessaryTarget);
        // The array is cloned, so later changes to the caller's array cannot alter what proceed()
        // requests.
        mPermissions = permissions.clone();
        mRequestCode = requestCode;
    }

    @Override
    public void cancel() {
        NecessaryPermissionsTarget target = weakTarget.get();
        if (null != target) {
            // Denial is reported with no permission names, unlike the denial path in
            // onRequestPermissionsResult.
            target.onPermissionDenied();
        }
    }

    @Override
    public void proceed() {
        Activity activity = weakActivity.get();
        if (null != activity) {
            PermissionsDispatcherHelper.requestPermissions(activity, mPermissions, mRequestCode);
        }
    }
}
