package com.galsavan.android.fusion.open.iface;

import android.app.Activity;

import com.galsavan.android.common.annotation.KeepIt;
import com.galsavan.android.fusion.open.parameters.PaymentParameters;

/**
 * Pay-side plugin calls.
 */
public interface IPluginPay extends IPluginBase {

	/**
	 * Type id 2 marks pay plugins.
	 */
	int PLUGIN_TYPE = 2;

	@KeepIt
	void pay(Activity activity, PaymentParameters parameters);

}
