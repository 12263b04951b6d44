/*
 * Sends every click on the attached optional close button to the activity's closeClick method,
 * whichever view was clicked.
 */
package com.seldenix.android.game.component;

import android.view.View;

class OptionalCloseClickListener implements View.OnClickListener {
	final H5BaseActivity activity;

	OptionalCloseClickListener(H5BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.closeClick();
	}
}
