/*
 * Forwards each system UI visibility change seen by a view to the owning BaseActivity's
 * onSystemUiVisibilityChange, passing the visibility flags on unchanged.
 */
package com.seldenix.android.game.component;

import android.view.View;

class ActivityUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
	final BaseActivity activity;

	ActivityUiVisibilityListener(final BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSystemUiVisibilityChange(final int visibility) {
		activity.onSystemUiVisibilityChange(visibility);
	}
}
