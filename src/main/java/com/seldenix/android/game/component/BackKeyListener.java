/*
 * Turns the Back key into WebView history navigation while there is history to go back to, and
 * otherwise leaves the key to default handling.
 */
package com.seldenix.android.game.component;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener implements View.OnKeyListener {
	final H5BaseActivity activity;

	BackKeyListener(final H5BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if ((event.getAction() == KeyEvent.ACTION_DOWN)
				&& (keyCode == KeyEvent.KEYCODE_BACK)
				&& activity.mWebView.canGoBack()) {
			activity.mWebView.goBack();
			return true;
		}
		// Key-up events, other keys, and a Back press with no history all fall through unconsumed.
		return false;
	}

}
