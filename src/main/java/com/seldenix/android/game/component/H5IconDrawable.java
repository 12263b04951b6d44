/*
 * Draws toolbar icons by handing the shape to a pluggable IconPainter, which receives a fresh copy
 * of the last bounds and one shared Paint on every draw. The static helpers drawCross, drawChevron
 * and drawReload do the actual stroking. The painter classes choose a helper and a color string,
 * and the String overloads parse that string with Color.parseColor before drawing. setBounds must
 * run before draw, because bounds starts as null.
 */
package com.seldenix.android.game.component;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Drawable for simple toolbar icons; the actual shape is drawn by an {@link IconPainter}.
 */
public class H5IconDrawable extends Drawable {

	/**
	 * When this is null, draw paints nothing.
	 */
	private IconPainter painter = null;
	/**
	 * Scratch rectangle reused on every draw, because the helpers inset or offset the rectangle
	 * they are given.
	 */
	private RectF drawRect = new RectF(0, 0, 0, 0);
	/**
	 * One Paint is kept across draws and handed to the painter, which sets its color, width and
	 * cap each time; a filter passed to setColorFilter stays on it.
	 */
	private Paint paint = new Paint();
	/**
	 * Float copy of the rectangle from the last setBounds call; it is null until that call.
	 */
	private RectF bounds;

	public H5IconDrawable(IconPainter painter) {
		super();
		// Defaults are opaque black, width 1, anti-aliased; every helper replaces the color and
		// width.
		paint.setARGB(255, 0, 0, 0);
		paint.setStrokeWidth(1);
		paint.setAntiAlias(true);
		this.painter = painter;
	}

	/**
	 * Draws an X across the middle third of position. For example, a 90x90 rect at the origin is
	 * inset to 30,30..60,60, giving lines from (30,30) to (60,60) and from (60,30) to (30,60).
	 */
	public static void drawCross(Canvas c, RectF position, Paint p, float strokeWidth, int color) {
		p.setColor(color);
		p.setStrokeWidth(strokeWidth);
		p.setStrokeCap(Paint.Cap.ROUND);

		// This is not a copy, so the inset changes the caller's RectF; draw copes with that by
		// refilling drawRect from bounds each time.
		RectF rect = position;
		rect.inset(position.width() / 3, position.height() / 3);
		float[] points = {rect.left, rect.top, rect.right, rect.bottom, rect.right, rect.top, rect.left, rect.bottom};

		c.drawLines(points, p);
	}

	public static void drawCross(Canvas c, RectF position, Paint p, float strokeWidth, String color) {
		drawCross(c, position, p, strokeWidth, Color.parseColor(color));
	}

	/**
	 * Draws a circular arrow over the full position without any inset: a stroked arc with a gap,
	 * then a filled triangular head. The radius is half the rect width.
	 */
	public static void drawReload(Canvas c, RectF position, Paint p, float strokeWidth, int color) {
		p.setColor(color);
		p.setStrokeWidth(strokeWidth);
		p.setStrokeCap(Paint.Cap.BUTT);
		p.setStyle(Paint.Style.STROKE);

		RectF rect = position;
		float radius = (rect.right - rect.left) / 2;

		float x = (float) (rect.centerX() + Math.cos(5.49500036239624) * radius);
		// Head size is the horizontal distance from the circle point at that angle to the rect's
		// right edge.
		float arrowLength = rect.right - x;
		double arrowAngle = 5.887499809265137;
		float arrowX = (float) (rect.centerX() + Math.cos(arrowAngle) * radius);
		float arrowY = (float) (radius * Math.sin(arrowAngle) + rect.centerY());

		// The arc starts at 22.5 degrees and sweeps 315 degrees, leaving a 45-degree gap in the
		// circle.
		c.drawArc(rect, 22.5f, 315.0f, false, p);

		// filled arrow head at the open end of the arc
		p.setStyle(Paint.Style.FILL_AND_STROKE);
		// Builds a right triangle whose corner sits at (arrowX, arrowY), with one leg running up
		// and one running left, each arrowLength long. The paint stays in FILL_AND_STROKE style
		// after this returns.
		Path path = new Path();
		path.moveTo(arrowX, arrowY);
		path.lineTo(arrowX, arrowY - arrowLength);
		path.lineTo(arrowX - arrowLength, arrowY);
		path.close();
		c.drawPath(path, p);
	}

	public static void drawReload(Canvas c, RectF position, Paint p, float strokeWidth, String color) {
		drawReload(c, position, p, strokeWidth, Color.parseColor(color));
	}

	/**
	 * Draws a left-pointing chevron by insetting position to its middle third and then shifting it
	 * left by a quarter of that width. For example, 90x90 at the origin becomes 30..60, shifts by
	 * 7.5 to 22.5..52.5, and the lines run (52.5,30) to (37.5,45) to (52.5,60).
	 */
	public static void drawChevron(Canvas c, RectF position, Paint p, float strokeWidth, int color) {
		RectF rect = position;
		rect.inset(position.width() / 3, position.height() / 3);
		rect.offset(-1 * rect.width() / 4, 0);

		p.setStrokeWidth(strokeWidth);
		p.setStrokeCap(Paint.Cap.ROUND);

		// drawLines takes start/end pairs, hence the repeated center point that joins the two
		// segments.
		float[] points = {
				rect.right, rect.top,
				rect.centerX(), rect.centerY(),
				rect.centerX(), rect.centerY(),
				rect.right, rect.bottom,
		};

		p.setColor(color);
		c.drawLines(points, p);
	}

	public static void drawChevron(Canvas c, RectF position, Paint p, float strokeWidth, String color) {
		drawChevron(c, position, p, strokeWidth, Color.parseColor(color));
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(final int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setBounds(int left, int top, int right, int bottom) {
		super.setBounds(left, top, right, bottom);
		// Kept as floats so draw can copy it into drawRect.
		bounds = new RectF(left, top, right, bottom);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}

	@Override
	public void draw(Canvas canvas) {
		if (painter == null) return;

		// The rect is reset each time because the helpers modify the rect they receive; drawing
		// straight into bounds would shrink the icon on every redraw.
		drawRect.set(bounds.left, bounds.top, bounds.right, bounds.bottom);
		painter.paint(canvas, drawRect, paint);
	}

	public interface IconPainter {
		void paint(Canvas c, RectF bounds, Paint paint);
	}
}
