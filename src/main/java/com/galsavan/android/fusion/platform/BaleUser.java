/*
 * Connects the fusion user plugin to the BaleSDK singleton. login, logout, exit and
 * submitExtraData each forward to the BaleSDK method of the same name with the activity captured
 * at construction. init runs the base init, then passes FusionSDK's SDK parameters to
 * BaleSDK.init, whose outcome arrives later through BaleSDK's event receiver.
 */
package com.galsavan.android.fusion.platform;

import android.app.Activity;

import com.galsavan.android.common.annotation.KeepIt;
import com.galsavan.android.fusion.FusionSDK;
import com.galsavan.android.fusion.open.helper.FusionPluginUserHelper;
import com.galsavan.android.fusion.open.parameters.ExtraParameters;
import com.galsavan.android.fusion.utils.Arrays;

public class BaleUser extends FusionPluginUserHelper {

    private static final String TAG = "Fusion_" + BaleUser.class.getSimpleName();
    /**
     * isSupportMethod accepts only these four names; init is not among them.
     */
    private String[] supportedMethods = {"login", "submitExtraData", "logout", "exit"};
    private Activity activity;

    @KeepIt
    public BaleUser(Activity activity) {
        // Stored once and passed to every BaleSDK call, regardless of which activity is current
        // later.
        this.activity = activity;
    }

    @Override
    public void exit() {
        BaleSDK.getInstance().exit(activity);
    }

    @Override
    public void init() {
        // The base init runs before BaleSDK reads "fusion_debug_mode" from the parameters and
        // starts initialization.
        super.init();
        BaleSDK.getInstance().init(activity, FusionSDK.getInstance().getSDKParams());
    }

    @Override
    public boolean isSupportMethod(String method) {
        return Arrays.contain(supportedMethods, method);
    }

    @Override
    public void login() {
        BaleSDK.getInstance().login(activity);
    }

    @Override
    public void logout() {
        BaleSDK.getInstance().logout(activity);
    }

    @Override
    public void submitExtraData(ExtraParameters extraParameters) {
        // Any exception from BaleSDK is swallowed here, so submitting extra data never throws to
        // the caller.
        try {
            BaleSDK.getInstance().submitExtraData(activity, extraParameters);
        } catch (Exception ignored) {
        }
    }


}
