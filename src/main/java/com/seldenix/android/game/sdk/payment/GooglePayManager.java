/*
 * Drives one Google Play in-app purchase for a BaseActivity and reports each resulting purchase to
 * the game server. openGooglePay stores the activity, order number and product id in the shared
 * singleton, then initGooglePay connects the BillingClient. On success it fetches the product's
 * SkuDetails, and googlePay launches the billing flow from that callback, while purchases Play
 * already holds are replayed. Purchases from onPurchasesUpdated or queryCachePurchases go through
 * handlePurchase to notificationServerProcessing, which posts them to the server on a background
 * thread and consumes unacknowledged ones after the server answers.
 */
package com.seldenix.android.game.sdk.payment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.seldenix.android.game.component.BaseActivity;
import com.seldenix.android.game.network.UiDataListener;
import com.seldenix.android.game.sdk.network.NetworkAPI;
import com.seldenix.android.game.sdk.network.SequenceNumber;
import com.seldenix.android.game.sdk.network.bean.BaseBean;
import com.seldenix.android.game.sdk.network.parameter.PaymentGoogleOrderParameters;
import com.seldenix.android.game.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：谷歌支付
 */
public class GooglePayManager implements PurchasesUpdatedListener {
    private static final String TAG = PurchasesUpdatedListener.class.getSimpleName();
    private BaseActivity context;
    private BillingClient billingClient;
    /**
     * Game-side order number, sent to the server with each purchase and used as the developer
     * payload when consuming.
     */
    private String orderNo;
    /**
     * Holds the first SKU returned by the latest getSkuList query.
     */
    private SkuDetails skuDetail;
    private String productId;
    /**
     * Becomes true only after a successful setup in initGooglePay, and googlePay refuses to launch
     * without it; disposeCachePurchases never changes it.
     */
    private boolean isConnect;

    /**
     * Holder class, so the single instance is created on the first getInstance call, once, by JVM
     * class-initialization rules.
     */
    private static class GooglePayManagerHolder {
        private static final GooglePayManager instance_ = new GooglePayManager();
    }


    public static GooglePayManager getInstance() {
        return GooglePayManagerHolder.instance_;
    }


