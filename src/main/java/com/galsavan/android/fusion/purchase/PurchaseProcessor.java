/*
 * Turns one PaymentParameters into the string map of an order request. setDelegate must run first,
 * because payPrepar asks the delegate for the sign content. payPrepar then keeps the context and
 * replaces orderParams, and getContext and getOrderParams hand these to the code that posts the
 * order.
 */
package com.galsavan.android.fusion.purchase;

import android.content.Context;
import android.util.Log;

import com.galsavan.android.fusion.FusionSDK;
import com.galsavan.android.fusion.open.helper.PurchaseHelper;
import com.galsavan.android.fusion.open.parameters.PaymentParameters;

import java.util.HashMap;
import java.util.Map;

/**
 * Prepares one purchase: the fields of the order request, with the content to sign that the
 * delegate gives. The pay helper then posts them as the order.
 */
public class PurchaseProcessor {

	private static final String TAG = "Fusion_" + PurchaseProcessor.class.getSimpleName();

	/**
	 * Stays null until setDelegate runs; without it payPrepar throws at the sign content step,
	 * before orderParams is replaced.
	 */
	private PurchaseHelper.IPurchaseHelperDelegate delegate = null;

	private Context context = null;

	/**
	 * Starts as an empty map, so getOrderParams called before payPrepar returns an empty map, not
	 * null.
	 */
	private Map<String, String> orderParams = new HashMap<String, String>();

	public void setDelegate(PurchaseHelper.IPurchaseHelperDelegate delegate) {
		this.delegate = delegate;
	}

	/**
	 * @param extraParameters the currency, e.g. RMB
	 */
	public void payPrepar(Context context, String extraParameters, PaymentParameters parameters) {
		Log.i(TAG, "# II: payPrepar: " + parameters.getProductId());
		this.context = context;
		Map<String, String> params = new HashMap<String, String>();
		// "" + value turns null into the text "null"; rolename, notifyurl and ext are put as they
		// are, so they may be null.
		params.put("appid", "" + FusionSDK.getInstance().getAppId());
		params.put("cporderid", "" + parameters.getCpOrderId());
		params.put("productid", "" + parameters.getProductId());
		params.put("productname", "" + parameters.getProductName());
		params.put("price", "" + parameters.getPrice());
		// The fixed flag is sent as "1" or "0".
		params.put("fixed", parameters.isFixedPayments() ? "1" : "0");
		params.put("currency", "" + extraParameters);
		params.put("serverid", "" + parameters.getServerId());
		params.put("roleid", "" + parameters.getRoleId());
		params.put("rolename", parameters.getRoleName());
		params.put("notifyurl", parameters.getNotifyUrl());
		params.put("ext", parameters.getExtension());
		params.put("signcontent", "" + delegate.getSignContent(parameters));
		// The whole map is replaced, so a map returned earlier by getOrderParams keeps the old
		// fields.
		orderParams = params;
	}

	public Context getContext() {
		return context;
	}

	public Map<String, String> getOrderParams() {
		return orderParams;
	}

}
