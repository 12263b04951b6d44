/*
 * Sends every click on the attached optional back button to the activity's backClick method,
 * whichever view was clicked.
 */
package com.seldenix.android.game.component;

import android.view.View;

class OptionalBackClickListener implements View.OnClickListener {
	final H5BaseActivity activity;

	OptionalBackClickListener(H5BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.backClick();
	}
}
