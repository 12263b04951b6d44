/*
 * Base for user plugins that gives every IPluginUser operation an empty default, with
 * showAccountCenter returning false and init as an extra empty hook, so a subclass overrides only
 * what it supports; isSupportMethod stays abstract.
 */
package com.galsavan.android.fusion.open.helper;

import com.galsavan.android.common.annotation.KeepIt;
import com.galsavan.android.fusion.open.iface.IPluginUser;
import com.galsavan.android.fusion.open.parameters.ExtraParameters;

public abstract class FusionPluginUserHelper implements IPluginUser {

    @KeepIt
    public void init() {

    }

    @Override
    public abstract boolean isSupportMethod(String methodName);

    @Override
    public void login() {

    }

    @Override
    public boolean showAccountCenter() {
        return false;
    }

    @Override
    public void logout() {

    }

    @Override
    public void openVPlayer() {

    }

    @Override
    public void openForum() {

    }

    @Override
    public void switchLogin() {

    }

    @Override
    public void exit() {

    }

    @Override
    public void submitExtraData(ExtraParameters parameters) {

    }

    @Override
    public void loginCustom(String extraParameters) {

    }

}
