/*
 * A transparent-purpose activity that asks for storage read and write and then finishes. If the
 * helper's check already passes, it finishes without asking. Otherwise it finishes as soon as any
 * permission result arrives.
 */
package com.seldenix.android.game.sdk.ui;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.seldenix.android.game.sdk.permissions.PermissionsDispatcherHelper;

/**
 * 存储权限申请页：UpdateApkManager 在没有读写存储权限时启动它。申请读写存储权限，
 * 得到结果（或已有权限）后关闭自身。
 */
public class PermissionActivity extends Activity {
    private static final String TAG = "PermissionActivity";
    private static final int REQUEST_STORAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With permission already held, there is no prompt and the activity leaves at once.
        if (PermissionsDispatcherHelper.checkStoragePermission(this)) {
            this.finish();
            return;
        }
        PermissionsDispatcherHelper.requestPermissions(this, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        }, REQUEST_STORAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The answer is only logged, by checking again. The activity finishes whatever the request
        // code or grant results are.
        Log.i(TAG, "#* II: storage permission granted:"
                + PermissionsDispatcherHelper.checkStoragePermission(this));
        this.finish();
    }
}
