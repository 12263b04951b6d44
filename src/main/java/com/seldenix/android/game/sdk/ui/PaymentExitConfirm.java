/*
 * A two-button dialog that offers to leave the payment or continue it. Taps go to the
 * PaymentExitConfirmListener given at construction, and a null listener turns them into no-ops.
 * The layout and button IDs are resolved by name through DynamicResource. The window is centred,
 * 280dp wide and as tall as its content.
 */
package com.seldenix.android.game.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.seldenix.android.game.runtime.ImmersiveModeHelper;
import com.seldenix.android.game.util.DynamicResource;
import com.seldenix.android.game.util.ScreenUtil;

public class PaymentExitConfirm extends Dialog implements View.OnClickListener {
	private Context mContext;
	private LayoutInflater mInflater;

	private Button mBtnPaymentExit;
	private Button mBtnPaymentContinue;
	private PaymentExitConfirmListener mListener;

	public PaymentExitConfirm(@NonNull Context context, int theme,
			PaymentExitConfirmListener listener) {
		super(context, theme);
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		// The IDs are looked up by name at runtime, so they are compared with if/else instead of a
		// switch on constants.
		if (v.getId() == DynamicResource.id(mContext,"btnPaymentExit")) {
			if (mListener != null) {
				mListener.onPaymentExit();
			}
		} else if (v.getId() == DynamicResource.id(mContext,"btnPaymentContinue")) {
			if (mListener != null) {
				mListener.onPaymentContinue();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(mInflater.inflate(DynamicResource.layout(mContext,"xsdk_dialog_payment_exit_confirm"), null));
		
		if (getWindow() != null) {
			WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
			layoutParams.gravity = Gravity.CENTER;
			layoutParams.width = ScreenUtil.dip2px(mContext,280);
			layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			getWindow().setAttributes(layoutParams);
		}

		mBtnPaymentExit = findViewById(DynamicResource.id(mContext,"btnPaymentExit"));
		mBtnPaymentContinue = findViewById(DynamicResource.id(mContext,"btnPaymentContinue"));
		mBtnPaymentExit.setOnClickListener(this);
		mBtnPaymentContinue.setOnClickListener(this);
	}

	@Override
	public void show() {
		// FLAG_NOT_FOCUSABLE must be set before super.show for it to apply to the first display.
		// Immersive mode is then applied to the decor view while the window cannot take focus. The
		// flag is cleared last so that the dialog can receive input again.
		Window window = getWindow();
		if (window != null) {
			// 在原dialog开始显示前设置不可获取焦点标记
			window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		}

		super.show();

		// 显示设置沉浸与全屏
		ImmersiveModeHelper.hideVirtualButtons(getWindow().getDecorView());

		if (window != null) {
			// 清除不可以获取焦点标记
			window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		}
	}

	public interface PaymentExitConfirmListener {
		void onPaymentExit();
		void onPaymentContinue();
	}
}
