/*
 * Implements the LoadingProgress callback with an empty onBackPressed, so a Back press reported by
 * the loading view triggers no action in the activity.
 */
package com.seldenix.android.game.component;

import com.seldenix.android.game.sdk.ui.LoadingProgress;

class BackPressedListener implements LoadingProgress.LoadingProgressListener {
	final BaseActivity activity;

	BackPressedListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBackPressed() {
		// back presses are ignored while loading
	}
}
