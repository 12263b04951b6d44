package com.galsavan.android.callback;

/**
 * Outcome of a permission check. onChecked comes exactly once, when every permission is settled
 * (also when all were granted already); the caller goes on from there.
 */
public interface PermissionsCallback {

    void onChecked();

    void onGranted(String... permissions);

    void onDenied(String... permissions);

}
