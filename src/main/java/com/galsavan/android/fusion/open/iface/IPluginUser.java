/*
 * Declares the user-account operations a plugin exposes: login variants, account center, logout,
 * account switching, exit and extra data submission. PLUGIN_TYPE is 1 for this kind.
 */
package com.galsavan.android.fusion.open.iface;

import com.galsavan.android.common.annotation.KeepIt;
import com.galsavan.android.fusion.open.parameters.ExtraParameters;

public interface IPluginUser extends IPluginBase {

	int PLUGIN_TYPE = 1;

	@KeepIt
	void login();
	@KeepIt
	void loginCustom(String extraParameters);

    @KeepIt
    boolean showAccountCenter();

	@KeepIt
	void logout();

	@KeepIt
	void openVPlayer();

	@KeepIt
	void openForum();

	@KeepIt
	void switchLogin();

	@KeepIt
	void exit();

	@KeepIt
	void submitExtraData(ExtraParameters parameters);

}
