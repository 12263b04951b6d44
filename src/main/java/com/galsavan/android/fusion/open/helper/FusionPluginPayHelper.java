/*
 * Starts a payment by preparing a PurchaseProcessor, posting an order request and handing the
 * created order to the subclass. payPrepar sets the delegate, prepares the processor and requests
 * the order at once. OrderListener gets the reply and calls payWithOrder, which calls the abstract
 * pay. The processor is shared state: requestOrder reads back the context and order parameters
 * that payPrepar stored, so payPrepar must run first. The subclass decides what is signed through
 * getSignContent, which the processor reaches through the delegate.
 */
package com.galsavan.android.fusion.open.helper;

import android.app.Activity;
import android.content.Context;

import com.galsavan.android.common.annotation.KeepIt;
import com.galsavan.android.fusion.FusionSDK;
import com.galsavan.android.fusion.open.network.SequenceNumber;
import com.galsavan.android.fusion.response.OrderResponseHandler;
import com.galsavan.android.fusion.purchase.PurchaseProcessor;
import com.galsavan.android.fusion.open.iface.IPluginPay;
import com.galsavan.android.fusion.open.parameters.PaymentParameters;

public abstract class FusionPluginPayHelper implements IPluginPay {

	private static final String TAG = FusionPluginPayHelper.class.getSimpleName();

	/**
	 * Held per instance, so one helper's context and order parameters from its latest payPrepar
	 * are what requestOrder sends.
	 */
	private PurchaseProcessor purchaseProcessor = new PurchaseProcessor();

	/**
	 * Forwards the processor's sign-content request to this helper's abstract getSignContent.
	 */
	private PurchaseHelper.IPurchaseHelperDelegate purchaseDelegate = new PurchaseHelper.IPurchaseHelperDelegate() {
		@Override
		public String getSignContent(PaymentParameters parameters) {
			return FusionPluginPayHelper.this.getSignContent(parameters);
		}
	};

	@KeepIt
	protected void payPrepar(Context context, String extraParameters, PaymentParameters parameters) {
		// Set before payPrepar so the processor already has the delegate while it prepares.
		purchaseProcessor.setDelegate(purchaseDelegate);
		purchaseProcessor.payPrepar(context, extraParameters, parameters);
		// Each call draws a new sequence number, and run() is called directly, so the order
		// request is posted from the calling thread.
		new GenerateOrder(SequenceNumber.getInstance().getSequenceNumber(), parameters).run();
	}

	/**
	 * Posts the prepared order to the Fusion order URL under the given sequence number, marked in
	 * the pay group; OrderListener gets the reply.
	 */
	private void requestOrder(int sequenceNumber, PaymentParameters parameters) {
		// Registering in the pay group lets SequenceNumber.cancelRequest(GROUP_PAY_REQUEST) find
		// this request; OrderListener removes the entry when the reply arrives.
		SequenceNumber.getInstance().addSequenceNumber(sequenceNumber, SequenceNumber.GROUP_PAY_REQUEST);
		OrderResponseHandler handler = new OrderResponseHandler(purchaseProcessor.getContext(), sequenceNumber);
		handler.setUiDataListener(new OrderListener(this, parameters));
		handler.sendPostRequest(FusionSDK.getInstance().getSDKParams().getString("fusion_order_url"),
				purchaseProcessor.getOrderParams());
	}

	/**
	 * Hands a created order to the subclass's pay call.
	 */
	static void payWithOrder(FusionPluginPayHelper helper, String orderId, String sign, String timestamp, String nonce,
							 String payType, String channel, String notifyUrl, String extra,
							 PaymentParameters parameters) {
		helper.pay(orderId, timestamp, nonce, sign, extra, parameters);
	}

	@Override
	public abstract boolean isSupportMethod(String methodName);

	@Override
	public void pay(Activity activity, PaymentParameters parameters) {

	}

	@KeepIt
	protected abstract void pay(String orderID, String timestamp, String nonce, String signature, String extra,
								PaymentParameters parameters);

	@KeepIt
	protected abstract String getSignContent(PaymentParameters parameters);

	/**
	 * Requests an order with the captured sequence number and payment parameters when run.
	 */
	private class GenerateOrder implements Runnable {
		private int sequenceNumber = 0;
		private PaymentParameters parameters = null;

		GenerateOrder(int sequenceNumber, PaymentParameters parameters) {
			this.sequenceNumber = sequenceNumber;
			this.parameters = parameters;
		}

		@Override
		public void run() {
			requestOrder(sequenceNumber, parameters);
		}

	}

}
