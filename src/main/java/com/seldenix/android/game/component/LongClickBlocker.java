/*
 * Returns true for every long press, marking it handled so no default long-press behavior such as
 * a context menu follows.
 */
package com.seldenix.android.game.component;

import android.view.View;

class LongClickBlocker implements View.OnLongClickListener {
	final H5BaseActivity activity;

	LongClickBlocker(H5BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {
		// consume every long click
		return true;
	}
}