    /**
     * 检索productID的产品信息
     */
    private void getSkuList(String productID) {
        // Queries details for this single in-app product and launches the purchase from the
        // callback, so billingClient must already be connected.
        List<String> skuList = new ArrayList<>();
        skuList.add(productID);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetails) {
                // A failed query or a null list ends the payment by finishing the activity; the
                // progress shown by initGooglePay is not dismissed on this path.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || skuDetails == null) {
                    context.finish();
                    return;
                }
                context.dismissProgress();
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.e("GooglePayManager", "Gain commodity success");
                    int size = skuDetails.size();
                    // Only the first SKU is used; an empty list dismisses progress but launches
                    // nothing and leaves the activity open.
                    if (size > 0) {
                        skuDetail = skuDetails.get(0);
                        googlePay(skuDetail);
                    }
                }
            }
        });
    }

    /**
     * 初始化
     */
    private void initGooglePay() {
        // Shows progress, then builds a client that reports purchases to this object's
        // onPurchasesUpdated and connects it; each call replaces any earlier client.
        context.showProgress(false, null);
        billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Starts the SKU query and replays held purchases before the client is marked
                    // connected.
                    getSkuList(productId);
                    queryCachePurchases();
                    isConnect = true;
                } else {
                    // On failure the user only sees a toast, and the activity stays open with
                    // progress dismissed.
                    isConnect = false;
                    context.dismissProgress();
                    Log.e(TAG, "Google service failed to open" + billingResult.getResponseCode());
                    ToastUtil.getInstance().show(context, "Google service failed to open!");
                }
            }

            // Disconnection leaves isConnect unchanged and starts no reconnect.
            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    /**
     * 通知服务器处理订单，成功后消耗该购买
     */
    private void notificationServerProcessing(final Activity context, final String productId, final String token, final Purchase purchase, final String googleOrderNo) {
        // The server call runs on a new thread. The order number sent is the orderNo field, not a
        // parameter, so it holds whatever the latest openGooglePay or disposeCachePurchases call
        // stored.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                int requestId = SequenceNumber.getInstance().getSequenceNumber();
                // Registers the request under tag 7 with SequenceNumber; both callbacks remove it
                // again.
                SequenceNumber.getInstance().addSequenceNumber(requestId, 7);
                Bundle bundle = new Bundle();
                PaymentGoogleOrderParameters parameters = new PaymentGoogleOrderParameters(
                        productId,
                        token,
                        orderNo,
                        googleOrderNo
                );
                NetworkAPI.paymentGoogleOrder(context, requestId, parameters, new UiDataListener<BaseBean>() {
                    @Override
                    public void onError(int requestId, int code, String msg, Bundle extraData) {
                        Log.e(TAG, "#* II submit_extra_data code:" + code + "    msg:" + msg);
                        SequenceNumber.getInstance().removeSequenceNumber(requestId);
                        // A server error finishes the activity without consuming, so the purchase
                        // stays unconsumed in Play and can appear again in a later
                        // queryCachePurchases.
                        context.finish();
                    }

                    @Override
                    public void onFinish(int requestId, BaseBean response, Bundle extraData) {
                        Log.i(TAG, "#* II submit_extra_data code:" + response.getCode());
                        SequenceNumber.getInstance().removeSequenceNumber(requestId);
                        // Only purchases not yet acknowledged are consumed, and only after the
                        // server answered; the activity finishes either way, and
                        // consumeResponseListener ignores the consume result.
                        if (!purchase.isAcknowledged()) {
                            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                                    .setDeveloperPayload(orderNo)
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                            billingClient.consumeAsync(consumeParams, consumeResponseListener);
                        }
                        context.finish();
                    }
                });
            }
        };
        new Thread(runnable).start();
    }

    private ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {
        @Override
        public void onConsumeResponse(BillingResult billingResult, String s) {
        }
    };

    /**
     * Replays every in-app purchase the client still reports as owned through handlePurchase and
     * does nothing when no client was built; each purchase starts its own server thread.
     */
    private void queryCachePurchases() {
        if (billingClient != null) {
            Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
            List<Purchase> purchases = purchasesResult.getPurchasesList();
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);

                }
            }
        }
    }

    /**
     * 处理缓存订单
     */
    public void disposeCachePurchases(Activity context, String orderNo) {
        // Builds a separate client only to replay held purchases for this orderNo; it sets neither
        // productId nor isConnect, so replayed purchases are reported with the productId the
        // singleton last held.
        this.orderNo = orderNo;
        billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Only a successful setup replays purchases; a failed setup ends silently.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryCachePurchases();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    /**
     * 开始购买
     */
    public void googlePay(SkuDetails skuDetail) {
        // Launches the Play purchase sheet on the stored activity and does so only after
        // initGooglePay's setup succeeded.
        if (isConnect) {
            BillingFlowParams billingParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetail)
                    .build();
            BillingResult billingResult = billingClient.launchBillingFlow(context, billingParams);
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                // 7 is the library's ITEM_ALREADY_OWNED code: an earlier purchase of this product
                // has not been consumed yet.
                if (billingResult.getResponseCode() == 7) {
                    ToastUtil.getInstance().show(context, "未能購買,正在處理上一筆訂單！");
                } else {
                    ToastUtil.getInstance().show(context, billingResult.getResponseCode() + ":Current region does not support Google payments");
                }
            }
        } else {
            ToastUtil.getInstance().show(context, "Current region does not support Google payments");
        }
    }

    /**
     * Forwards the purchase token and the Google order id, paired with the stored productId rather
     * than the SKU on the purchase, so every purchase in a batch is reported under the same
     * product.
     */
    void handlePurchase(Purchase purchase) {
        String developerPayload = purchase.getDeveloperPayload();
        String orderId = purchase.getOrderId();
        String originalJson = purchase.getOriginalJson();
        String packageName = purchase.getPackageName();
        String purchaseState = purchase.getPurchaseState() + "";
        String purchaseTime = purchase.getPurchaseTime() + "";
        String purchaseToken = purchase.getPurchaseToken();
        String signature = purchase.getSignature();
        String sku = purchase.getSku();
        notificationServerProcessing(context, productId, purchaseToken, purchase, orderId);
    }


    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> list) {
        int responseCode = billingResult.getResponseCode();
        // Each purchase in a successful update is reported separately; a user cancel, any error
        // code or a null list finishes the activity.
        if (responseCode == BillingClient.BillingResponseCode.OK && list != null) {
            for (Purchase purchase : list) {
                handlePurchase(purchase);
            }
        } else {
            context.finish();
        }
    }


    /**
     * 打开google支付
     */
    public void openGooglePay(BaseActivity context, String orderNo, String productId) {
        // All three values live in the singleton and are read later by the async callbacks, so a
        // second call before the first completes overwrites them.
        this.context = context;
        this.orderNo = orderNo;
        this.productId = productId;
        initGooglePay();
    }
}
