/*
 * Forwards permission-request outcomes to a PermissionCallback and gives a default rationale step.
 * Each event method checks for a listener first, so a helper built with a null callback silently
 * drops events. The protected methods can be overridden to change handling, for example to show a
 * real rationale dialog.
 */
package com.seldenix.android.game.permission;

import android.content.Context;

import com.seldenix.android.game.permission.request.PermissionRequest;
import com.seldenix.android.game.util.DynamicResource;

public class PermissionHelper {
    private static final String TAG = "";

    protected PermissionCallback mListener = null;

    /**
     * Making the no-argument constructor private means every instance comes from the callback
     * constructor.
     */
    private PermissionHelper() {
    }

    public PermissionHelper(final PermissionCallback callback) {
        mListener = callback;
    }

    protected void onDoneSignal() {
        if (null != mListener) {
            mListener.onDoneSignal();
        }

        return;
    }

    protected void onNeverAskAgain(final String... permissions) {
        if (null != mListener) {
            // A "never ask again" result is reported through onPermissionDenied, so the callback
            // cannot tell it apart from an ordinary denial.
            mListener.onPermissionDenied(permissions);
        }

        return;
    }

    protected void onPermissionDenied(final String... permissions) {
        if (null != mListener) {
            mListener.onPermissionDenied(permissions);
        }

        return;
    }

    protected void onPermissionGranted(final String... permissions) {
        if (null != mListener) {
            mListener.onPermissionGranted(permissions);
        }

        return;
    }

    protected void showRationale(final Context context, final PermissionRequest request) {
        // The value looked up for the "app_name" string name is passed on as the dialog's resId.
        showRationaleDialog(context,
                           DynamicResource.string(context, "app_name"),
                           request);

        return;
    }

    protected void showRationaleDialog(final Context context,
                                       final int resId,
                                       final PermissionRequest request) {
        // By default the request proceeds straight away without a dialog being shown, so the
        // request continues even when no rationale is displayed.
        request.proceed();

        return;
    }

}
