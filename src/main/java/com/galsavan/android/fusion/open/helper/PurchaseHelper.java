/*
 * Wraps its own PurchaseProcessor and passes a sign-content delegate and the payment preparation
 * call through to it.
 */
package com.galsavan.android.fusion.open.helper;

import android.content.Context;

import com.galsavan.android.common.annotation.KeepIt;
import com.galsavan.android.fusion.purchase.PurchaseProcessor;
import com.galsavan.android.fusion.open.parameters.PaymentParameters;

@KeepIt
public class PurchaseHelper {
	private static final String TAG = PurchaseHelper.class.getSimpleName();

	/**
	 * Supplies the content to be signed for a payment; FusionPluginPayHelper implements it by
	 * forwarding to its subclass.
	 */
	public interface IPurchaseHelperDelegate {

		String getSignContent(PaymentParameters parameters);
	}

	private PurchaseProcessor mPurchaseProcessor = new PurchaseProcessor();

	@KeepIt
	public void setDelegate(IPurchaseHelperDelegate delegate){
		mPurchaseProcessor.setDelegate(delegate);
	}

	public void payPrepar(Context context, String extraParameters, PaymentParameters parameters) {
		mPurchaseProcessor.payPrepar(context, extraParameters, parameters);
	}
}
