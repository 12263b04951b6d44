/*
 * Shows a gift-pack redemption code in a centered 300 dp dialog with a copy button. The Builder
 * creates the dialog with a style resolved by name and stores the code before anything is shown.
 * onCreate puts that code into the text view once. Pressing copy puts the trimmed code on the
 * system clipboard, shows a confirmation toast, and dismisses the dialog.
 */
package com.seldenix.android.game.sdk.ui;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.seldenix.android.game.util.DynamicResource;
import com.seldenix.android.game.util.ScreenUtil;
import com.seldenix.android.game.util.ToastUtil;

/**
 * 礼包领取码窗口
 *
 */
public class GiftCodeDialog extends Dialog implements View.OnClickListener {

	private Context mContext;
	private String mCode;
	private LayoutInflater mInflater;

	/**
	 * 文本
	 */
	private TextView mTvCode;

	/**
	 * 按钮
	 */
	private Button mBtnCopy;

	/**
	 * mCode starts as an empty string, so a dialog built without setGiftCode shows and copies an
	 * empty code.
	 */
	public GiftCodeDialog(Context context, int style) {
		super(context, style);
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mCode = "";
	}

	@Override
	public void onClick(View v) {
		// Only the copy button is wired to this listener, but the id check keeps any other click
		// from touching the clipboard.
		if (v.getId() == DynamicResource.id(mContext, "btnCopy")) {
			// Clipboard
			ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
			// The copied code is trimmed, but the text view shows it untrimmed. No code copies "".
			cm.setText(mCode == null ? "" : mCode.trim());
			ToastUtil.getInstance().show(mContext, "礼包兑换码复制成功");
			// The dialog closes immediately after the copy.
			dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(mInflater.inflate(DynamicResource.layout(mContext, "xsdk_dialog_gift_code"), null));
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.gravity = Gravity.CENTER;
		// This dialog is wider than the 220 dp SDK dialogs and does not override show(), so it
		// does not apply the not-focusable handling they use.
		params.width = ScreenUtil.dip2px(mContext, 300);
		getWindow().setAttributes(params);

		// Get widget
		mTvCode = findViewById(DynamicResource.id(mContext, "tvCode"));
		mBtnCopy = findViewById(DynamicResource.id(mContext, "btnCopy"));

		// Set listener
		mBtnCopy.setOnClickListener(this);

		// Check code
		if (mTvCode != null && mCode != null) {
			// The code is written to the view only here, when the dialog is created; a null code
			// leaves the layout's own text in place.
			mTvCode.setText(mCode);
		}

	}

	/**
	 * Set code
	 */
	public void setGiftCode(String code) {
		// This must be called before the first show(), because a later call changes what is copied
		// but not what the text view displays.
		mCode = code;
	}

	public static class Builder {
		private Context mContext;
		private String mCode;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setGiftCode(String code) {
			mCode = code;
			return this;
		}

		public GiftCodeDialog create() {
			// create() neither shows the dialog nor builds its views; show() is create() followed
			// by show(), and it returns the dialog so the caller can dismiss it later.
			GiftCodeDialog dialog = new GiftCodeDialog(mContext, DynamicResource.style(mContext, "xsdk_dialog_gift_code_style"));
			dialog.setGiftCode(mCode);
			return dialog;
		}

		public GiftCodeDialog show() {
			GiftCodeDialog dialog = create();
			dialog.show();
			return dialog;
		}
	}
}
