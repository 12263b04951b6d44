/*
 * Builds a thin horizontal progress bar in a single flat color over a transparent background,
 * sized with FrameLayout layout parameters. createProgressBar creates the bar, then applies the
 * color and the size.
 */
package com.seldenix.android.game.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class ProgressBarFactory {
	public static ProgressBar createProgressBar(Context context, int progressColor, int width, int height) {
		// The horizontal style gives a determinate bar whose progress drives the level of the
		// progress drawable.
		ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		applyProgressColor(progressBar, progressColor);
		applyLayoutSize(progressBar, width, height);
		return progressBar;
	}

	private static void applyProgressColor(ProgressBar progressBar, int progressColor) {
		ColorDrawable progressDrawable = new ColorDrawable(progressColor);
		// ClipDrawable shows a left-anchored slice of the color in proportion to its level. For
		// example, progress 40 of a max of 100 gives level 4000 of 10000, so the left 40 percent
		// is colored.
		ClipDrawable clipDrawable = new ClipDrawable(progressDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
		// Fully transparent, so only the colored slice is visible.
		progressBar.setBackgroundColor(Color.parseColor("#00000000"));

		progressBar.setProgressDrawable(clipDrawable);
	}

	private static void applyLayoutSize(ProgressBar progressBar, int width, int height) {
		// Width and height may be pixel sizes or the LayoutParams MATCH_PARENT and WRAP_CONTENT
		// constants; they take effect inside a FrameLayout parent.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
		progressBar.setLayoutParams(layoutParams);
	}
}
