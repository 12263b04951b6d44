/*
 * Checks BaleSDK's inited and logined flags and its handling of switched logins and exit by
 * posting numbered events straight to XSDK's EventCenter, instead of running the real SDK screens.
 * Each test starts the plug-in through FusionHost, which resets the BaleSDK singleton, then posts
 * events with their arguments and reads the flags or the results the game activity recorded. The
 * order of posts matters: event 1 must come before the login events for the flags to change as
 * asserted.
 */
package com.galsavan.android.fusion.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galsavan.android.fusion.example.FusionHost;
import com.seldenix.android.game.event.EventCenter;
import com.seldenix.android.game.sdk.open.response.LoginResponse;
import com.seldenix.android.game.sdk.ui.AccountActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The rules of BaleSDK the plug-in's jobs rest on, driven by the XSDK events it subscribes to.
 */
@RunWith(RobolectricTestRunner.class)
public class BaleSDKTest {
    private FusionHost mFusion;
    /**
     * Captured once per test instance; FusionHost resets the singleton's fields in place, so this
     * reference sees the fresh state.
     */
    private final BaleSDK mSdk = BaleSDK.getInstance();

    @Before
    public void setUp() throws Exception {
        mFusion = new FusionHost();
    }

    @After
    public void tearDown() {
        mFusion.close();
    }

    /**
     * Posts one event with its arguments, in the order the receiver reads them.
     */
    private static void post(int event, Object... args) {
        EventCenter.getInstance().post(event, args);
    }

    private static LoginResponse account(String token) {
        LoginResponse response = new LoginResponse();
        response.setUid("100010001");
        response.setToken(token);
        return response;
    }

    @Test
    public void stateBeforeInitRefusesLoginThenFollowsLoginAndLogout() {
        mFusion.startPlugIn();
        // A login before init must leave the SDK uninited and start nothing.
        mFusion.user().login();
        assertFalse(mSdk.isInited());

        post(1, "初始化成功");
        assertTrue(mSdk.isInited());
        assertFalse(mSdk.isLogined());
        // A login event whose first flag is false sets logined; event 13 then clears it while
        // keeping inited.
        post(4, account("t1"), false, false, "登录成功");
        assertTrue(mSdk.isLogined());
        post(13, false, "退出账号");
        assertTrue(mSdk.isInited());
        assertFalse(mSdk.isLogined());
    }

    @Test
    public void aSwitchedLoginIsHeldForTheNextLoginOnlyUntilLogout() {
        mFusion.startPlugIn();
        post(1, "初始化成功");
        // With the first flag true the login is treated as a switch: the game gets onLogout with
        // code 8 and the event's message, and no login result.
        post(4, account("t2"), true, false, "登录成功");
        assertEquals(Arrays.asList("onLogout", 8, "登录成功"), mFusion.waitForResult("onLogout"));
        assertTrue(mFusion.results("onLoginResult").isEmpty());

        // The next login hands back the held token as a login result, once; a second login adds
        // nothing.
        mFusion.user().login();
        assertEquals(Arrays.asList("onLoginResult", 4, "SDK登录成功", "{\"utoken\":\"t2\"}"), mFusion.waitForResult("onLoginResult"));
        mFusion.user().login();
        assertEquals(1, mFusion.results("onLoginResult").size());

        // A new switch holds t3, but logout drops it, so the following login reports nothing more.
        post(4, account("t3"), true, false, "登录成功");
        mFusion.user().logout();
        mFusion.user().login();
        assertEquals(1, mFusion.results("onLoginResult").size());
    }

    @Test
    public void afterExitLoginStartsNothing() {
        mFusion.startGame();
        // Event 15 reports exit as true, after which a login must not start the account screen.
        post(15, "退出游戏");
        assertEquals(Arrays.asList("onExitResult", true), mFusion.waitForResult("onExitResult"));
        mFusion.user().login();
        assertFalse(mFusion.started(AccountActivity.class));
    }
}
