/*
 * Adapts the permission library's three callbacks to a PermissionsCallback. Granted and denied
 * lists pass through unchanged, and the done signal becomes onChecked.
 */
package com.galsavan.android.utils.permission.handler;

import com.galsavan.android.callback.PermissionsCallback;
import com.seldenix.android.game.permission.PermissionCallback;
import com.seldenix.android.game.sdk.permissions.target.NecessaryPermissionsTarget;

/**
 * The necessary-permissions target of PermissionsDispatcherHelper, reporting to a
 * PermissionsCallback: its done signal (given once) is onChecked.
 */
public class PermissionCheckHandler extends NecessaryPermissionsTarget {

    public PermissionCheckHandler(final PermissionsCallback callback) {
        // The anonymous callback captures callback. A null callback is not rejected here; it
        // throws only when the first result arrives.
        super(new PermissionCallback() {
            @Override
            public void onPermissionGranted(String... permissions) {
                callback.onGranted(permissions);
            }

            @Override
            public void onPermissionDenied(String... permissions) {
                callback.onDenied(permissions);
            }

            @Override
            public void onDoneSignal() {
                callback.onChecked();
            }
        });
    }

}
