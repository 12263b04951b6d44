/*
 * Shows a centered 220 dp two-button message dialog whose message and button captions are fixed at
 * construction. createCustomDialog resolves the dialog style by name and builds the instance.
 * onCreate inflates the layout, finds the three views, fills in the texts, and wires both buttons
 * to onClick, which turns the clicked id into onCancel or onConfirm on the CustomDialogListener.
 * Neither button dismisses the dialog itself, so the listener decides whether it closes. show()
 * uses the same not-focusable sequence as the other dialogs to keep the virtual buttons hidden.
 */
package com.seldenix.android.game.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.seldenix.android.game.runtime.ImmersiveModeHelper;
import com.seldenix.android.game.util.DynamicResource;
import com.seldenix.android.game.util.ScreenUtil;

/**
 * Custom Dialog
 */

public class CustomDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private LayoutInflater mInflater;
    private String mMessage;
    /**
     * These are the default captions; the constructor replaces them only with non-empty arguments.
     */
    private String mCancelText = "取消";
    private String mConfirmText = "确认";
    private CustomDialogListener mListener;

    private TextView mTvMessage;
    private Button mBtnCancel;
    private Button mBtnConfirm;

    /**
     * 构造器
     *
     * @param context     Context
     * @param style       dialog style
     * @param message     message
     * @param cancel      cancel button text, default value is 取消
     * @param confirm     confirm button text, default value is 确认
     * @param dialogListener dialogListener
     */
    public CustomDialog(Context context, int style, String message, String cancel, String confirm, CustomDialogListener dialogListener) {
        // The style id is passed in by the caller; createCustomDialog supplies the one named
        // xsdk_dialog_custom_style.
        super(context, style);

        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mMessage = message;
        // A null or empty caption keeps the default. For example, cancel "" leaves "取消", while
        // cancel "Back" shows "Back"; confirm works the same way.
        if (!"".equals(cancel) && cancel != null) {
            mCancelText = cancel;
        }

        if (!"".equals(confirm) && confirm != null) {
            mConfirmText = confirm;
        }
        mListener = dialogListener;
    }

    /**
     * 获取对象
     */
    public static CustomDialog createCustomDialog(Context context, String message, String cancel, String confirm, CustomDialogListener dialogListener) {
        int styleID = DynamicResource.style(context, "xsdk_dialog_custom_style");
        return new CustomDialog(context, styleID, message, cancel, confirm, dialogListener);
    }

    /**
     * 设置弹框上的内容
     */
    private void setViewText() {
        // Must run after the findViewById calls in onCreate, because these fields are null until
        // then; the message is passed through even when it is null.
        mTvMessage.setText(mMessage);
        mBtnCancel.setText(mCancelText);
        mBtnConfirm.setText(mConfirmText);
    }

    @Override
    public void onClick(View view) {
        // Ids are re-resolved by name on every click and compared with the clicked view; a click
        // from any other view is ignored, as is a null listener.
        if (view.getId() == DynamicResource.id(mContext, "btnCancel")) {
            if (mListener != null) {
                mListener.onCancel();
            }
        } else if (view.getId() == DynamicResource.id(mContext, "btnConfirm")) {
            if (mListener != null) {
                mListener.onConfirm();
            }
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resolved by name at runtime, like every view id here; a missing name would leave the
        // button fields null and fail when the listeners are attached below.
        setContentView(mInflater.inflate(DynamicResource.layout(mContext, "xsdk_dialog_custom_dialog"), null));
        // set dialog layout
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = ScreenUtil.dip2px(mContext, 220);
        getWindow().setAttributes(params);

        mTvMessage = findViewById(DynamicResource.id(mContext, "tvMessage"));
        mBtnCancel = findViewById(DynamicResource.id(mContext, "btnCancel"));
        mBtnConfirm = findViewById(DynamicResource.id(mContext, "btnConfirm"));

        setViewText();

        // set button listener
        mBtnCancel.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
    }

    public interface CustomDialogListener {
        void onCancel();

        void onConfirm();
    }

    @Override
    public void show() {
        // The window is added while not focusable so that hiding the virtual buttons right after
        // super.show() is not undone when the dialog takes focus; focusability is restored
        // afterwards.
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
