package com.seldenix.android.game.sdk.event;

import com.seldenix.android.game.event.EventCenter;

/**
 * 游戏接收 SDK 事件的基类: ModuleManager.registerSDKEventReceiver 调用 attach 后开始接收, detach 后停止.
 * Subclasses declare their handlers with {@link com.seldenix.android.game.event.XSDKEventSubscribe}.
 * A detached receiver may be attached again.
 */
public abstract class SDKEventReceiver {

    public void attach() {
        EventCenter.getInstance().register(this);
    }

    public void detach() {
        EventCenter.getInstance().unregister(this);
    }
}
