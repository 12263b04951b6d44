/*
 * Sends every click on the attached view to the activity's closeClick method, whichever view was
 * clicked.
 */
package com.seldenix.android.game.component;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	final H5BaseActivity activity;

	CloseClickListener(H5BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.closeClick();
	}
}
