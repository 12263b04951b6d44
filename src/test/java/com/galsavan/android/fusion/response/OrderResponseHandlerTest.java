/*
 * Tests the Fusion order request against a local GameServer started on port 0, whose base URL is
 * read back with getBaseUrl. In the first test a FusionPluginPayHelper whose pay calls payPrepar
 * must, once the order is placed, reach the protected pay overload with an FS-prefixed order id
 * and the same PaymentParameters object. In the second, OrderResponseHandler posts a form
 * directly: a server-side refusal and then a non-JSON body both arrive at onError. Volley delivers
 * on the main looper, so await idles that looper until a callback has set mPaid or mError.
 */
package com.galsavan.android.fusion.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.galsavan.android.fusion.FusionSDK;
import com.galsavan.android.fusion.core.model.OrderInfo;
import com.galsavan.android.fusion.open.helper.FusionPluginPayHelper;
import com.galsavan.android.fusion.open.network.NetworkListener;
import com.galsavan.android.fusion.open.parameters.FusionParameters;
import com.galsavan.android.fusion.open.parameters.PaymentParameters;
import com.seldenix.android.game.server.FusionRoutes;
import com.seldenix.android.game.server.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OrderResponseHandlerTest {

    /**
     * Started before and stopped after each test, so routes changed in one test do not carry over.
     */
    private GameServer mServer;
    private Activity mGame;
    /**
     * Written in callbacks and read by await's loop; volatile makes each write visible to the
     * loop.
     */
    private volatile String[] mPaid;
    private volatile Object[] mError;

    @Before
    public void setUp() throws Exception {
        mServer = new GameServer(0);
        mServer.start();
        mGame = Robolectric.buildActivity(Activity.class).setup().get();
        FusionParameters parameters = new FusionParameters();
        parameters.put("fusion_order_url", mServer.getBaseUrl() + FusionRoutes.ORDER);
        FusionSDK.getInstance().init(mGame, parameters, null);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /** Volley answers on the main looper, which runs only when the test idles it. */
    private void await(String what) throws InterruptedException {
        // Gives up after 15 seconds, then the assertion names what was waited for.
        long deadline = System.currentTimeMillis() + 15000;
        while (mPaid == null && mError == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no " + what, mPaid != null || mError != null);
    }

    private static PaymentParameters order(String cpOrderId, long price) {
        PaymentParameters parameters = new PaymentParameters();
        parameters.setCpOrderId(cpOrderId);
        parameters.setProductId("gem60");
        parameters.setPrice(price);
        parameters.setNotifyUrl("http://127.0.0.1/notify");
        parameters.setExtension("role=7");
        return parameters;
    }

    @Test
    public void aPlacedOrderReachesThePayCallInItsOrder() throws Exception {
        final PaymentParameters parameters = order("cp-1", 600);
        // isSupportMethod accepts every method and the sign content is empty, so only the order
        // round trip is exercised.
        FusionPluginPayHelper helper = new FusionPluginPayHelper() {
            @Override
            public boolean isSupportMethod(String methodName) {
                return true;
            }

            @Override
            public void pay(Activity activity, PaymentParameters payment) {
                // Starts the order request with currency "RMB"; the result comes back through the
                // protected pay overload below.
                payPrepar(activity, "RMB", payment);
            }

            @Override
            protected void pay(String orderID, String timestamp, String nonce, String signature, String extra,
                               PaymentParameters payment) {
                // The parameters passed to payPrepar are the same object that reaches this
                // overload.
                assertSame(parameters, payment);
                mPaid = new String[]{orderID, timestamp, nonce, signature, extra};
            }

            @Override
            protected String getSignContent(PaymentParameters payment) {
                return "";
            }
        };

        helper.pay(mGame, parameters);
        await("pay call");

        // Checks each value the order step produced: an FS prefix, a ten-digit timestamp, an empty
        // nonce, a 32-character signature and the extension passed through as extra.
        assertTrue(mPaid[0].startsWith("FS"));
        assertTrue(mPaid[1].matches("\\d{10}"));
        assertEquals("", mPaid[2]);
        assertEquals(32, mPaid[3].length());
        assertEquals("role=7", mPaid[4]);
    }

    private void post(Map<String, String> form) {
        // The 41 given here is the sequence id that comes back as the first value in onError.
        OrderResponseHandler handler = new OrderResponseHandler(mGame, 41);
        handler.setUiDataListener(new NetworkListener<OrderInfo>() {
            @Override
            public void onError(int sequenceId, int errorCode, String errorMsg, Bundle extra) {
                mError = new Object[]{sequenceId, errorCode, errorMsg};
            }

            @Override
            public void onFinish(int sequenceId, OrderInfo resultInfo, Bundle extra) {
                // onFinish also ends await, so an unexpected success stops the wait and fails on
                // mError.
                mPaid = new String[]{resultInfo.getOrderId()};
            }
        });
        handler.sendPostRequest(mServer.getBaseUrl() + FusionRoutes.ORDER, form);
    }

    @Test
    public void aServerErrorAndABadBodyComeBackAsErrors() throws Exception {
        Map<String, String> form = new HashMap<String, String>();
        form.put("cporderid", "cp-2");
        // A price of 0 is refused by the server, which surfaces as error code 1001 with the
        // server's message.
        form.put("price", "0");
        post(form);
        await("server error");
        assertEquals(41, mError[0]);
        assertEquals(1001, mError[1]);
        assertEquals("支付金额错误", mError[2]);

        // Cleared so the second await waits for the new error rather than stopping at once.
        mError = null;
        // The order route now answers with an HTML body, which the handler reports as code -2 with
        // its format-error message.
        mServer.route(FusionRoutes.ORDER, new GameServer.Route() {
            @Override
            public GameServer.Reply handle(GameServer.Request request) {
                return GameServer.Reply.text("text/plain; charset=utf-8", "<html>busy</html>");
            }
        });
        post(form);
        await("bad body error");
        assertEquals(-2, mError[1]);
        assertEquals("服务器返回内容格式错误", mError[2]);
    }
}
