/*
 * Runs the SDK's pay flow against Host's server. setUp starts the game and waits for initialize's
 * event 1, so each test begins initialized and logged out, and login() logs in from the account
 * screen. pay() always asks for amount 600 with one product name. tap() waits 510 ms before each
 * tap, and assertOrderOf looks up the server's order by the order id in the PaymentResponse. A pay
 * result comes back to the game as event 8 or 9, with the PaymentResponse at element 1 and a
 * message at element 2; one test replaces Alipay's PayTask with a Robolectric shadow so that it
 * answers paid.
 */
package com.seldenix.android.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.seldenix.android.game.example.GameActivity;
import com.seldenix.android.game.example.Host;
import com.seldenix.android.game.sdk.open.parameters.PaymentParameters;
import com.seldenix.android.game.sdk.open.response.PaymentResponse;
import com.seldenix.android.game.sdk.ui.AccountActivity;
import com.seldenix.android.game.sdk.ui.PaymentActivity;
import com.seldenix.android.game.sdk.ui.PaymentActivityTest;
import com.seldenix.android.game.server.Accounts;
import com.seldenix.android.game.server.GameServer;
import com.seldenix.android.game.server.Json;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Pay as the host example runs it: log in, XSDK.pay, the pay screen, the order from the stand-in
 * server, the Alipay stand-in's answer, the result view, the pay events back to the game.
 */
@RunWith(RobolectricTestRunner.class)
public class XSDKPayJobsTest {
    private Host mHost;
    /**
     * Kept from setUp, because pay() and countOf() both use this activity.
     */
    private GameActivity mGame;

    @Before
    public void setUp() throws Exception {
        mHost = new Host();
        mHost.server.getAccounts().create("player01", "secret01");
        mGame = mHost.startGame();
        mHost.waitForEvent(1);
    }

    @After
    public void tearDown() {
        mHost.close();
    }

    private void login() {
        mHost.logIn(mHost.launch(AccountActivity.class), "player01", "secret01");
    }

    private void pay() throws Exception {
        PaymentParameters parameters = new PaymentParameters();
        // The amount is in hundredths: 600 is shown as 6.00 on the pay screen.
        parameters.setAmount(600);
        parameters.setProductName("60钻石");
        XSDK.pay(mGame, parameters);
    }

    /** The player taps as people do, well after the last tap (BtnClickUtil drops quick repeats). */
    private static void tap(Activity activity, String id) throws InterruptedException {
        Thread.sleep(510);
        Host.tap(activity, id);
    }

    /** The order the server placed for the response, checked against what the game asked. */
    private void assertOrderOf(List<Object> event) {
        PaymentResponse response = (PaymentResponse) event.get(1);
        // The order id in the response selects the server's order, and both the order and the
        // response must carry the 600 and the product name the game asked for.
        Accounts.Order order = mHost.server.getAccounts().order(response.getOrderID());
        assertEquals(600, order.amount);
        assertEquals("60钻石", order.productName);
        assertEquals(600, response.getAmount());
    }

    @Test
    public void alipayAnswersUnpaidThenTheCancelViewAndBackToTheGame() throws Exception {
        login();
        pay();
        PaymentActivity screen = mHost.launch(PaymentActivity.class);
        assertEquals("6.00", Host.<android.widget.TextView>view(screen, "tvRechargeAmount").getText().toString());

        // Without the shadow config, Alipay answers unpaid, which gives event 9 and switches the
        // screen to the result view: the continue button shows and the Alipay icon is gone.
        tap(screen, "ivAliPay");
        List<Object> event = mHost.waitForEvent(9);
        assertOrderOf(event);
        assertEquals("支付已取消", event.get(2));
        assertTrue(Host.view(screen, "btnContinueRecharge").isShown());
        assertFalse(Host.view(screen, "ivAliPay").isShown());

        tap(screen, "btnBackGame");
        assertTrue(screen.isFinishing());
        // Going back to the game adds no second event 9, so exactly one is recorded.
        assertEquals(1, countOf(9));
    }

