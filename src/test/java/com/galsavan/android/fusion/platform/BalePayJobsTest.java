/*
 * Drives the Bale pay plug-in through FusionHost: a fresh host per test with an account created on
 * the server, the game started and logged in, then BalePay.pay with one set of order fields. After
 * init, the order reaches XSDK's PaymentActivity and tapping its "ivAliPay" view ends in
 * onPayResult code 11. Before init the same call is refused with code 11 and a message, and no pay
 * screen is started. A third test only allocates, registers and cancels a sequence number in the
 * pay group.
 */
package com.galsavan.android.fusion.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.galsavan.android.fusion.example.FusionHost;
import com.galsavan.android.fusion.open.network.SequenceNumber;
import com.galsavan.android.fusion.open.parameters.PaymentParameters;
import com.seldenix.android.game.example.Host;
import com.seldenix.android.game.sdk.ui.PaymentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The Bale pay plug-in's job, called as the Fusion host calls it: the Fusion order from the
 * stand-in server, then XSDK's pay screen, whose stand-in payment answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class BalePayJobsTest {
    private FusionHost mFusion;

    @Before
    public void setUp() throws Exception {
        mFusion = new FusionHost();
        // The account the login step in the first test signs in with.
        mFusion.host.server.getAccounts().create("player01", "secret01");
    }

    @After
    public void tearDown() {
        mFusion.close();
    }

    /**
     * One fixed order; the same parameters go to both pay tests.
     */
    private static PaymentParameters gems() {
        PaymentParameters parameters = new PaymentParameters();
        parameters.setCpOrderId("cp-1");
        parameters.setProductId("gem60");
        parameters.setProductName("60宝石");
        parameters.setPrice(600);
        parameters.setRoleId("r7");
        parameters.setRoleName("hero");
        parameters.setRoleLevel("12");
        parameters.setServerId("1");
        parameters.setServerName("一区");
        return parameters;
    }

    @Test
    public void aFusionOrderGoesToXsdksPayScreenAndTheUnpaidAnswerReportsEleven() {
        mFusion.startGame();
        mFusion.login("player01", "secret01");
        // pay is called with the game activity the host built, as the Fusion host would call it.
        mFusion.pay().pay(mFusion.game().get(), gems());
        // host.launch shows the pay screen the SDK asked for, so its views can be tapped.
        Activity screen = mFusion.host.launch(PaymentActivity.class);
        Host.tap(screen, "ivAliPay");
        // Index 1 of the recorded result is the code.
        assertEquals(11, mFusion.waitForResult("onPayResult").get(1));
    }

    @Test
    public void beforeInitTheOrderIsRefused() {
        // Only the plug-in is loaded: the permission step was declined and init has not finished.
        mFusion.startPlugIn();
        mFusion.pay().pay(mFusion.game().get(), gems());
        assertEquals(Arrays.asList("onPayResult", 11, "SDK未初始化"), mFusion.waitForResult("onPayResult"));
        // started drains the queue of started activities, so this sees everything started during
        // the test.
        assertFalse(mFusion.started(PaymentActivity.class));
    }

    /**
     * The order request marks its id in the pay group without an OkHttp call: cancelling the
     * group passes over it.
     */
    @Test
    public void cancellingThePayGroupPassesOverAnOrderIdWithoutACall() {
        // The id is registered in GROUP_PAY_REQUEST without any request being sent; the test
        // passes as long as cancelling the group throws nothing.
        int id = SequenceNumber.allocateSequenceNumber();
        SequenceNumber.getInstance().addSequenceNumber(id, SequenceNumber.GROUP_PAY_REQUEST);
        SequenceNumber.getInstance().cancelRequest(SequenceNumber.GROUP_PAY_REQUEST);
    }
}
