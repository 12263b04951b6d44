/*
 * Hosts the in-game top-up screen as a sized window: it reads the PaymentParameters from the
 * launching intent, hands them to a PaymentPresenter built with this activity, and shows the
 * Payment view inside flContent. Tapping a pay way starts an order through the presenter. The
 * result methods showPaymentSucceed, showPaymentFailed and showPaymentCancel each push a result
 * view onto mViewStack and hide the pay view under it. Back and close pop only a cancel view; in
 * every other case paymentActivityFinish reports a cancel if the pay view is still on top and then
 * closes the activity.
 */
package com.seldenix.android.game.sdk.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.seldenix.android.game.component.BaseActivity;
import com.seldenix.android.game.event.EventCenter;
import com.seldenix.android.game.sdk.config.ConfigWrapper;
import com.seldenix.android.game.sdk.manager.LocalViewManager;
import com.seldenix.android.game.sdk.manager.ModuleManager;
import com.seldenix.android.game.sdk.open.parameters.PaymentParameters;
import com.seldenix.android.game.sdk.open.response.PaymentResponse;
import com.seldenix.android.game.sdk.payment.IPaymentView;
import com.seldenix.android.game.sdk.payment.Payment;
import com.seldenix.android.game.sdk.payment.PaymentCancel;
import com.seldenix.android.game.sdk.payment.PaymentFailed;
import com.seldenix.android.game.sdk.payment.PaymentPresenter;
import com.seldenix.android.game.sdk.payment.PaymentSucceed;
import com.seldenix.android.game.sdk.runtime.CurrentLoginedUser;
import com.seldenix.android.game.util.DynamicResource;
import com.seldenix.android.game.util.ScreenUtil;
import com.seldenix.android.game.util.ToastUtil;

import java.util.Stack;

public class PaymentActivity extends BaseActivity implements IPaymentView {
	public static final String BUNDLE_PAYMENT_PARCELABLE = "bundle_payment_parcelable";
	/**
	 * View-type tags stored in each ViewItem; removeTopView and the isCurrent checks branch on
	 * them, and setPayViewGone hides the entries tagged VIEW_TYPE_PAY.
	 */
	private static final int VIEW_TYPE_PAY = 0;
	private static final int VIEW_TYPE_PAY_FAILED = 1;
	private static final int VIEW_TYPE_PAY_CANCEL = 2;
	private static final int VIEW_TYPE_PAY_SUCCEED = 3;

	private ViewGroup mViewGroup;
	private FrameLayout mFlContent;

	// 相关view
	private Payment mPayment;
	private PaymentFailed mPaymentFailed;
	private PaymentCancel mPaymentCancel;
	private PaymentSucceed mPaymentSucceed;
	private PaymentExitConfirm mPaymentExitConfirm;
	private CustomDialog mConfirmPayDialog;

	/**
	 * Views currently in flContent, bottom first: onCreate pushes the pay view once, and result
	 * views go on top of it. Each pair holds one item, always read at index 0.
	 */
	private Stack<LocalViewManager.ViewPair> mViewStack = new Stack<>();

	private PaymentPresenter mPresenter;
	/**
	 * Pay way from the latest accepted tap, set just before the switch dispatches on it.
	 */
	private int mWay;

	@Override
	public void finishActivity() {
		finish();
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public void hideLoading() {
		dismissProgress();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 设置当前Activity的屏幕方向
		ConfigWrapper.getInstance().setRequestedOrientation(this);

		// The presenter is created and initialized once per instance; destructor uninitializes it
		// and sets it back to null.
		if (mPresenter == null) {
			mPresenter = new PaymentPresenter(this);
			mPresenter.initialize();
		}
		// 获取启动此activity时传入的参数
		PaymentParameters paymentParameters = getIntent()
				.getParcelableExtra(BUNDLE_PAYMENT_PARCELABLE);
		mPresenter.setPayParameters(paymentParameters);
		LayoutInflater inflater = LayoutInflater.from(this);
		mViewGroup = (ViewGroup) inflater.inflate(DynamicResource.layout(this,
                "xsdk_activity_payment"), null);
		setContentView(mViewGroup);
		initView(getResources().getConfiguration());
		// Clearing the dim flag keeps the game behind this window undimmed.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		mFlContent = mViewGroup.findViewById(DynamicResource.id(
                this, "flContent"));

