/*
 * Paints an X-shaped pressed close icon by passing the stroke width and color string fixed at
 * construction to H5IconDrawable.drawCross, which parses the color on every paint.
 */
package com.seldenix.android.game.component;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

class ClosePressedIconPainter implements H5IconDrawable.IconPainter {
	final H5BaseActivity activity;

	ClosePressedIconPainter(H5BaseActivity activity, int strokeWidth, String color) {
		this.activity = activity;
		this.strokeWidth = strokeWidth;
		this.color = color;
	}

	private final int strokeWidth;
	private final String color;

	@Override
	public void paint(Canvas canvas, RectF bounds, Paint paint) {
		H5IconDrawable.drawCross(canvas, bounds, paint, strokeWidth, color);
	}
}
