package com.galsavan.android.fusion.open.iface;

import com.galsavan.android.common.annotation.KeepIt;

/**
 * Calls every plugin answers: the host asks before calling a method by name.
 */
public interface IPluginBase {

	@KeepIt
	boolean isSupportMethod(String methodName);

}
