/*
 * Sends every click on the attached view to the activity's reload method, whichever view was
 * clicked.
 */
package com.seldenix.android.game.component;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
	final H5BaseActivity activity;

	ReloadClickListener(H5BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.reload();
	}
}