		mPayment = new Payment(this);
		mPaymentCancel = new PaymentCancel(this);
		mPaymentSucceed = new PaymentSucceed(this);
		mPaymentFailed = new PaymentFailed(this);
		// 设置监听
		mPayment.setOnPaymentListener(new Payment.OnPaymentListener() {
			// 关闭充值界面
			@Override
			public void onClose() {
				// removeTopView returns false unless it popped a cancel view, so a close from the
				// pay view or from a result view ends the activity.
				if (!removeTopView()) {
					paymentActivityFinish();
				}
			}
			@Override
			public void onPayment(int way) {
				if (!CurrentLoginedUser.getInstance().isLogined()) {

					ToastUtil.getInstance().show(PaymentActivity.this, "未登录！请先登录", 0);
					return;
				}

				// When payingGetAndSet(true) returns true, the tap is dropped. The branches below
				// that start no order (WeChat missing, confirm dialog cancelled) call
				// setPaying(false) so that this check does not drop later taps.
				if (mPresenter.payingGetAndSet(true)) {
					return;
				}

				mWay = way;

				switch (mWay) {
				case Payment.WAY_ALI: // 支付宝
					startAliPay(mPresenter.getPaymentParameters());
					break;
				case Payment.WAY_PLATFORMCURRENCY: // 平台币
					// Platform currency needs a confirmation first; the dialog's buttons either
					// start the order or clear the paying flag.
					showConfirmPayDialog();
					break;
				case Payment.WAY_WECHAT: // 微信
					IWXAPI iwxapi = null;
					try {
						// The API object is created without an app ID and serves only to check
						// that WeChat is installed; finally detaches it on both paths.
						iwxapi = WXAPIFactory.createWXAPI(PaymentActivity.this,
                                null);
						if (iwxapi.isWXAppInstalled()) {
							startWeChatPay(mPresenter.getPaymentParameters());
						} else {
							mPresenter.setPaying(false);
							ToastUtil.getInstance().show(PaymentActivity.this,
                                    "请先安装微信");
						}
					} finally {
						if (iwxapi != null) {
							iwxapi.detach();
						}
					}
					break;
				}
			}
		});

		mPaymentCancel.setOnPayCancelListener(new PaymentCancel.OnPaymentCancelListener() {
			@Override
			public void onContinueRecharge() {
                //继续充值
				removeTopView();
			}

			@Override
			public void onBackGame() {
                //返回
				paymentActivityFinish();
			}
		});

		mPaymentSucceed.setOnPaySucceedListener(new PaymentSucceed.OnPaymentSucceedListener() {
			@Override
			public void onBackGame() {
				paymentActivityFinish();
			}
		});

		mPaymentFailed.setOnPayFailedListener(new PaymentFailed.OnPaymentFailedListener() {
			@Override
			public void onBackGame() {
				paymentActivityFinish();
			}
		});

