package com.seldenix.android.game.permission;

/**
 * 权限申请结果回调. onDoneSignal comes once, after every requested permission is settled.
 */
public interface PermissionCallback {

    void onPermissionGranted(String... permissions);

    void onPermissionDenied(String... permissions);

    void onDoneSignal();
}
