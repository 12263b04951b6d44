/*
 * Stand-in for Google Play Billing (com.android.billingclient.api, the 2.x API as the SDK calls it):
 * a billing service that cannot run here. Only the members the SDK calls. It answers unpaid: the
 * billing setup never succeeds (BILLING_UNAVAILABLE) and no purchase is ever made or found.
 */
package com.android.billingclient.api;

public class ConsumeParams {
    private String mPurchaseToken;

    private ConsumeParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    String getPurchaseToken() {
        return mPurchaseToken;
    }

    public static class Builder {
        private final ConsumeParams mParams = new ConsumeParams();

        private Builder() {
        }

        public Builder setDeveloperPayload(String developerPayload) {
            return this;
        }

        public Builder setPurchaseToken(String purchaseToken) {
            mParams.mPurchaseToken = purchaseToken;
            return this;
        }

        public ConsumeParams build() {
            return mParams;
        }
    }
}
