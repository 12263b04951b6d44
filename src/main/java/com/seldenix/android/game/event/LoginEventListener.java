package com.seldenix.android.game.event;

/**
 * 登录事件监听: 从创建起接收 EventCenter 的事件, 直到 detach.
 * Subclasses declare their handlers with {@link XSDKEventSubscribe}.
 */
public abstract class LoginEventListener {

    public LoginEventListener() {
        EventCenter.getInstance().register(this);
    }

    public void detach() {
        EventCenter.getInstance().unregister(this);
    }
}
