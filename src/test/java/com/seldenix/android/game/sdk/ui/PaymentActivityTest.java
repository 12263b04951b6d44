/*
 * Drives PaymentActivity against a local GameServer on behalf of a logged-in account. setUp starts
 * the server, points API_URL at it, creates an account, stores its aid and token in
 * CurrentLoginedUser, and attaches GameReceiver to collect pay events. Alipay's PayTask is
 * shadowed so payV2 returns the status a test puts in sResultStatus; WeChat answers go straight to
 * WeChatPayActivity.onResp. Tests tap buttons, then idle the main looper until one event arrives,
 * and check it against the server's order record and the result view on screen. tearDown detaches
 * the receiver, clears the user and stops the server, in that order.
 */
package com.seldenix.android.game.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.seldenix.android.game.event.XSDKEventSubscribe;
import com.seldenix.android.game.sdk.config.ConfigWrapper;
import com.seldenix.android.game.sdk.event.SDKEventReceiver;
import com.seldenix.android.game.sdk.manager.ModuleManager;
import com.seldenix.android.game.sdk.open.parameters.PaymentParameters;
import com.seldenix.android.game.sdk.open.response.PaymentResponse;
import com.seldenix.android.game.sdk.runtime.CurrentLoginedUser;
import com.seldenix.android.game.sdk.runtime.LoginUser;
import com.seldenix.android.game.server.Accounts;
import com.seldenix.android.game.server.GameServer;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * instrumentedPackages makes Robolectric instrument the Alipay package, which lets ShadowPayTask
 * take over PayTask methods.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.alipay.sdk.app", shadows = PaymentActivityTest.ShadowPayTask.class)
public class PaymentActivityTest {

    /** The Alipay cashier answering the status a test chooses (the stand-in itself answers unpaid). */
    @Implements(PayTask.class)
    public static class ShadowPayTask {
        /**
         * Static and kept across tests, so each test that taps Alipay must set it before tapping.
         */
        public static String sResultStatus;

        @Implementation
        protected Map<String, String> payV2(String orderInfo, boolean showLoading) {
            Map<String, String> result = new HashMap<String, String>();
            result.put("resultStatus", sResultStatus);
            result.put("result", "");
            return result;
        }
    }

    /** The game's receiver of the pay events 8 (paid), 9 (cancelled), 10 (failed). */
    public static class GameReceiver extends SDKEventReceiver {
        /**
         * Each entry is {event number, response, message}. awaitEvent removes entries from the
         * front one at a time.
         */
        final List<Object[]> events = new ArrayList<Object[]>();

        @XSDKEventSubscribe(event = 8)
        void onPaySucceed(PaymentResponse response, String message) {
            events.add(new Object[]{8, response, message});
        }

        @XSDKEventSubscribe(event = 9)
        void onPayCancel(PaymentResponse response, String message) {
            events.add(new Object[]{9, response, message});
        }

        @XSDKEventSubscribe(event = 10)
        void onPayFailed(PaymentResponse response, String message) {
            events.add(new Object[]{10, response, message});
        }
    }

    private final GameReceiver mReceiver = new GameReceiver();
    private GameServer mServer;
    private Application mApplication;

    @Before
    public void setUp() throws Exception {
        mApplication = RuntimeEnvironment.getApplication();
        ModuleManager.setApplicationContext(mApplication);
        mServer = new GameServer(0);
        mServer.start();
        ConfigWrapper.getInstance().put(ConfigWrapper.API_URL, mServer.getApiUrl());
        // A fresh account on the test server, whose aid and token become the current login so the
        // order request runs as this payer.
        Accounts.Account payer = mServer.getAccounts().create("payer01", "secret01");
        CurrentLoginedUser.getInstance().put(LoginUser.AID, String.valueOf(payer.aid));
        CurrentLoginedUser.getInstance().put(LoginUser.LOGIN_TOKEN, payer.token);
        mReceiver.attach();
    }

    @After
    public void tearDown() {
        mReceiver.detach();
        CurrentLoginedUser.getInstance().clear();
        mServer.stop();
    }

    private PaymentActivity startPayment() {
        PaymentParameters parameters = new PaymentParameters();
        // 1234 is shown as 12.34 on screen, and the server's order and the response must both
        // carry 1234.
        parameters.setAmount(1234);
        parameters.setProductName("120钻石");
        Intent intent = new Intent(mApplication, PaymentActivity.class);
        intent.putExtra(PaymentActivity.BUNDLE_PAYMENT_PARCELABLE, parameters);
        return Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
    }

