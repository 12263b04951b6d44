/*
 * Shows a centered 220 dp dialog with an endlessly spinning image, a user-name label and a
 * change-account button. A button click and a cancel (back key or touch outside) both stop the
 * spin and are forwarded to the OnChangeAccountDialogListener. The views are looked up only in
 * onCreate, which runs when the dialog is first shown, so setText and setEnabled calls made before
 * that are silently ignored. show() adds the window as not focusable, hides the virtual buttons,
 * and then restores focusability.
 */
package com.seldenix.android.game.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldenix.android.game.runtime.ImmersiveModeHelper;
import com.seldenix.android.game.util.DynamicResource;
import com.seldenix.android.game.util.ScreenUtil;

/**
 * Change Account Dialog
 */

public class ChangeAccountDialog extends Dialog implements View.OnClickListener, DialogInterface.OnCancelListener {

    private static final String TAG = ChangeAccountDialog.class.getSimpleName();

    private Context mContext;
    private LayoutInflater mInflater;
    private OnChangeAccountDialogListener mListener;

    private ImageView mIvCircle;
    private TextView mTvUserName;
    private ImageView mIvChangeAccount;

    /**
     * 构造器
     *
     * @param context  Context
     * @param listener 切换账号按钮事件监听器
     */
    public ChangeAccountDialog(@NonNull Context context, int style, OnChangeAccountDialogListener listener) {
        // Cancel events are routed to onCancel below. Because the dialog is cancelable and cancels
        // on an outside touch, a back press or an outside tap both reach the listener's onCancel;
        // a plain dismiss() does not.
        super(context, style);

        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mListener = listener;

        setOnCancelListener(this);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and every view id are resolved by resource name at runtime through
        // DynamicResource, so these names must match the packaged resources.
        setContentView(mInflater.inflate(DynamicResource.layout(mContext, "xsdk_dialog_change_account"), null));

        // set dialog layout
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        // The height stays as the theme and layout give it; only the width is fixed, converted
        // from 220 dp to pixels.
        params.width = ScreenUtil.dip2px(mContext, 220);
        getWindow().setAttributes(params);

        mIvCircle = findViewById(DynamicResource.id(mContext, "ivCircle"));
        mTvUserName = findViewById(DynamicResource.id(mContext, "tvUserName"));
        mIvChangeAccount = findViewById(DynamicResource.id(mContext, "ivChangeAccount"));

        // The spin starts as soon as the dialog is created and runs until onClick or onCancel
        // clears it.
        mIvCircle.startAnimation(rotateAnimation());

        // set button listener
        mIvChangeAccount.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only mIvChangeAccount is registered with this listener, so the view passed on is always
        // that button; the dialog stays open, and closing it is left to the listener.
        mIvCircle.clearAnimation();
        if (mListener != null) {
            mListener.onClick(view);
        }

    }

    /**
     * 弹框取消监听
     *
     * @param dialog
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        // The animation is cleared here too, so the spinner does not keep running after a cancel;
        // a null listener is tolerated.
        mIvCircle.clearAnimation();
        if (mListener != null) {
            mListener.onCancel();
        }
    }

    private static Animation rotateAnimation() {
        // Each cycle turns the image from 0 to 355 degrees about its own center in 500 ms at
        // constant speed. RESTART then jumps back to 0, and INFINITE repeats this until
        // clearAnimation is called.
        RotateAnimation rotate = new RotateAnimation(0, 355,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        rotate.setInterpolator(lin);
        rotate.setDuration(500);//设置动画持续周期
        rotate.setRepeatCount(Animation.INFINITE);//设置重复次数
        rotate.setStartOffset(0);//执行前的等待时间
        rotate.setRepeatMode(Animation.RESTART);
        return rotate;
    }

    /**
     * 设置切换账号按钮是否可点击
     *
     * @param clickable true | 可点击; false | 不可点击
     */
    public void setEnabled(boolean clickable) {
        // This only ever disables: passing true does not make the button clickable or visible
        // again. Before onCreate the field is null and the call has no effect.
        if (!clickable && mIvChangeAccount != null) {
            mIvChangeAccount.setClickable(false);
            mIvChangeAccount.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置当前登录的用户名
     *
     * @param text 用户名
     */
    public void setText(String text) {
        // Ignored when called before the dialog is first shown, because mTvUserName is assigned
        // only in onCreate.
        if (mTvUserName != null) {
            mTvUserName.setText(text);
        }
    }


    /**
     * 按键回调接口
     */
    public interface OnChangeAccountDialogListener {
        void onClick(View view);

        void onCancel();
    }

    @Override
    public void show() {
        // The not-focusable flag is set before super.show() adds the window, so the dialog does
        // not take focus while ImmersiveModeHelper hides the navigation buttons; the flag is
        // cleared afterwards so the dialog can take input again.
        Window window = getWindow();
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        super.show();
        ImmersiveModeHelper.hideVirtualButtons(getWindow().getDecorView());
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }
}
