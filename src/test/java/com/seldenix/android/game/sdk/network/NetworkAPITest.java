/*
 * Calls NetworkAPI's request methods against a GameServer started for each test and checks how
 * each reply reaches the UiDataListener. Success gives a parsed bean, and a server error gives the
 * server's code and message. A body that is not JSON, an empty body and a server that is gone each
 * give their own negative code. Every call passes its own sequence number. Where it is checked, a
 * Bundle passed with the request must come back unchanged with the answer.
 */
package com.seldenix.android.game.sdk.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.seldenix.android.game.network.UiDataListener;
import com.seldenix.android.game.sdk.config.ConfigWrapper;
import com.seldenix.android.game.sdk.network.bean.LoginPasswordBean;
import com.seldenix.android.game.sdk.network.bean.LoginTokenBean;
import com.seldenix.android.game.sdk.network.bean.PaymentCommonOrderBean;
import com.seldenix.android.game.sdk.network.bean.RegisterRandBean;
import com.seldenix.android.game.sdk.network.bean.SimpleRegisterBean;
import com.seldenix.android.game.sdk.network.bean.TimestampBean;
import com.seldenix.android.game.sdk.network.bean.UpgradeBean;
import com.seldenix.android.game.sdk.network.parameter.LoginPasswordParameters;
import com.seldenix.android.game.sdk.network.parameter.LoginTokenParameters;
import com.seldenix.android.game.sdk.network.parameter.PaymentAliOrderParameters;
import com.seldenix.android.game.sdk.network.parameter.RegisterRandParameters;
import com.seldenix.android.game.sdk.network.parameter.SimpleRegisterParameters;
import com.seldenix.android.game.sdk.network.parameter.TimestampParameters;
import com.seldenix.android.game.sdk.network.parameter.UpgradeParameters;
import com.seldenix.android.game.sdk.open.parameters.PaymentParameters;
import com.seldenix.android.game.server.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkAPITest {

    private GameServer mServer;
    private Context mContext;

    /** What one request gave back: the bean or the error, with the sequence number and Bundle. */
    private static class Outcome<T> implements UiDataListener<T> {
        volatile boolean done;
        int sequenceNumber;
        T bean;
        int code;
        String message;
        Bundle extra;

        @Override
        public void onFinish(int sequenceNumber, T response, Bundle extra) {
            this.sequenceNumber = sequenceNumber;
            this.bean = response;
            this.extra = extra;
            done = true;
        }

        @Override
        public void onError(int sequenceNumber, int errorCode, String errorMessage, Bundle extra) {
            this.sequenceNumber = sequenceNumber;
            this.code = errorCode;
            this.message = errorMessage;
            this.extra = extra;
            done = true;
        }

        /** Volley answers on the main looper, which runs only when the test idles it. */
        Outcome<T> await() throws InterruptedException {
            // Polls for up to 15 seconds, idling the looper and then sleeping 10 ms each round. An
            // answer that arrives early ends the loop at the next check.
            long deadline = System.currentTimeMillis() + 15000;
            while (!done && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // A timeout fails here, instead of leaving the fields at their defaults for later
            // asserts.
            assertTrue("no answer", done);
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        // Each test gets its own server, started before its URLs are read.
        mServer = new GameServer(0);
        mServer.start();
        // Points the SDK's API and web URLs at this server for the NetworkAPI calls below.
        ConfigWrapper.getInstance().put(ConfigWrapper.API_URL, mServer.getApiUrl());
        ConfigWrapper.getInstance().put(ConfigWrapper.WEB_URL, mServer.getWebUrl());
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void accountRepliesAreParsedIntoTheirBeansAndTheBundleComesBack() throws Exception {
        Outcome<RegisterRandBean> rand = new Outcome<RegisterRandBean>();
        // First the server is asked for a proposed name and password; the name must not yet be an
        // account there.
        NetworkAPI.registerRand(mContext, 11, new RegisterRandParameters(new Bundle()), rand);
        RegisterRandBean proposal = rand.await().bean;
        assertEquals(11, rand.sequenceNumber);
        assertNull(mServer.getAccounts().find(proposal.getUserName()));

        Bundle registerExtra = new Bundle();
        // The "pw" entry only rides along in the Bundle, and the assert after the reply shows it
        // comes back unchanged.
        registerExtra.putString("pw", proposal.getPassword());
        Outcome<SimpleRegisterBean> register = new Outcome<SimpleRegisterBean>();
        NetworkAPI.simpleRegister(mContext, 12, new SimpleRegisterParameters(proposal.getUserName(),
                proposal.getPassword(), registerExtra), register);
        assertEquals(proposal.getUserName(), register.await().bean.getAccount());
        assertEquals(proposal.getPassword(), register.extra.getString("pw"));

        Bundle loginExtra = new Bundle();
        loginExtra.putInt("bundle_login_from_key", 4);
        Outcome<LoginPasswordBean> login = new Outcome<LoginPasswordBean>();
        NetworkAPI.loginByPassword(mContext, 13, new LoginPasswordParameters(proposal.getUserName(),
                proposal.getPassword(), loginExtra), login);
        LoginPasswordBean user = login.await().bean;
        // Logging in with the registered name and password must give the same user id and token
        // that registration returned.
        assertEquals(register.bean.getUserId(), user.getUserId());
        assertEquals(register.bean.getToken(), user.getToken());
        assertEquals(4, login.extra.getInt("bundle_login_from_key"));

        Outcome<LoginTokenBean> byToken = new Outcome<LoginTokenBean>();
        // The token from the password login alone is enough to get the same user id and account
        // name back.
        NetworkAPI.loginByToken(mContext, 14, new LoginTokenParameters(null, user.getToken(), new Bundle()), byToken);
        assertEquals(user.getUserId(), byToken.await().bean.getUserId());
        assertEquals(proposal.getUserName(), byToken.bean.getAccount());
    }

    @Test
    public void serviceRepliesAreParsedIntoTheirBeans() throws Exception {
        // Taken before the request, so the timestamp the server reads while answering cannot be
        // earlier.
        long before = System.currentTimeMillis();
        Outcome<TimestampBean> time = new Outcome<TimestampBean>();
        NetworkAPI.getServerTimestamp(mContext, 21, new TimestampParameters(null), time);
        assertTrue(time.await().bean.getMillisecond() >= before);

        // The server is told to offer version code 7. The reply carries it as the bean's code,
        // along with a download URL under the server's web URL.
        mServer.set("upgrade_version_code", "7");
        Outcome<UpgradeBean> upgrade = new Outcome<UpgradeBean>();
        NetworkAPI.upgradeApk(mContext, 22, new UpgradeParameters(null, 1, "1.0"), upgrade);
        assertEquals(7, upgrade.await().bean.getCode());
        assertEquals(mServer.getWebUrl() + "/download/game.apk", upgrade.bean.getDownloadUrl());

        Outcome<SimpleRegisterBean> register = new Outcome<SimpleRegisterBean>();
        // A fresh user is registered first because the order request needs a user id and token.
        NetworkAPI.simpleRegister(mContext, 23, new SimpleRegisterParameters("player01", "secret01", null), register);
        SimpleRegisterBean user = register.await().bean;
        PaymentParameters payment = new PaymentParameters();
        payment.setAmount(600);
        payment.setProductName("60钻石");
        Outcome<PaymentCommonOrderBean> order = new Outcome<PaymentCommonOrderBean>();
        // Worked: an amount of 600 is sent and comes back as the product money. The order ID is
        // then found in the server's records and in the pay info as out_trade_no.
        NetworkAPI.paymentAliOrder(mContext, 24, new PaymentAliOrderParameters(user.getUserId(), user.getToken(), 1, payment), order);
        PaymentCommonOrderBean placed = order.await().bean;
        assertEquals(600, placed.getProductMoney());
        assertNotNull(mServer.getAccounts().order(placed.getOrderID()));
        assertTrue(placed.getPayInfo().contains("out_trade_no=" + placed.getOrderID()));
    }

    @Test
    public void aServerErrorReachesOnErrorWithTheServersCodeAndMessage() throws Exception {
        // The account is made directly on the server, so only the wrong password can cause the
        // error.
        mServer.getAccounts().create("player02", "secret02");
        Bundle extra = new Bundle();
        extra.putInt("bundle_login_from_key", 1);
        Outcome<LoginPasswordBean> login = new Outcome<LoginPasswordBean>();
        NetworkAPI.loginByPassword(mContext, 31, new LoginPasswordParameters("player02", "wrong!!", extra), login);
        login.await();
        assertNull(login.bean);
        // Both 1003 and the message come from the server, and the extra Bundle reaches onError
        // too.
        assertEquals(1003, login.code);
        assertEquals("密码错误", login.message);
        assertEquals(1, login.extra.getInt("bundle_login_from_key"));
    }

    @Test
    public void aBodyThatIsNotJsonGivesMinusTwoAndAnEmptyBodyMinusThree() throws Exception {
        // A one-element array lets the test change the body that the same route returns between
        // the two requests.
        final String[] body = {"<html>busy</html>"};
        // Replaces the timestamp endpoint, so both requests get a text/html answer instead of
        // JSON.
        mServer.route(GameServer.API + "/sdk/timestamp", new GameServer.Route() {
            @Override
            public GameServer.Reply handle(GameServer.Request request) {
                return GameServer.Reply.text("text/html", body[0]);
            }
        });
        Outcome<TimestampBean> notJson = new Outcome<TimestampBean>();
        NetworkAPI.getServerTimestamp(mContext, 41, new TimestampParameters(null), notJson);
        // A body that cannot be parsed as JSON gives -2.
        assertEquals(-2, notJson.await().code);

        // With the body empty, the client reports -3 and its own message instead.
        body[0] = "";
        Outcome<TimestampBean> empty = new Outcome<TimestampBean>();
        NetworkAPI.getServerTimestamp(mContext, 42, new TimestampParameters(null), empty);
        assertEquals(-3, empty.await().code);
        assertEquals("服务器返回内容为空", empty.message);
    }

    @Test
    public void aServerThatIsNotThereGivesTheNetworkErrorMessage() throws Exception {
        // The server is stopped before the request, so nothing answers. The network error -1
        // arrives with the sequence number that was sent.
        mServer.stop();
        Outcome<TimestampBean> time = new Outcome<TimestampBean>();
        NetworkAPI.getServerTimestamp(mContext, 51, new TimestampParameters(null), time);
        assertEquals(-1, time.await().code);
        assertEquals("服务器无响应，请稍后重试", time.message);
        assertEquals(51, time.sequenceNumber);
    }
}
