/*
 * Stand-in for Google Play Billing (com.android.billingclient.api, the 2.x API as the SDK calls it):
 * a billing service that cannot run here. Only the members the SDK calls. It answers unpaid: the
 * billing setup never succeeds (BILLING_UNAVAILABLE) and no purchase is ever made or found.
 */
package com.android.billingclient.api;

import org.json.JSONObject;

import java.util.List;

/**
 * A purchase as Google Play describes it: its JSON and signature. The stand-in never makes one.
 */
public class Purchase {
    private final String mOriginalJson;
    private final String mSignature;
    private final JSONObject mJson;

    public Purchase(String originalJson, String signature) throws org.json.JSONException {
        mOriginalJson = originalJson;
        mSignature = signature;
        mJson = new JSONObject(originalJson);
    }

    public String getDeveloperPayload() {
        return mJson.optString("developerPayload");
    }

    public String getOrderId() {
        return mJson.optString("orderId");
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getPackageName() {
        return mJson.optString("packageName");
    }

    public int getPurchaseState() {
        return mJson.optInt("purchaseState");
    }

    public long getPurchaseTime() {
        return mJson.optLong("purchaseTime");
    }

    public String getPurchaseToken() {
        return mJson.optString("purchaseToken");
    }

    public String getSignature() {
        return mSignature;
    }

    public String getSku() {
        return mJson.optString("productId");
    }

    public boolean isAcknowledged() {
        return mJson.optBoolean("acknowledged", true);
    }

    public static class PurchasesResult {
        private final List<Purchase> mPurchaseList;

        PurchasesResult(BillingResult billingResult, List<Purchase> purchaseList) {
            mPurchaseList = purchaseList;
        }

        public List<Purchase> getPurchasesList() {
            return mPurchaseList;
        }
    }
}
