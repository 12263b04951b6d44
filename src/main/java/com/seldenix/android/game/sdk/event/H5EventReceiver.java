package com.seldenix.android.game.sdk.event;

import com.seldenix.android.game.event.EventCenter;

/**
 * H5 页面事件接收者的基类: H5BaseActivity.registerEventReceiver 调用 attach 后开始接收, detach 后停止.
 * Subclasses declare their handlers with {@link com.seldenix.android.game.event.XSDKEventSubscribe}.
 * A detached receiver may be attached again.
 */
public abstract class H5EventReceiver {

    public void attach() {
        EventCenter.getInstance().register(this);
    }

    public void detach() {
        EventCenter.getInstance().unregister(this);
    }
}
