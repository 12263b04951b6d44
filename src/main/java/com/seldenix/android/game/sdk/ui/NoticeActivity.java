/*
 * Packs the page's URL, GET method, close-button look and window orientation into one map and the
 * notice into a second. It then starts itself through H5BaseActivity with both maps.
 * configurationView sizes the window for the current orientation. The back key and the close
 * button both finish the page.
 */
package com.seldenix.android.game.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.WindowManager;

import com.seldenix.android.game.base.HashMapParcelable;
import com.seldenix.android.game.component.H5BaseActivity;
import com.seldenix.android.game.sdk.config.ConfigWrapper;
import com.seldenix.android.game.sdk.html.H5Constants;
import com.seldenix.android.game.util.ScreenUtil;

/**
 * Web page showing the server's notice after login, hosted by H5BaseActivity like
 * ProtocolActivity. The notice value from the initialize reply travels in the extras.
 */
public class NoticeActivity extends H5BaseActivity {

	public static final String EXTRAS_KEY_NOTICE = "notice";

	public static void startActivity(Activity activity, String url, String notice) {
		HashMapParcelable data = new HashMapParcelable();
		HashMapParcelable associatedList = new HashMapParcelable();
		data.append(H5Constants.CONFIG_URL, url);
		data.append(H5Constants.CONFIG_METHOD, "GET");
		// Turns on the optional close button, drawn black in both its normal and pressed states, 8
		// units from the top.
		data.append(H5Constants.CONFIG_SHOW_OPTIONAL_CLOSE, 1);
		data.append(H5Constants.CONFIG_OPTIONAL_CLOSE_STATE_NORMAL_COLOR, "#000000");
		data.append(H5Constants.CONFIG_OPTIONAL_CLOSE_STATE_PRESSED_COLOR, "#000000");
		data.append(H5Constants.CONFIG_OPTIONAL_CLOSE_TOP_MARGIN, 8);
		data.append(H5Constants.CONFIG_WINDOW_ORIENTATION, ConfigWrapper.getInstance().getOrientation());
		// The notice travels in the second map, apart from the page settings.
		associatedList.append(EXTRAS_KEY_NOTICE, notice);

		// NEW_TASK allows a start from outside an activity task. SINGLE_TOP reuses the page when
		// it is already on top instead of stacking a second one.
		H5BaseActivity.startActivity(NoticeActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP,
				activity, data, associatedList);
	}

	@Override
	protected void configurationView(Configuration newConfig) {
		// 横屏固定 360x280dp，竖屏为屏宽减去 6% 边距，最大 360dp
		int width = ScreenUtil.widthPixels(this);
		final int defaultWidth = ScreenUtil.dip2px(this, 360);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			params.width = defaultWidth;
			params.height = ScreenUtil.dip2px(this, 280);
		} else {
			// Example on a 1080 px wide screen at density 3. The inset is (int) 64.8 = 64, giving
			// 1016, which is below the 1080 px cap, so the window is 1016 px wide. A 1440 px
			// screen gives 1354, which is capped to 1080.
			width = width - (int) (width * 0.06f);
			params.width = width > defaultWidth ? defaultWidth : width;
			params.height = ScreenUtil.dip2px(this, 400);
		}
		getWindow().setAttributes(params);
	}

	@Override
	public void onBackPressed() {
		// Back closes the page at once; it does not step back through the web history.
		finish();
	}

	@Override
	protected void backClick() {

	}

	@Override
	protected void closeClick() {
		finish();
	}

	@Override
	protected int getRadius() {
		return 16;
	}

}
