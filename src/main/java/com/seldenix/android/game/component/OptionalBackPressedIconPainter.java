/*
 * Paints a left-pointing chevron for the pressed optional back button by passing the stroke width
 * and color string fixed at construction to H5IconDrawable.drawChevron, which parses the color
 * each time.
 */
package com.seldenix.android.game.component;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

class OptionalBackPressedIconPainter implements H5IconDrawable.IconPainter {
	final H5BaseActivity activity;

	OptionalBackPressedIconPainter(H5BaseActivity activity, int strokeWidth, String color) {
		this.activity = activity;
		this.strokeWidth = strokeWidth;
		this.color = color;
	}

	private final int strokeWidth;
	private final String color;

	@Override
	public void paint(Canvas canvas, RectF bounds, Paint paint) {
		H5IconDrawable.drawChevron(canvas, bounds, paint, strokeWidth, color);
	}
}
