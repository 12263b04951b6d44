/*
 * Shows the protocol page, fetched by GET from the PROTOCOL URL, in an H5BaseActivity window with
 * a close button. startActivity packs the page settings into a HashMapParcelable for the base
 * class. configurationView sizes the window, and both the back key and the close button finish the
 * activity.
 */
package com.seldenix.android.game.sdk.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.WindowManager;

import com.seldenix.android.game.base.HashMapParcelable;
import com.seldenix.android.game.component.H5BaseActivity;
import com.seldenix.android.game.sdk.config.ConfigWrapper;
import com.seldenix.android.game.sdk.html.H5Constants;
import com.seldenix.android.game.sdk.network.NetworkAPI;
import com.seldenix.android.game.util.ScreenUtil;

public class ProtocolActivity extends H5BaseActivity {

	/**
	 * NEW_TASK lets this start from a non-Activity context, and SINGLE_TOP reuses an instance
	 * already on top; the associated list is passed empty. The orientation comes from
	 * ConfigWrapper, so the page follows the game's configured orientation.
	 */
	public static void startActivity(Context context) {
		HashMapParcelable data = new HashMapParcelable();
		HashMapParcelable associatedList = new HashMapParcelable();
		data.append(H5Constants.CONFIG_URL, NetworkAPI.getUrl(NetworkAPI.Action.PROTOCOL));
		data.append(H5Constants.CONFIG_METHOD, "GET");
		data.append(H5Constants.CONFIG_SHOW_OPTIONAL_CLOSE, 1);
		data.append(H5Constants.CONFIG_OPTIONAL_CLOSE_STATE_NORMAL_COLOR, "#000000");
		data.append(H5Constants.CONFIG_OPTIONAL_CLOSE_STATE_PRESSED_COLOR, "#000000");
		data.append(H5Constants.CONFIG_OPTIONAL_CLOSE_TOP_MARGIN, 8);
		data.append(H5Constants.CONFIG_WINDOW_ORIENTATION, ConfigWrapper.getInstance().getOrientation());

		H5BaseActivity.startActivity(ProtocolActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP,
                context, data, associatedList);
	}
	@Override
	protected void configurationView(Configuration newConfig) {
		int fixedWidth = ScreenUtil.dip2px(this, 300);
		int fixedHeight = ScreenUtil.dip2px(this, 240);
		int width = ScreenUtil.widthPixels(this);
		final int defaultWidth = ScreenUtil.dip2px(this, 360);
		final int margin = (int) (width * 0.06f);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			WindowManager.LayoutParams params = getWindow().getAttributes();
			if (params == null) {
				params = new WindowManager.LayoutParams(defaultWidth,
						WindowManager.LayoutParams.WRAP_CONTENT);
			} else {
				params.width = defaultWidth;
				params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			}
			// 使用固定的宽高
			if (fixedWidth > 0 && fixedHeight > 0) {
				params.width = fixedWidth;
				params.height = fixedHeight;
			}
			getWindow().setAttributes(params);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			WindowManager.LayoutParams params = getWindow().getAttributes();
			width = width - margin; // 减去两边边距
			if (width > defaultWidth) {
				width = defaultWidth;
			}
			if (params == null) {
				params = new WindowManager.LayoutParams(width,
						WindowManager.LayoutParams.WRAP_CONTENT);
			} else {
				params.width = width;
				params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			}
			if (fixedWidth > 0 && fixedHeight > 0) {
				params.width = fixedWidth;
				params.height = fixedHeight;
			}
			getWindow().setAttributes(params);
		}
	}

	@Override
	public void onBackPressed() {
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
