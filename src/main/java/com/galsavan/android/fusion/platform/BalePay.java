/*
 * Connects the fusion payment plugin to the BaleSDK singleton. The public pay adjusts the
 * parameters and hands them to the inherited payPrepar step with a currency string. The protected
 * six-argument pay overload receives order id, timestamp, nonce, signature and extra, and forwards
 * them to BaleSDK with the activity captured at construction.
 */
package com.galsavan.android.fusion.platform;

import android.app.Activity;

import com.galsavan.android.common.annotation.KeepIt;
import com.galsavan.android.fusion.FusionSDK;
import com.galsavan.android.fusion.open.helper.FusionPluginPayHelper;
import com.galsavan.android.fusion.open.parameters.PaymentParameters;
import com.galsavan.android.fusion.open.utils.FusionAider;
import com.galsavan.android.fusion.utils.Arrays;

public class BalePay extends FusionPluginPayHelper {

    private static final String TAG = "Fusion_" + BalePay.class.getSimpleName();
    /**
     * isSupportMethod checks membership in this array, so "pay" is the only method this plugin
     * reports as supported.
     */
    private String[] supportedMethods = {"pay"};
    /**
     * Set once in the constructor and used by the protected pay overload in place of the activity
     * passed to the public pay.
     */
    private Activity activity;

    @KeepIt
    public BalePay(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected String getSignContent(PaymentParameters parameters) {
        return BaleSDK.getInstance().getSignContent(parameters);
    }

    @Override
    public boolean isSupportMethod(String method) {
        return Arrays.contain(supportedMethods, method);
    }

    @Override
    public void pay(Activity activity, PaymentParameters parameters) {
        // Both conditions must hold for the flag to be set; in debug mode, or for any other app
        // id, the parameters pass through unchanged.
        if (!FusionAider.isDebugMode() && FusionSDK.getInstance().getAppId() == 1037) {
            //应用1037在非调试模式下使用定价支付
            parameters.setFixedPayments(true);
        }
        payPrepar(activity, "RMB", parameters);
    }

    @Override
    protected void pay(String orderId, String timestamp, String nonce, String signature, String extra, PaymentParameters parameters) {
        // Uses the field set in the constructor, not the activity given to the public pay.
        BaleSDK.getInstance().pay(activity, orderId, timestamp, nonce, signature, extra, parameters);
    }

}
