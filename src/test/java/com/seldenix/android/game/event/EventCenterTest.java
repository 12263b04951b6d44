/*
 * Tests how EventCenter matches posted events to @XSDKEventSubscribe handlers, by event id and by
 * whether the posted arguments fit the handler's parameter types, and how attach and detach,
 * including a detach from inside a handler, start and stop delivery. Handlers append a line to
 * mLog, so each test checks deliveries and their order. EventCenter is one shared instance, so
 * every receiver a test attaches is unregistered after it.
 */
package com.seldenix.android.game.event;

import static org.junit.Assert.assertEquals;

import com.seldenix.android.game.sdk.event.SDKEventReceiver;
import com.seldenix.android.game.sdk.open.response.LoginResponse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventCenterTest {

    private final List<String> mLog = new ArrayList<String>();
    /**
     * Every receiver a test attached; detachAll unregisters them after each test so their handlers
     * do not receive the next test's posts.
     */
    private final List<Object> mAttached = new ArrayList<Object>();

    /** Shaped like BaleSDK's receiver: package-private handlers, detaches itself on exit (15). */
    private class GameReceiver extends SDKEventReceiver {
        @XSDKEventSubscribe(event = 2)
        void onInitFailed(int errorCode, String message) {
            mLog.add("2:" + errorCode + ":" + message);
        }

        @XSDKEventSubscribe(event = 4)
        void onLoginSuccess(LoginResponse response, boolean switchAccount, boolean fromFloatWindow, String message) {
            mLog.add("4:" + response + ":" + switchAccount + ":" + fromFloatWindow + ":" + message);
        }

        @XSDKEventSubscribe(event = 5)
        void onLoginFailed(boolean switchAccount, boolean fromFloatWindow, String message) {
            mLog.add("5:" + switchAccount + ":" + fromFloatWindow + ":" + message);
        }

        @XSDKEventSubscribe(event = 15)
        void onExitSuccess(String message) {
            mLog.add("15:" + message);
            detach();
        }
    }

    @After
    public void detachAll() {
        for (Object receiver : mAttached) {
            EventCenter.getInstance().unregister(receiver);
        }
    }

    private GameReceiver attachedGameReceiver() {
        GameReceiver receiver = new GameReceiver();
        receiver.attach();
        mAttached.add(receiver);
        return receiver;
    }

    @Test
    public void aHandlerGetsExactlyItsIdWithArgumentsThatFit() {
        attachedGameReceiver();
        LoginResponse response = new LoginResponse();

        EventCenter.getInstance().post(2, -3, "bad");
        // A String where the int is expected, too few arguments, and null for a boolean parameter
        // do not fit and are dropped; null for the LoginResponse fits, and event 3 has no handler
        // here, giving three lines.
        EventCenter.getInstance().post(2, "-3", "bad");
        EventCenter.getInstance().post(2, -3);
        EventCenter.getInstance().post(4, response, true, false, null);
        EventCenter.getInstance().post(4, null, false, true, "ok");
        EventCenter.getInstance().post(4, response, null, false, "ok");
        EventCenter.getInstance().post(3, "not initialized");

        assertEquals(3, mLog.size());
        assertEquals("2:-3:bad", mLog.get(0));
        assertEquals("4:" + response + ":true:false:null", mLog.get(1));
        assertEquals("4:null:false:true:ok", mLog.get(2));
    }

    @Test
    public void aReceiverDetachedInItsHandlerGetsNothingMoreUntilAttachedAgain() {
        GameReceiver receiver = attachedGameReceiver();

        EventCenter.getInstance().post(15, "退出游戏");
        // The first exit detaches the receiver inside its own handler, so the second exit and the
        // event 2 after it are not delivered until attach is called again.
        EventCenter.getInstance().post(15, "退出游戏");
        EventCenter.getInstance().post(2, 1, "after exit");
        receiver.attach();
        EventCenter.getInstance().post(2, 1, "again");

        assertEquals(2, mLog.size());
        assertEquals("15:退出游戏", mLog.get(0));
        assertEquals("2:1:again", mLog.get(1));
    }

    @Test
    public void aLoginEventListenerReceivesFromConstructionUntilDetachAndMayPostInItsHandler() {
        attachedGameReceiver();
        // As PostLoginProcessing.attach: failure 10005 is posted again as event 5.
        LoginEventListener listener = new LoginEventListener() {
            @XSDKEventSubscribe(event = 10005)
            void onLoginFailed(boolean isSwitchAccount, boolean fromFloatWindow, String resultDesc) {
                mLog.add("10005");
                EventCenter.getInstance().post(5, isSwitchAccount, fromFloatWindow, resultDesc);
            }
        };
        // The test never attaches the listener, yet it receives because it registers on
        // construction; it is kept here so detachAll removes it even if the test fails.
        mAttached.add(listener);

        // The handler logs before it reposts, so "10005" comes first, and the repost reaches
        // GameReceiver as event 5 with the same arguments.
        EventCenter.getInstance().post(10005, true, false, "wrong password");
        listener.detach();
        // Not delivered after detach, so the log stays at two lines.
        EventCenter.getInstance().post(10005, false, false, "after detach");

        assertEquals(2, mLog.size());
        assertEquals("10005", mLog.get(0));
        assertEquals("5:true:false:wrong password", mLog.get(1));
    }
}