		addPaymentView();
		// The amount shown comes from the same intent parameters that the presenter holds.
		mPayment.setPayAmount(paymentParameters.getAmount());
	}

	/**
	 * Runs from onPause when the activity is finishing and again from onDestroy. Because the first
	 * run sets mPresenter to null, the second run only repeats paymentUIFinished.
	 */
	private void destructor() {
		ModuleManager.getInstance().paymentUIFinished();
		if (mPresenter != null) {
			mPresenter.setPaying(false);
			mPresenter.cancelNetworkRequest();
			mPresenter.uninitialized();
			mPresenter = null;
		}
	}

	@Override
	protected void onDestroy() {
		destructor();
		super.onDestroy();
	}

	/**
	 * Sizes the window from the orientation. Landscape uses a fixed 320dp width. Portrait
	 * subtracts 6% of the screen width and caps the result at 320dp: for example, a 1080px screen
	 * at 3x density gives a margin of 64 and a width of 1016, which is capped to 960. Height wraps
	 * content in both cases; other orientations leave the window as it is.
	 */
	private void initView(Configuration newConfig) {
		int width = ScreenUtil.widthPixels(this);
		final int defaultWidth = ScreenUtil.dip2px(this, 320);
		final int margin = (int) (width * 0.06f);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			WindowManager.LayoutParams params = getWindow().getAttributes();
			if (params == null) {
				params = new WindowManager.LayoutParams(defaultWidth,
                        WindowManager.LayoutParams.WRAP_CONTENT);
			}

			params.width = defaultWidth;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			getWindow().setAttributes(params);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			WindowManager.LayoutParams params = getWindow().getAttributes();
			width = width - margin; // 减去两边边距
			if (width > defaultWidth) {
				width = defaultWidth;
			}
			if (params == null) {
				params = new WindowManager.LayoutParams(width,
                        WindowManager.LayoutParams.WRAP_CONTENT);
			} else {
				params.width = width;
				params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			}
			getWindow().setAttributes(params);
		}
	}

	@Override
	public void showLoading() {
		showProgress(false, null);
	}

	@Override
	public void showPaymentCancel() {
		addPaymentCancelView();
	}

	@Override
	public void showPaymentFailed() {
		addPaymentFailedView();
	}

	@Override
	public void showPaymentSucceed(long diamond) {
		addPaymentSucceedView();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Cleaning up here releases the presenter and cancels its network request as soon as the
		// activity is finishing, without waiting for onDestroy.
		if (isFinishing()) {
			destructor();
		}
	}

	private void startAliPay(PaymentParameters parameters) {
		mPresenter.paymentAliOrder(parameters);
	}

	private void startWeChatPay(PaymentParameters parameters) {
		mPresenter.paymentWeChatOrder(parameters);
	}

	private void startPlatformCurrencyPay(PaymentParameters parameters) {
		mPresenter.paymentPlatformCurrencyOrder(parameters);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed: it pops a cancel view if one is on top, otherwise it closes the
		// payment flow the same way the close button does.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!removeTopView()) {
				paymentActivityFinish();
			}

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	// 添加支付界面
	private void addPaymentView() {
		// The pay view is the bottom entry of the stack; a result view covering it hides it but
		// does not remove it.
		View contentView = mPayment.getView();
		//记录一份
		LocalViewManager.ViewItem item = new LocalViewManager.ViewItem(
				contentView, VIEW_TYPE_PAY, "");
		contentView.setVisibility(View.VISIBLE);
		mFlContent.addView(contentView);
		LocalViewManager.ViewPair pair = new LocalViewManager.ViewPair();
		pair.addViewItem(item);
		mViewStack.push(pair);
	}

	//显示支付失败界面
	private void addPaymentFailedView() {
		View contentView = mPaymentFailed.getView();
		LocalViewManager.ViewItem item = new LocalViewManager.ViewItem(
				contentView, VIEW_TYPE_PAY_FAILED, "");
		LocalViewManager.ViewPair pair = new LocalViewManager.ViewPair();
		pair.addViewItem(item);
		mViewStack.push(pair);

		setPayViewGone();

		mFlContent.addView(contentView);
	}

	//显示支付取消界面
	private void addPaymentCancelView() {
		View contentView = mPaymentCancel.getView();
		LocalViewManager.ViewItem item = new LocalViewManager.ViewItem(
				contentView, VIEW_TYPE_PAY_CANCEL, "");
		LocalViewManager.ViewPair pair = new LocalViewManager.ViewPair();
		pair.addViewItem(item);
		mViewStack.push(pair);

		setPayViewGone();

		mFlContent.addView(contentView);
	}

	// 显示支付成功界面
	private void addPaymentSucceedView() {
		View contentView = mPaymentSucceed.getView();
		LocalViewManager.ViewItem item = new LocalViewManager.ViewItem(
				contentView, VIEW_TYPE_PAY_SUCCEED, "");
		LocalViewManager.ViewPair pair = new LocalViewManager.ViewPair();
		pair.addViewItem(item);
		mViewStack.push(pair);

		setPayViewGone();

		mFlContent.addView(contentView);
	}

	private void setPayViewGone() {
		// Scans the whole stack from the bottom and hides every entry tagged VIEW_TYPE_PAY; all
		// other entries keep their visibility.
		for (LocalViewManager.ViewPair pair : mViewStack) {
			if (pair.getViewType(0) == VIEW_TYPE_PAY) {
				pair.getView(0).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Returns true only after popping a cancel view: it removes that view from flContent and makes
	 * the new top visible again, for example the pay view that setPayViewGone hid. An empty stack,
	 * or a pay, success or failed view on top, returns false so that the caller finishes instead.
	 */
	private boolean removeTopView() {
		// 检查是否只有一个支付界面
		if (mViewStack.size() < 1) {
			return false;
		}
		LocalViewManager.ViewPair pair = mViewStack.peek();
		if (pair == null) {
			return false;
		}
		int viewType = pair.getViewType(0);
		if (viewType == VIEW_TYPE_PAY) {
			return false;
		} else if (viewType == VIEW_TYPE_PAY_SUCCEED) {
			return false;
		} else if (viewType == VIEW_TYPE_PAY_FAILED) {
			return false;
		} else if (viewType == VIEW_TYPE_PAY_CANCEL) {
			mViewStack.pop();
			mFlContent.removeView(pair.getView(0));
			LocalViewManager.ViewPair newPair = mViewStack.peek();
			newPair.setViewVisibility(0, View.VISIBLE);

			return true;
		}

		return true;
	}

	/**
	 * These checks peek without testing the size, so they rely on the stack holding at least the
	 * pay view pushed in onCreate.
	 */
	private boolean isCurrentPaymentCancel() {
		return mViewStack.peek().getViewType(0) == VIEW_TYPE_PAY_CANCEL;
	}

	private boolean isCurrentPaymentSucceedView() {
		return mViewStack.peek().getViewType(0) == VIEW_TYPE_PAY_SUCCEED;
	}

	private boolean isCurrentPaymentFailed() {
		return mViewStack.peek().getViewType(0) == VIEW_TYPE_PAY_FAILED;
	}

	//调用支付界面继续游戏
	private void paymentActivityFinish() {
		String cancelMessage;

		mPresenter.setPaying(false);
		// A cancel result is posted only when the user leaves from the pay view itself; a cancel,
		// success or failed view on top means the outcome was already shown. The response carries
		// an empty order ID and the requested amount.
		if (!isCurrentPaymentCancel() && !isCurrentPaymentSucceedView()
				&& !isCurrentPaymentFailed()) {

			cancelMessage = DynamicResource.getString(this,
                    "xsdk_payment_cancel");
			PaymentResponse response = new PaymentResponse();
			response.setOrderID("");
			response.setAmount(mPresenter.getPaymentParameters().getAmount());
			EventCenter.getInstance().post(9, response,
                    cancelMessage);
		}
		ModuleManager.getInstance().paymentUIFinished();
		finish();
	}

	private void showConfirmPayDialog() {
		mConfirmPayDialog = CustomDialog.createCustomDialog(this,
                "确认使用平台币支付吗?", "取消支付", "确认支付",
                new CustomDialog.CustomDialogListener() {
					@Override
					public void onCancel() {
						// No payment starts, so the pay ways take taps again.
						mPresenter.setPaying(false);
						addPaymentCancelView();
						mConfirmPayDialog.dismiss();
					}

					@Override
					public void onConfirm() {
						startPlatformCurrencyPay(mPresenter.getPaymentParameters());
						mConfirmPayDialog.dismiss();
					}
				});
		// Neither back nor an outside tap dismisses the dialog, so it closes only through its two
		// buttons, which either start the order or clear the paying flag.
		mConfirmPayDialog.setCancelable(false);
		mConfirmPayDialog.setCanceledOnTouchOutside(false);
		mConfirmPayDialog.show();
	}
}
