/*
 * A full-screen, short-lived activity that runs the required-permission check and then calls
 * FusionSDK preprocessing before finishing. On KitKat or later, when PermissionsDispatcherHelper
 * reports self-checking is available, finishing waits for the callback's onChecked. In every other
 * case it preprocesses and finishes straight from onCreate. The system's permission results are
 * forwarded to PermissionsDispatcherHelper so the pending check can complete, and focus tracking
 * re-hides the virtual buttons.
 */
package com.galsavan.android.fusion.options;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.galsavan.android.callback.PermissionsCallback;
import com.galsavan.android.fusion.FusionSDK;
import com.galsavan.android.utils.permission.handler.PermissionCheckHandler;
import com.seldenix.android.game.runtime.ImmersiveModeHelper;
import com.seldenix.android.game.sdk.permissions.PermissionsDispatcherHelper;

import java.util.Arrays;

public class AssistActivity extends Activity {

	/**
	 * Started from the caller's activity, so it opens on top of that activity in its task.
	 */
	public static void start(Activity activity) {
		Intent intent = new Intent(activity, AssistActivity.class);
		activity.startActivity(intent);
	}

	private static final String TAG = AssistActivity.class.getSimpleName();

	/**
	 * Updated only by onWindowFocusChanged and read by hideWhenFocused.
	 */
	private boolean hasFocus = false;

	/**
	 * Preprocessing is called before finish() so it runs while this activity is still alive; the
	 * checking branch only gets here through onChecked.
	 */
	private void finishAfterPreprocess() {
		FusionSDK.getInstance().preprocessing();
		finish();
	}

	private void checkPermissions(final Activity activity) {
		Log.i(TAG, "##F II: checkPermissions In");

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if (PermissionsDispatcherHelper.hasCheckSelfPermission()) {
				// onGranted and onDenied only log; the activity finishes only when onChecked
				// fires.
				PermissionsDispatcherHelper.getNecessaryPermissionsWithCheck(activity,
						new PermissionCheckHandler(
								new PermissionsCallback() {
									@Override
									public void onChecked() {
										Log.i(TAG, "##F II: CheckPermissions Done");
										finishAfterPreprocess();
									}

									@Override
									public void onGranted(String... permissions) {
										Log.i(TAG, "##F II: Necessary Permissions Granted: "
												+ Arrays.toString(permissions));
									}

									@Override
									public void onDenied(String... permissions) {
										Log.e(TAG, "##F EE: Necessary Permissions Denied: "
												+ Arrays.toString(permissions));
									}
								}
						));
			} else {
				Log.i(TAG, "##F II: don't hasCheckSelfPermission");
				finishAfterPreprocess();
			}
		} else {
			Log.i(TAG, "##F II: skip");
			finishAfterPreprocess();
		}

		Log.i(TAG, "##F II: checkPermissions Out");
	}

	private void hideWhenFocused() {
		if (hasFocus)
			ImmersiveModeHelper.hideVirtualButtons(getWindow().getDecorView());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "##F II: " + "onCreate");
		super.onCreate(savedInstanceState);

		// Must come before any content is added, as Android requires for requestWindowFeature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		ImmersiveModeHelper.hideVirtualButtons(getWindow().getDecorView());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			getWindow().setNavigationBarColor(Integer.MIN_VALUE);

		checkPermissions(this);
		Log.i(TAG, "##F II: " + "checkPermissions After");
	}

	@Override
	protected void onDestroy() {
		Log.i(TAG, "##F II: " + "onDestroy");
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(
			int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Hands the result to PermissionsDispatcherHelper so the check it started can continue.
		PermissionsDispatcherHelper.onRequestPermissionsResult(this, requestCode, grantResults);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Hides unconditionally on resume, then again through hideWhenFocused if the window
		// already has focus.
		ImmersiveModeHelper.hideVirtualButtons(getWindow().getDecorView());
		hideWhenFocused();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		Log.d(TAG, "##F II: onWindowFocusChanged() hasFocus=" + hasFocus);
		super.onWindowFocusChanged(hasFocus);
		// The flag is stored before hideWhenFocused so that check sees the new focus state.
		this.hasFocus = hasFocus;
		hideWhenFocused();
	}

}
