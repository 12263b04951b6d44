/*
 * Shows one styled toast at a time through a process-wide singleton holding a single CustomToast.
 * show cancels and drops any current toast, then makeText builds a new one from the application
 * context. makeText restyles the toast's text view and positions it from screen size and
 * orientation before show displays it. cancel hides the current toast but keeps the reference.
 */
package com.seldenix.android.game.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.seldenix.android.game.sdk.config.ConfigWrapper;
import com.seldenix.android.game.widget.CustomToast;

public class ToastUtil {
    /**
     * The one toast shared by every caller of the singleton; replaced on each show.
     */
    private CustomToast mToast = null;

    public static ToastUtil getInstance() {
        return ToastUtilHolder.instance_;
    }

    /**
     * Builds and styles a toast only when none exists; otherwise it updates the text and passes
     * the length to CustomToast.setFieldValue under the name mDuration.
     */
    private void makeText(Context context, String text, int length) {
        if (mToast == null) {
            mToast = (CustomToast) CustomToast.makeText(context, text, length);
            ViewGroup v = (ViewGroup) mToast.getView();
            if (null != v && v.getChildCount() >= 1) {
                View view = v.getChildAt(0);
                if (view instanceof TextView) {
                    TextView textView = (TextView) view;
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextColor(Color.WHITE);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    ViewGroup.LayoutParams params = textView.getLayoutParams();
                    if (null != params) {
                        params.height = ScreenUtil.dip2px(context, 32);
                        params.width = ScreenUtil.dip2px(context, 240);
                    }
                    // Clears the container background so only the rounded drawable, looked up by
                    // name through DynamicResource, is drawn behind the text.
                    v.setBackgroundDrawable(null);
                    textView.setBackgroundResource(DynamicResource.drawable(context, "xsdk_toast_corners_bg"));
                }

                try {
                    //android 4.0以下没有setFitsSystemWindows接口, 直接异常
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        v.setFitsSystemWindows(true);
                    }
                } catch (Exception ignored) {
                }
            }

            boolean isLandscape = ConfigWrapper.getInstance().isLandscape();
            // In landscape with soft keys, the toast shifts right by half the navigation bar
            // height; for example, 126 px gives an offset of 63.
            int xOffset = isLandscape && ScreenUtil.hasSoftKeys(context) ? ScreenUtil.navigationBarHeight(context) / 2 : 0;
            int height = ScreenUtil.heightPixels(context);
            int margin = ScreenUtil.dip2px(context, 32);
            // With BOTTOM gravity this offset is measured up from the bottom. At 1080 px high and
            // 480 dpi, the margin is 96 and yOffset is 888, which places the toast near the top.
            int yOffset = height - margin * 2;
            mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, xOffset, yOffset);
        } else {
            mToast.setText(text);
            CustomToast.setFieldValue(mToast, "mDuration", length);
        }
    }

    public void cancel() {
        if (mToast != null) {
            mToast.cancel();
        }
    }

    public void show(Context context, String text) {
        if (context != null && !TextUtils.isEmpty(text)) {
            show(context, text, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Any current toast is cancelled and dropped first, so each call builds a fresh one; unlike
     * the two-argument form, this one does not check context for null.
     */
    public void show(Context context, String text, int duration) {
        if (!TextUtils.isEmpty(text)) {
            if (mToast != null) {
                mToast.cancel();
                mToast = null;
            }
            makeText(context.getApplicationContext(), text, duration);
            mToast.show();
        }
    }


    private static class ToastUtilHolder {
        /**
         * Created when ToastUtilHolder is first loaded, which happens on the first getInstance
         * call.
         */
        private static final ToastUtil instance_ = new ToastUtil();
    }
}
