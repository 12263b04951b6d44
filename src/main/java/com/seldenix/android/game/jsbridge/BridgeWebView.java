package com.seldenix.android.game.jsbridge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.webkit.WebView;

/**
 * WebView of the H5 pages: JavaScript on for the bridge, kept by its owner activity, with
 * optionally rounded corners.
 */
public class BridgeWebView extends WebView {

    private Activity ownerActivity = null;

    private DefaultBridgeHandler defaultHandler = null;

    /**
     * x,y radius pairs for top-left, top-right, bottom-right and bottom-left; all zero draws
     * square corners.
     */
    private final float[] cornerRadii = new float[8];

    private final Path clipPath = new Path();
    private final RectF clipRect = new RectF();

    @SuppressLint("SetJavaScriptEnabled")
    public BridgeWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }

    public void setOwnerActivity(Activity activity) {
        this.ownerActivity = activity;
    }

    public void setDefaultHandler(DefaultBridgeHandler handler) {
        this.defaultHandler = handler;
    }

    public void setCornerRadius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        cornerRadii[0] = cornerRadii[1] = topLeft;
        cornerRadii[2] = cornerRadii[3] = topRight;
        cornerRadii[4] = cornerRadii[5] = bottomRight;
        cornerRadii[6] = cornerRadii[7] = bottomLeft;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // The canvas is translated by the scroll offset, so the clip follows the visible area.
        clipRect.set(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight());
        clipPath.reset();
        clipPath.addRoundRect(clipRect, cornerRadii, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }
}
