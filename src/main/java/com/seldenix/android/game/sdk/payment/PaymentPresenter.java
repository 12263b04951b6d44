/*
 * Drives an in-app payment through either the Alipay or the WeChat SDK for an IPaymentView. A
 * caller asks IPaymentBiz for an order using the logged-in user's id and token, and the server
 * reply carries a payInfo string that is handed to the matching SDK. Alipay results come back on a
 * worker thread and are posted to the UI handler. WeChat results arrive later as a broadcast and
 * are matched back to the order by prepay id. Both paths end in paymentFinished, which clears the
 * shared paying flag, posts an event with a PaymentResponse and updates the view; initialize must
 * run before a WeChat payment so its receiver is registered.
 */
package com.seldenix.android.game.sdk.payment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.seldenix.android.game.network.UiDataListener;
import com.seldenix.android.game.event.EventCenter;
import com.seldenix.android.game.sdk.config.ConfigWrapper;
import com.seldenix.android.game.sdk.manager.ModuleManager;
import com.seldenix.android.game.sdk.network.bean.PaymentCommonOrderBean;
import com.seldenix.android.game.sdk.network.parameter.PaymentAliOrderParameters;
import com.seldenix.android.game.sdk.network.parameter.PaymentWeChatOrderParameters;
import com.seldenix.android.game.sdk.open.parameters.PaymentParameters;
import com.seldenix.android.game.sdk.open.response.PaymentResponse;
import com.seldenix.android.game.sdk.runtime.CurrentLoginedUser;
import com.seldenix.android.game.util.DynamicResource;
import com.seldenix.android.game.util.ToastUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentPresenter {
    private static final String TAG = PaymentPresenter.class.getSimpleName();

    /**
     * Result codes shared by the Alipay status mapping, the WeChat broadcast receiver and
     * paymentFinished; any other value reaching paymentFinished posts event id 0 and changes no
     * view state.
     */
    public static final int PAYMENT_RESULT_CANCEL = 1;
    public static final int PAYMENT_RESULT_OK = 0;
    public static final int PAYMENT_RESULT_FAILED = 2;
    public static final int PAYMENT_RESULT_CONFIRMING = 3;

    /**
     * Set while a payment is in progress; atomic so payingGetAndSet can claim it as one
     * test-and-set from any thread.
     */
    private AtomicBoolean mPaying = new AtomicBoolean(false);

    private PaymentParameters mPaymentParameters;

    private WeChatPayBroadcastReceiver mWeChatPayBroadcastReceiver = new WeChatPayBroadcastReceiver();

    /**
     * Orders sent to WeChat, keyed by prepay id, so the broadcast carrying the result can find the
     * order id and amount; each entry is removed when its result arrives.
     */
    private ConcurrentHashMap<String, PaymentHolder> mWeChatPaymentHolders = new ConcurrentHashMap<>();

    private IPaymentBiz mPaymentBiz;
    private IPaymentView mPaymentView;

    private final String mPaymentSucceed;
    private final String mPaymentCancel;
    private final String mPaymentFailed;
    private final String mPaymentConfirming;

    /**
     * Resolves the four result messages once by resource name, so the view's activity must already
     * be available when the presenter is built.
     */
    public PaymentPresenter(IPaymentView paymentView) {
        mPaymentView = paymentView;
        mPaymentBiz = new PaymentBiz();

        mPaymentSucceed = DynamicResource.getString(mPaymentView.getActivity(), "xsdk_payment_succeed");
        mPaymentCancel = DynamicResource.getString(mPaymentView.getActivity(), "xsdk_payment_cancel");
        mPaymentFailed = DynamicResource.getString(mPaymentView.getActivity(), "xsdk_payment_failed");
        mPaymentConfirming = DynamicResource.getString(mPaymentView.getActivity(), "xsdk_payment_confirming");
    }

    // 调用支付宝
    private void callAliPaySDK(final Activity activity, final PaymentHolder holder, final String payInfo) {
        // payV2 blocks until the Alipay flow returns, so it runs on a new thread rather than on
        // the caller's.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(payInfo, true);

                final PayResult payResult = new PayResult(result);
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();

                Log.e(TAG, "resultStatus:" + resultStatus);

                // Status 9000 maps to OK, 8000 to confirming and 6001 to cancel; any other status,
                // including null, stays failed.
                int code = PAYMENT_RESULT_FAILED;
                if (TextUtils.equals(resultStatus, "9000")) {
                    code = PAYMENT_RESULT_OK;
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    code = PAYMENT_RESULT_CONFIRMING;
                } else if (TextUtils.equals(resultStatus, "6001")) {
                    code = PAYMENT_RESULT_CANCEL;
                }

                paymentAliResult(code, holder);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Builds a PayReq from the JSON payInfo. getString throws on any missing required key, in
     * which case nothing is recorded or sent and the result never reaches paymentFinished; only
     * extdata is optional and defaults to empty.
     */
    private void callWeChatPaySDK(Activity activity, PaymentHolder holder, String payInfo) {
        try {
            JSONObject jsonObject = new JSONObject(payInfo);

            PayReq req = new PayReq();
            req.appId       = jsonObject.getString("appid");
            req.partnerId   = jsonObject.getString("partnerid");
            req.prepayId    = jsonObject.getString("prepayid");
            req.nonceStr    = jsonObject.getString("noncestr");
            req.timeStamp   = jsonObject.getString("timestamp");
            req.packageValue= jsonObject.getString("package");
            req.sign        = jsonObject.getString("sign");
            req.extData     = jsonObject.optString("extdata", "");

            // 记录预支付单号对应的订单信息
            mWeChatPaymentHolders.put(req.prepayId, holder);

            ConfigWrapper.getInstance().put(ConfigWrapper.WECHAT_PAYMENT_APP_ID, req.appId);

            // The app id comes from the server reply, so the API is created and registered with it
            // on each payment before the request is sent.
            IWXAPI api = WXAPIFactory.createWXAPI(activity, req.appId);
            api.registerApp(req.appId);
            api.sendReq(req);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Order request failed: clears the flag and shows the server message as a short toast on the
     * application context.
     */
    private void paymentAliFailed(int code, String message, final Bundle bundle) {
        setPaying(false);
        ToastUtil.getInstance().show(ModuleManager.getApplicationContext(), message, Toast.LENGTH_SHORT);
    }

    private void paymentAliResult(int code, final PaymentHolder holder) {
        Log.e(TAG, "code:" + code);

        // The worker thread hands off to the UI handler, so paymentFinished and the view calls it
        // makes run there instead of on the payment thread.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                String paymentMessage = "";
                switch (code) {
                    case PAYMENT_RESULT_OK:
                        paymentMessage = mPaymentSucceed;
                        break;

                    case PAYMENT_RESULT_CANCEL:
                        paymentMessage = mPaymentCancel;
                        break;

                    case PAYMENT_RESULT_FAILED:
                        paymentMessage = mPaymentFailed;
                        break;

                    case PAYMENT_RESULT_CONFIRMING:
                        paymentMessage = mPaymentConfirming;
                        break;
                }

                paymentFinished(code, paymentMessage, holder);
            }
        };
        ModuleManager.getUIHandler().post(runnable);
    }

    /**
     * Starts the Alipay SDK for a created order; an empty payInfo means no payment can start, so
     * the server message is shown instead.
     */
    private void paymentAliSuccess(final PaymentCommonOrderBean paymentAliOrderBean, final Bundle bundle) {
        try {
            String payInfo = paymentAliOrderBean.getPayInfo();
            if (TextUtils.isEmpty(payInfo)) {
                ToastUtil.getInstance().show(mPaymentView.getActivity(), paymentAliOrderBean.getMessage());
                return;
            }

            PaymentHolder holder = new PaymentHolder();
            holder.mOrderId = paymentAliOrderBean.getOrderID();
            holder.mProductMoney = paymentAliOrderBean.getProductMoney();

            callAliPaySDK(mPaymentView.getActivity(), holder,  payInfo);
        } catch (Exception e) {
            // ignore
        } finally {
            // Runs on every exit, so the flag is cleared as soon as the SDK thread has been
            // started or skipped, before any payment result; paymentFinished clears it again
            // later.
            setPaying(false);
        }
    }

    private void paymentWeChatFailed(int code, String message, final Bundle bundle) {
        setPaying(false);
        ToastUtil.getInstance().show(ModuleManager.getApplicationContext(), message, Toast.LENGTH_SHORT);
    }

    /**
     * Same flow as the Alipay path, except that the toast uses the application context and the SDK
     * call returns at once; the result arrives later through WeChatPayBroadcastReceiver.
     */
    private void paymentWeChatSuccess(final PaymentCommonOrderBean paymentWeChatOrderBean, final Bundle bundle) {
        try {
            String payInfo = paymentWeChatOrderBean.getPayInfo();
            if (TextUtils.isEmpty(payInfo)) {
                ToastUtil.getInstance().show(ModuleManager.getApplicationContext(), paymentWeChatOrderBean.getMessage(), Toast.LENGTH_SHORT);
                return;
            }

            PaymentHolder holder = new PaymentHolder();
            holder.mOrderId = paymentWeChatOrderBean.getOrderID();
            holder.mProductMoney = paymentWeChatOrderBean.getProductMoney();

            callWeChatPaySDK(mPaymentView.getActivity(), holder, payInfo);
        } catch (Exception e) {
            // ignore
        } finally {
            setPaying(false);
        }
    }

    public void cancelNetworkRequest() {
        mPaymentBiz.cancelNetworkRequest();
    }

    public PaymentParameters getPaymentParameters() {
        return mPaymentParameters;
    }

    /**
     * Must run before a WeChat payment and be paired with uninitialized on the same activity. From
     * API 33 the overload with RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
     */
    public void initialize() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.seldenix.android.cf6c84607854c3d4ac70ba2e5184c110.action");
        if (Build.VERSION.SDK_INT >= 33) {
            mPaymentView.getActivity().registerReceiver(mWeChatPayBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mPaymentView.getActivity().registerReceiver(mWeChatPayBroadcastReceiver, intentFilter);
        }
    }

    public boolean isPaying() {
        return mPaying.get();
    }

    /**
     * Returns the previous value: a caller that gets false has just claimed the paying state,
     * while true means another payment already held it.
     */
    public boolean payingGetAndSet(boolean value) {
        return mPaying.getAndSet(value);
    }

    /**
     * Shows loading, then asks the server for an Alipay order as the current user; both callbacks
     * hide loading before handing the result on.
     */
    public void paymentAliOrder(PaymentParameters paymentParameters) {
        mPaymentView.showLoading();

        final String userId = CurrentLoginedUser.getInstance().getUserId();
        final String token = CurrentLoginedUser.getInstance().getToken();
        final int paymentType = 1;
        PaymentAliOrderParameters paymentAliOrderParameters = new PaymentAliOrderParameters(userId, token, paymentType, paymentParameters);
        mPaymentBiz.paymentAliOrder(mPaymentView.getActivity(), paymentAliOrderParameters, new UiDataListener<PaymentCommonOrderBean>() {

            @Override
            public void onError(int status, int code, String message, Bundle bundle) {
                mPaymentView.hideLoading();
                paymentAliFailed(code, message, bundle);
            }

            @Override
            public void onFinish(int status, PaymentCommonOrderBean paymentAliOrderBean, Bundle bundle) {
                mPaymentView.hideLoading();
                paymentAliSuccess(paymentAliOrderBean, bundle);
            }

        });
    }

    /**
     * holder must be non-null; the receiver substitutes an empty one when the prepay id is
     * unknown.
     */
    public void paymentFinished(int code, String message, final PaymentHolder holder) {
        setPaying(false);

        PaymentResponse paymentResponse = new PaymentResponse();
        paymentResponse.setOrderID(holder.mOrderId);
        // A zero amount, as in an empty holder, leaves the response amount unset.
        if (holder.mProductMoney > 0) {
            paymentResponse.setAmount(holder.mProductMoney);
        }

        // For example, OK posts event 8 and cancel posts 9; failed and confirming both post 10,
        // and an unknown code posts 0.
        int eventId = 0;
        switch (code) {
            case PAYMENT_RESULT_OK: {
                eventId = 8;
                break;
            }

            case PAYMENT_RESULT_CANCEL: {
                eventId = 9;
                break;
            }

            case PAYMENT_RESULT_FAILED: {
                eventId = 10;
                break;
            }

            case PAYMENT_RESULT_CONFIRMING: {
                eventId = 10;
                break;
            }
        }
        EventCenter.getInstance().post(eventId, paymentResponse, message);

        if (code == PAYMENT_RESULT_OK) {
            mPaymentView.showPaymentSucceed(holder.mProductMoney);
        } else if (code == PAYMENT_RESULT_CANCEL) {
            mPaymentView.showPaymentCancel();
        } else if (code == PAYMENT_RESULT_FAILED) {
            mPaymentView.showPaymentFailed();
        } else if (code == PAYMENT_RESULT_CONFIRMING) {
            // Confirming has no view state of its own: the module manager is told the payment UI
            // ended and the activity is closed.
            Log.w(TAG, "#* II: confirming!!!");
            ModuleManager.getInstance().paymentUIFinished();
            mPaymentView.finishActivity();
        }
    }

    public void paymentPlatformCurrencyOrder(PaymentParameters paymentParameters) {
    }

    /**
     * Mirrors paymentAliOrder for WeChat, with its own parameter type and biz call.
     */
    public void paymentWeChatOrder(PaymentParameters paymentParameters) {
        mPaymentView.showLoading();

        final String userId = CurrentLoginedUser.getInstance().getUserId();
        final String token = CurrentLoginedUser.getInstance().getToken();
        final int paymentType = 1;
        PaymentWeChatOrderParameters paymentWeChatOrderParameters = new PaymentWeChatOrderParameters(userId, token, paymentType, paymentParameters);
        mPaymentBiz.paymentWeChatOrder(mPaymentView.getActivity(), paymentWeChatOrderParameters, new UiDataListener<PaymentCommonOrderBean>() {

            @Override
            public void onError(int status, int code, String message, Bundle bundle) {
                mPaymentView.hideLoading();
                paymentWeChatFailed(code, message, bundle);
            }

            @Override
            public void onFinish(int status, PaymentCommonOrderBean paymentWeChatOrderBean, Bundle bundle) {
                mPaymentView.hideLoading();
                paymentWeChatSuccess(paymentWeChatOrderBean, bundle);
            }

        });
    }

    public void setPayParameters(PaymentParameters paymentParameters) {
        mPaymentParameters = paymentParameters;
    }

    public void setPaying(boolean value) {
        mPaying.set(value);
    }

    /**
     * unregisterReceiver throws if the receiver is not registered, for example when initialize
     * never ran or this runs twice; that exception is swallowed.
     */
    public void uninitialized() {
        try {
            mPaymentView.getActivity().unregisterReceiver(mWeChatPayBroadcastReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Order id and amount for one payment; the defaults are an empty id and zero, so an unmatched
     * WeChat result can still be reported.
     */
    private final class PaymentHolder {
        private String mOrderId;
        private long mProductMoney;

        PaymentHolder() {
            mOrderId = "";
            mProductMoney = 0L;
        }
    }

    private class WeChatPayBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = "com.seldenix.android.cf6c84607854c3d4ac70ba2e5184c110.action";
            // Only action type 1 is handled; broadcasts with any other type are ignored.
            if (intent.getAction().equals(action)) {
                int type = intent.getIntExtra("_action_type_", 0);
                if (type == 1) {
                    Log.i(TAG, "# II: Receive 1");
                    int code = PAYMENT_RESULT_OK;
                    String message = mPaymentSucceed;

                    // A missing error code defaults to Integer.MAX_VALUE, which falls into the
                    // default branch and is reported as failure.
                    int errCode = intent.getIntExtra("_action_parameter_1_", Integer.MAX_VALUE);
                    String prepayId = intent.getStringExtra("_action_parameter_5_");
                    PaymentHolder holder = null;
                    // Uses remove rather than get, so each prepay id resolves to its order once; a
                    // missing or unknown id gets an empty holder.
                    if (!TextUtils.isEmpty(prepayId)) {
                        holder = mWeChatPaymentHolders.remove(prepayId);
                    }
                    if (holder == null) {
                        holder = new PaymentHolder();
                    }

                    // -2 is cancel, 0 keeps the OK defaults set above, and -1 or any other value
                    // is failure.
                    switch (errCode) {
                        case -2:
                            code = PAYMENT_RESULT_CANCEL;
                            message = mPaymentCancel;
                            break;

                        case -1:
                        default:
                            code = PAYMENT_RESULT_FAILED;
                            message = mPaymentFailed;
                            break;

                        case 0:
                            break;
                    }

                    paymentFinished(code, message, holder);
                }
            }
        }
    }
}