    private static View view(PaymentActivity activity, String id) {
        // Resolves the id by name in the app's own package and returns null for an unknown name.
        return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    /** Taps as a user does: more than BtnClickUtil's 500 ms after the last tap. */
    private static void tap(View view) throws InterruptedException {
        // 510 ms clears the 500 ms window with a 10 ms margin, so the tap is not discarded as a
        // double tap.
        Thread.sleep(510);
        view.performClick();
    }

    /**
     * Depth-first search for a TextView whose text equals the given text exactly. A match counts
     * only if it is actually shown.
     */
    private static boolean isShowingText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (isShowingText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The order request and the cashier's thread answer on the main looper, which runs only when idled. */
    private Object[] awaitEvent() throws InterruptedException {
        // Waits up to 15 s, idling the main looper on each pass and sleeping 10 ms so the server
        // and pay threads can progress.
        long deadline = System.currentTimeMillis() + 15000;
        while (mReceiver.events.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Exactly one event: zero means a timeout, and two would mean a duplicate send.
        assertEquals(1, mReceiver.events.size());
        return mReceiver.events.remove(0);
    }

    @Test
    public void theScreenShowsTheAmountAndBothPayChoicesAndWeChatIsNotInstalled() throws Exception {
        PaymentActivity activity = startPayment();

        assertEquals("12.34", ((TextView) view(activity, "tvRechargeAmount")).getText().toString());
        assertTrue(view(activity, "ivAliPay").isShown());
        assertTrue(view(activity, "ivWechatPay").isShown());

        // Robolectric has no WeChat app installed, so the tap only shows the install toast, leaves
        // the choices on screen and sends no event.
        tap(view(activity, "ivWechatPay"));
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        assertTrue(view(activity, "ivWechatPay").isShown());
        assertTrue(mReceiver.events.isEmpty());
    }

    @Test
    public void theAlipayStatusPicksTheResultViewAndTheEvent() throws Exception {
        String[][] cases = {
                // status, event, message, the text the result view shows
                {"9000", "8", "支付成功", "支付成功"},
                {"6001", "9", "支付已取消", "支付已取消"},
                {"4000", "10", "支付失败", "支付失败"},
                {"8000", "10", "支付结果确认中", null},
        };
        // Builds a fresh activity for each case. awaitEvent removes each event, so the shared
        // receiver starts every case empty.
        for (String[] c : cases) {
            ShadowPayTask.sResultStatus = c[0];
            PaymentActivity activity = startPayment();
            tap(view(activity, "ivAliPay"));

            Object[] event = awaitEvent();
            // The status string is the message, so a failure names the case.
            assertEquals(c[0], Integer.parseInt(c[1]), event[0]);
            assertEquals(c[0], c[2], event[2]);
            PaymentResponse response = (PaymentResponse) event[1];
            // The response's order id must find the order the server recorded for this payment.
            Accounts.Order order = mServer.getAccounts().order(response.getOrderID());
            assertEquals(c[0], 1234, order.amount);
            assertEquals(c[0], 1234, response.getAmount());
            if (c[3] != null) {
                assertTrue(c[0], isShowingText(activity.getWindow().getDecorView(), c[3]));
                assertFalse(c[0], view(activity, "ivAliPay").isShown());
                assertFalse(c[0], activity.isFinishing());
                // Only the cancel case checks that continuing brings the pay choices back.
                if ("6001".equals(c[0])) {
                    tap(view(activity, "btnContinueRecharge"));
                    assertTrue(view(activity, "ivAliPay").isShown());
                }
            } else {
                // Confirming: no result view, the screen closes.
                assertTrue(c[0], activity.isFinishing());
            }
        }
    }

    @Test
    public void aWeChatAnswerWithoutPrepayIdStillReachesTheGame() throws Exception {
        PaymentActivity activity = startPayment();
        // The callback activity is created on its own, and onResp is called directly as the WeChat
        // SDK would call it.
        WeChatPayActivity callback = Robolectric.buildActivity(WeChatPayActivity.class).create().get();
        PayResp resp = new PayResp();
        // The test expects -2 to produce event 9, cancelled.
        resp.errCode = -2;

        callback.onResp(resp);

        Object[] event = awaitEvent();
        assertEquals(9, event[0]);
        // No prepay id was set, so the order id handed to the game is the empty string rather than
        // null.
        assertEquals("", ((PaymentResponse) event[1]).getOrderID());
        // The payment screen already open must show the cancelled result.
        assertTrue(isShowingText(activity.getWindow().getDecorView(), "支付已取消"));
    }
}
