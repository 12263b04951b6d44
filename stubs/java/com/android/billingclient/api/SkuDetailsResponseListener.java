/*
 * Stand-in for Google Play Billing (com.android.billingclient.api, the 2.x API as the SDK calls it):
 * a billing service that cannot run here. Only the members the SDK calls. It answers unpaid: the
 * billing setup never succeeds (BILLING_UNAVAILABLE) and no purchase is ever made or found.
 */
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
