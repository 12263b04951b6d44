/*
 * Shows a centered 220 dp dialog with a continue button and an exit button, styled through
 * createExitConfirmDialog with a style looked up by name. onCreate inflates the layout and routes
 * both buttons to onClick, which maps the clicked id to onContinue or onExit on the
 * ExitConfirmDialogListener. Neither click dismisses the dialog here, so the listener is
 * responsible for closing it or ending the game. show() keeps the virtual buttons hidden by adding
 * the window as not focusable and restoring focusability afterwards.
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

import com.seldenix.android.game.runtime.ImmersiveModeHelper;
import com.seldenix.android.game.util.DynamicResource;
import com.seldenix.android.game.util.ScreenUtil;

/**
 * Exit Confirm Dialog
 */

public class ExitConfirmDialog extends Dialog implements View.OnClickListener {

	private Context mContext;
	private LayoutInflater mInflater;
	private ExitConfirmDialogListener mListener;

	private Button mBtnContinue;
	private Button mBtnExit;

	/**
	 * 构造器
	 *
	 * @param context  Context
	 * @param style dialog style
	 */
	public ExitConfirmDialog(Context context, int style, ExitConfirmDialogListener listener) {
		super(context, style);

		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mListener = listener;

	}

	/**
	 * 获取对象
	 */
	public static ExitConfirmDialog createExitConfirmDialog(Context context, ExitConfirmDialogListener listener) {
		// Resolves the theme by its resource name at runtime, so no compile-time R reference is
		// needed.
		int styleID = DynamicResource.style(context, "xsdk_dialog_exit_style");
		return new ExitConfirmDialog(context, styleID, listener);
	}


	@Override
	public void onClick(View view) {
		// Each click resolves the button ids again by name; a null listener turns both buttons
		// into no-ops.
		if (view.getId() == DynamicResource.id(mContext, "btnContinue")) {
			if (mListener != null) {
				mListener.onContinue();
			}
		} else if (view.getId() == DynamicResource.id(mContext, "btnExit")) {
			if (mListener != null) {
				mListener.onExit();
			}
		}

	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the width is fixed, at 220 dp converted to pixels; gravity centers the dialog on
		// screen.
		setContentView(mInflater.inflate(DynamicResource.layout(mContext, "xsdk_dialog_exit_confirm"), null));
		// set dialog layout
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.gravity = Gravity.CENTER;
		params.width = ScreenUtil.dip2px(mContext, 220);
		getWindow().setAttributes(params);


		mBtnContinue = findViewById(DynamicResource.id(mContext, "btnContinue"));
		mBtnExit = findViewById(DynamicResource.id(mContext, "btnExit"));

		// set button listener
		mBtnContinue.setOnClickListener(this);
		mBtnExit.setOnClickListener(this);
	}

	public interface ExitConfirmDialogListener {
		void onContinue();

		void onExit();
	}

	@Override
	public void show() {
		Window window = getWindow();
		// The not-focusable flag is set before super.show() and cleared after the virtual buttons
		// are hidden, so showing the dialog does not bring the navigation bar back.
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
