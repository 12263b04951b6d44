package com.seldenix.android.game.component;

import android.view.View;

/**
 * Routes this close button click to the activity's closeClick.
 */
class CloseClickAltListener implements View.OnClickListener {
	final H5BaseActivity activity;

	CloseClickAltListener(H5BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.closeClick();
	}
}
