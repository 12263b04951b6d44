package com.seldenix.android.game.sdk.permissions.target;

import android.content.Context;
import android.content.pm.PackageManager;

import com.seldenix.android.game.permission.PermissionCallback;
import com.seldenix.android.game.permission.PermissionHelper;
import com.seldenix.android.game.permission.request.PermissionRequest;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 必要权限的申请目标. setDoneSignal gives the number of permissions to settle; every granted,
 * denied or never-ask-again answer settles its permissions, and once all are settled the callback
 * gets onDoneSignal, exactly once.
 */
public class NecessaryPermissionsTarget extends PermissionHelper {
    private static final String TAG = "NecessaryPermissionsTarget";

    private int mRemaining = 0;
    private boolean mDone = false;
    private String[] mPermissions = new String[0];

    public NecessaryPermissionsTarget(PermissionCallback callback) {
        super(callback);
    }

    public synchronized void setDoneSignal(int count) {
        mRemaining = count;
    }

    /**
     * The permissions now being requested; verifyPermissions reads the answers by their index.
     */
    public synchronized void setPermissions(String[] permissions) {
        mPermissions = permissions.clone();
    }

    /**
     * @return permission → 1 granted, 0 not granted (also when the answer is missing)
     */
    public synchronized Map<String, Integer> verifyPermissions(int[] grantResults) {
        Map<String, Integer> result = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < mPermissions.length; i++) {
            boolean granted = grantResults != null && i < grantResults.length
                    && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            result.put(mPermissions[i], granted ? 1 : 0);
        }
        return result;
    }

    @Override
    public void onPermissionGranted(String... permissions) {
        super.onPermissionGranted(permissions);
        settle(permissions.length);
    }

    /**
     * With no arguments (the request was cancelled) every permission still pending is denied.
     */
    @Override
    public void onPermissionDenied(String... permissions) {
        if (permissions.length == 0) {
            String[] pending;
            int remaining;
            synchronized (this) {
                pending = mPermissions;
                remaining = mRemaining;
            }
            super.onPermissionDenied(pending);
            settle(remaining);
        } else {
            super.onPermissionDenied(permissions);
            settle(permissions.length);
        }
    }

    @Override
    public void onNeverAskAgain(String... permissions) {
        super.onNeverAskAgain(permissions);
        settle(permissions.length);
    }

    @Override
    public void showRationale(Context context, PermissionRequest request) {
        super.showRationale(context, request);
    }

    private void settle(int count) {
        boolean done;
        synchronized (this) {
            mRemaining -= count;
            done = mRemaining <= 0 && !mDone;
            if (done) {
                mDone = true;
            }
        }
        if (done) {
            onDoneSignal();
        }
    }
}