    @Test
    @Config(instrumentedPackages = "com.alipay.sdk.app", shadows = PaymentActivityTest.ShadowPayTask.class)
    public void alipayAnsweringPaidShowsTheSucceedViewAndGivesEvent8() throws Exception {
        // The shadow reads this static status when the tap reaches Alipay, so it must be set
        // before the tap.
        PaymentActivityTest.ShadowPayTask.sResultStatus = "9000";
        login();
        pay();
        PaymentActivity screen = mHost.launch(PaymentActivity.class);

        tap(screen, "ivAliPay");
        List<Object> event = mHost.waitForEvent(8);
        assertOrderOf(event);
        assertEquals("支付成功", event.get(2));
        assertTrue(Host.view(screen, "btnBackGame").isShown());

        tap(screen, "btnBackGame");
        assertTrue(screen.isFinishing());
        // A paid answer gives event 8 and no event 9, even after leaving the screen.
        assertFalse(mHost.received(9));
    }

    @Test
    public void anAlipayOrderWithoutExtendIsTakenAsPlacedAndShowsTheServersMessage() throws Exception {
        // This route answers the Alipay order call with code 200 and no extend field; the SDK then
        // shows the server's message as a toast.
        mHost.server.route(GameServer.API + "/pay/order_ali", new GameServer.Route() {
            @Override
            public GameServer.Reply handle(GameServer.Request request) {
                return GameServer.Reply.json(200, "订单已受理", Json.object("order_no", "A1", "amount", 600));
            }
        });
        login();
        pay();
        PaymentActivity screen = mHost.launch(PaymentActivity.class);

        // The toast count is taken before the tap, so the wait is met only by a toast shown after
        // it.
        final int toasts = ShadowToast.shownToastCount();
        tap(screen, "ivAliPay");
        mHost.waitFor("the order's toast", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.shownToastCount() > toasts;
            }
        });
        assertEquals("订单已受理", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatIsMissingAndClosingThePayScreenGivesEvent9() throws Exception {
        login();
        pay();
        PaymentActivity screen = mHost.launch(PaymentActivity.class);

        tap(screen, "ivWechatPay");
        // WeChat is not installed in the Robolectric environment, so the tap shows a toast and
        // leaves the pay options on screen.
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.view(screen, "ivWechatPay").isShown());

        tap(screen, "ivBack");
        List<Object> event = mHost.waitForEvent(9);
        // Closing the screen before any order gives event 9 with an empty order id but the
        // requested amount of 600.
        assertEquals("", ((PaymentResponse) event.get(1)).getOrderID());
        assertEquals(600, ((PaymentResponse) event.get(1)).getAmount());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void payBeforeLoginGivesEvent7AndASecondPayWhileTheScreenShowsIsIgnored() throws Exception {
        Activity loginScreen = mHost.launch(AccountActivity.class);
        pay();
        // Pay before login gives event 7, and no pay screen is requested.
        mHost.waitForEvent(7);
        assertFalse(payScreenStarted());

        mHost.logIn(loginScreen, "player01", "secret01");
        pay();
        PaymentActivity screen = mHost.launch(PaymentActivity.class);
        // A second pay while the pay screen is open requests no second pay screen.
        pay();
        assertFalse(payScreenStarted());

        tap(screen, "ivBack");
        // Once the open pay screen has been closed, pay opens a new pay screen.
        pay();
        mHost.launch(PaymentActivity.class);
    }

    /** Whether the SDK asked Android for a pay screen since the last look. */
    private boolean payScreenStarted() {
        boolean started = false;
        Intent next;
        // Every recorded activity start is drained, so the next call sees only the starts made
        // after this one.
        while ((next = shadowOf(mHost.app).getNextStartedActivity()) != null) {
            started |= next.getComponent() != null
                    && PaymentActivity.class.getName().equals(next.getComponent().getClassName());
        }
        return started;
    }

    private int countOf(int id) {
        int count = 0;
        for (List<Object> event : mGame.events) {
            // The int id is boxed to an Integer, so equals matches the Integer stored at element 0
            // of each event.
            if (event.get(0).equals(id)) {
                count++;
            }
        }
        return count;
    }
}
