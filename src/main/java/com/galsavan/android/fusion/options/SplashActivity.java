/*
 * A launcher splash screen that shows a layout found by resource name. When splash animations are
 * enabled, a found view fades in over mAnimationDurationMillis and the animation's end opens the
 * main activity; otherwise the main activity opens immediately. The main activity is resolved by
 * class name through reflection, and this activity finishes once it starts. The static setters
 * change behaviour for later instances: the animation flag is read in onCreate, the class name at
 * launch time. In YSDK mode, intents are passed to YSDKHelper in onCreate and onNewIntent, and an
 * instance that YSDKHelper reports as different only forwards its intent and finishes.
 */
package com.galsavan.android.fusion.options;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galsavan.android.common.annotation.KeepIt;
import com.seldenix.android.game.runtime.ImmersiveModeHelper;

public class SplashActivity extends Activity {

	private static final String TAG = SplashActivity.class.getSimpleName();

	/**
	 * An empty or null value makes launchMainActivity fall back to the fixed class name there.
	 */
	private static String mainActivityClassName = "";

	/**
	 * Static, so a value set before launch applies to every instance; 2500 means a 2.5 second
	 * fade.
	 */
	@KeepIt
	private static long mAnimationDurationMillis = 2500;

	@KeepIt
	private static boolean mEnableSplashAnimations = true;

	private boolean ready = false;
	private boolean hasFocus = false;

	private void playSplashAnimation() {
		AlphaAnimation fadeInAnim = new AlphaAnimation(0f, 1f);
		// With a repeat count of 0 the fade plays once, so REVERSE never takes effect.
		fadeInAnim.setRepeatMode(Animation.REVERSE);
		fadeInAnim.setRepeatCount(0);
		fadeInAnim.setDuration(mAnimationDurationMillis);

		ImageView splash = null;
		Bitmap splashBitmap = null;
		// Looks for the image view by resource name in the content already set; if absent, it
		// inflates a separate layout and casts that layout's first child to ImageView.
		int identifier = getResources().getIdentifier("image_view_fusion_splash", "id", getPackageName());
		splash = findViewById(identifier);
		if (splash == null) {
			identifier = getResources().getIdentifier("layout_fusion_splash", "layout", getPackageName());
			RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(this).inflate(identifier, null);
			splash = (ImageView) relativeLayout.getChildAt(0);
		}
		if (splashBitmap == null || splash == null) {
			Log.i(TAG, "##F II: " + "splash is null");
		} else {
			int width = splashBitmap.getWidth();
			int height = splashBitmap.getHeight();
			Log.i(TAG, "##F II: " + "splash width: " + width + " height: " + height);
			splash.setScaleType(ImageView.ScaleType.FIT_XY);
			splash.setImageBitmap(splashBitmap);
		}

		if (splash != null) {
			// 动画结束后进入主 Activity
			splash.setAnimation(fadeInAnim);
			fadeInAnim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					launchMainActivity();
				}
			});
		}
	}

	/**
	 * 通过反射加载主 Activity，未设置类名时使用默认的游戏 Activity。
	 */
	private void launchMainActivity() {
		// Any failure, such as ClassNotFoundException, is printed and swallowed, leaving the
		// splash open without finishing.
		try {
			// Example: after setMainActivityClassName("a.b.Game") the Intent targets a.b.Game;
			// with null or "" it targets the fallback name.
			Class<?> mainActivityClass = !TextUtils.isEmpty(mainActivityClassName) ?
					Class.forName(mainActivityClassName) : Class.forName("{FUSION_GAME_ACTIVITY}");

			Intent jumpToMainActivity = new Intent(SplashActivity.this, mainActivityClass);
			startActivity(jumpToMainActivity);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void hideWhenFocused() {
		if (hasFocus)
			ImmersiveModeHelper.hideVirtualButtons(getWindow().getDecorView());
	}

	/**
	 * 是否播放启动页动画
	 */
	@KeepIt
	public static void setEnableSplashAnimations(boolean enable) {
		// Only instances created afterwards are affected, because onCreate reads this flag once.
		mEnableSplashAnimations = enable;
	}

	/**
	 * 设置启动页之后要进入的主 Activity 类名
	 */
	@KeepIt
	public static void setMainActivityClassName(String className) {
		Log.i(TAG, "##F II: " + "setMainActivityClassName: " + className);

		// Read when launchMainActivity runs, so setting it before the animation ends still takes
		// effect.
		mainActivityClassName = className;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// In YSDK mode a different instance hands its intent over and finishes before any layout
		// or window setup; the main instance forwards create and intent, then continues.
		if (YSDKHelper.isYSDK()) {
			if (YSDKHelper.isDifferentActivity(this)) {
				YSDKHelper.callYSDKApiHandleIntent(getIntent());
				finish();
				return;
			} else {
				YSDKHelper.callYSDKApiOnCreate(this);
				YSDKHelper.callYSDKApiHandleIntent(getIntent());
			}
		}

		// The id is resolved first, but setContentView runs only after requestWindowFeature, which
		// Android requires to come before content.
		int layoutIdentifier = getResources().getIdentifier("fusion_activity_splash", "layout", getPackageName());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		ImmersiveModeHelper.hideVirtualButtons(getWindow().getDecorView());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			getWindow().setNavigationBarColor(Integer.MIN_VALUE);

		setContentView(layoutIdentifier);
		// With animations off, the main activity starts directly from onCreate.
		if (mEnableSplashAnimations) {
			playSplashAnimation();
		} else {
			launchMainActivity();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Log.i(TAG, "##F II: " + "onNewIntent");

		super.onNewIntent(intent);
		// Outside YSDK mode a new intent gets only the default handling.
		if (YSDKHelper.isYSDK()) {
			Log.i(TAG, "##F II: YSDK: call YSDKApi.handleIntent(intent)");
			YSDKHelper.callYSDKApiHandleIntent(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		ImmersiveModeHelper.hideVirtualButtons(getWindow().getDecorView());
		hideWhenFocused();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		Log.d(TAG, "##F II: onWindowFocusChanged() hasFocus=" + hasFocus);
		super.onWindowFocusChanged(hasFocus);
		// Stored before hideWhenFocused so the check uses the current focus state.
		this.hasFocus = hasFocus;
		hideWhenFocused();
	}

}
