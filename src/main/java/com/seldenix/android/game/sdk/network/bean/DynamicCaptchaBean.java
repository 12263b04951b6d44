package com.seldenix.android.game.sdk.network.bean;

/**
 * Captcha request result: seconds to wait before the next request.
 */
public class DynamicCaptchaBean extends BaseBean {
    private int mCoolDownSecond;

    public int getCoolDownSecond() {
        return mCoolDownSecond;
    }

    public void setCoolDownSecond(int coolDownSecond) {
        this.mCoolDownSecond = coolDownSecond;
    }
}
