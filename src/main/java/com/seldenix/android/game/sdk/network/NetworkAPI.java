/*
 * Turns each SDK server call into a request. Every public method copies its parameter object into
 * a fresh string map through put, creates a new typed helper and sends through post. The timestamp
 * and upgrade calls are the exception: they send a GET from their own code. Addresses are read
 * from ConfigWrapper on each call, and getUrl builds the page addresses for H5 screens. The class
 * keeps no state and cannot be instantiated.
 */
package com.seldenix.android.game.sdk.network;

import android.content.Context;
import android.os.Bundle;

import com.seldenix.android.game.network.BaseRequestHelper;
import com.seldenix.android.game.network.UiDataListener;
import com.seldenix.android.game.sdk.config.ConfigWrapper;
import com.seldenix.android.game.sdk.network.bean.BaseBean;
import com.seldenix.android.game.sdk.network.bean.DynamicCaptchaBean;
import com.seldenix.android.game.sdk.network.bean.InitializeBean;
import com.seldenix.android.game.sdk.network.bean.LoginPasswordBean;
import com.seldenix.android.game.sdk.network.bean.LoginPhoneBean;
import com.seldenix.android.game.sdk.network.bean.LoginQQBean;
import com.seldenix.android.game.sdk.network.bean.LoginTokenBean;
import com.seldenix.android.game.sdk.network.bean.LoginWXBean;
import com.seldenix.android.game.sdk.network.bean.PaymentCommonOrderBean;
import com.seldenix.android.game.sdk.network.bean.PhoneRegisterBean;
import com.seldenix.android.game.sdk.network.bean.RealNameAuthenticationBean;
import com.seldenix.android.game.sdk.network.bean.RegisterRandBean;
import com.seldenix.android.game.sdk.network.bean.ResetPasswordBean;
import com.seldenix.android.game.sdk.network.bean.RetrieveAccountPasswordCheckBean;
import com.seldenix.android.game.sdk.network.bean.SimpleRegisterBean;
import com.seldenix.android.game.sdk.network.bean.SubmitExtraDataBean;
import com.seldenix.android.game.sdk.network.bean.SwitchUidBean;
import com.seldenix.android.game.sdk.network.bean.TimestampBean;
import com.seldenix.android.game.sdk.network.bean.UpgradeBean;
import com.seldenix.android.game.sdk.network.helper.DynamicCaptchaNetworkHelper;
import com.seldenix.android.game.sdk.network.helper.HeartbeatHelper;
import com.seldenix.android.game.sdk.network.helper.InitializeNetworkHelper;
import com.seldenix.android.game.sdk.network.helper.LoginBaseNetworkHelper;
import com.seldenix.android.game.sdk.network.helper.LoginTokenNetworkHelper;
import com.seldenix.android.game.sdk.network.helper.PaymentAliOrderNetworkHelper;
import com.seldenix.android.game.sdk.network.helper.PaymentGoogleOrderNetworkHelper;
import com.seldenix.android.game.sdk.network.helper.PaymentWeChatOrderNetworkHelper;
import com.seldenix.android.game.sdk.network.helper.PhoneRegisterNetworkHelper;
import com.seldenix.android.game.sdk.network.helper.RealNameAuthenticationNetworkHelper;
import com.seldenix.android.game.sdk.network.helper.RegisterRandNetworkHelper;
import com.seldenix.android.game.sdk.network.helper.ResetPasswordNetworkHelper;
import com.seldenix.android.game.sdk.network.helper.RetrieveAccountPasswordCheckNetworkHelper;
import com.seldenix.android.game.sdk.network.helper.SimpleRegisterNetworkHelper;
import com.seldenix.android.game.sdk.network.helper.SubmitExtraDataNetworkHelper;
import com.seldenix.android.game.sdk.network.helper.SwitchUidNetworkHelper;
import com.seldenix.android.game.sdk.network.helper.TimestampNetworkHelper;
import com.seldenix.android.game.sdk.network.helper.UpgradeNetworkHelper;
import com.seldenix.android.game.sdk.network.parameter.DynamicCaptchaParameters;
import com.seldenix.android.game.sdk.network.parameter.HeartbeatParameters;
import com.seldenix.android.game.sdk.network.parameter.InitializeParameters;
import com.seldenix.android.game.sdk.network.parameter.LoginPasswordParameters;
import com.seldenix.android.game.sdk.network.parameter.LoginPhoneParameters;
import com.seldenix.android.game.sdk.network.parameter.LoginQQParameters;
import com.seldenix.android.game.sdk.network.parameter.LoginTokenParameters;
import com.seldenix.android.game.sdk.network.parameter.LoginWXParameters;
import com.seldenix.android.game.sdk.network.parameter.PaymentAliOrderParameters;
import com.seldenix.android.game.sdk.network.parameter.PaymentGoogleOrderParameters;
import com.seldenix.android.game.sdk.network.parameter.PaymentWeChatOrderParameters;
import com.seldenix.android.game.sdk.network.parameter.PhoneRegisterParameters;
import com.seldenix.android.game.sdk.network.parameter.RealNameAuthenticationParameters;
import com.seldenix.android.game.sdk.network.parameter.RegisterRandParameters;
import com.seldenix.android.game.sdk.network.parameter.ResetPasswordParameters;
import com.seldenix.android.game.sdk.network.parameter.RetrieveAccountPasswordCheckParameters;
import com.seldenix.android.game.sdk.network.parameter.SimpleRegisterParameters;
import com.seldenix.android.game.sdk.network.parameter.SubmitExtraDataParameters;
import com.seldenix.android.game.sdk.network.parameter.SwitchUidParameters;
import com.seldenix.android.game.sdk.network.parameter.TimestampParameters;
import com.seldenix.android.game.sdk.network.parameter.UpgradeParameters;
import com.seldenix.android.game.sdk.open.parameters.ExtraDataParameters;
import com.seldenix.android.game.sdk.open.parameters.PaymentParameters;

import java.util.HashMap;
import java.util.Map;

/**
 * Every server call of the SDK. Each method builds the call's helper with the caller's sequence
 * number, so the listener gets that number back, hands it the listener and the parameters'
 * Bundle (returned in both callbacks), and sends the parameters to the API address set by
 * initialize (ConfigWrapper.getApiUrl()) followed by the call's path.
 */
public class NetworkAPI {

    private static final String TAG = "NetworkAPI";

    /**
     * Each path is appended to the API address exactly as written, so an address A with
     * PATH_LOGIN_PASSWORD gives A + "/user/login"; every path here begins with a slash.
     */
    private static final String PATH_INITIALIZE = "/sdk/initialize";
    private static final String PATH_TIMESTAMP = "/sdk/timestamp";
    private static final String PATH_UPGRADE = "/sdk/upgrade";
    private static final String PATH_HEARTBEAT = "/user/heartbeat";
    private static final String PATH_SUBMIT_EXTRA_DATA = "/user/role";
    private static final String PATH_SWITCH_UID = "/user/switch_uid";
    /**
     * One path serves all captcha requests; dynamicCaptcha tells them apart only by its type
     * field.
     */
    private static final String PATH_DYNAMIC_CAPTCHA = "/sms/captcha";
    private static final String PATH_LOGIN_PASSWORD = "/user/login";
    private static final String PATH_LOGIN_PHONE = "/user/login_phone";
    private static final String PATH_LOGIN_QQ = "/user/login_qq";
    private static final String PATH_LOGIN_WX = "/user/login_wx";
    private static final String PATH_LOGIN_TOKEN = "/user/login_token";
    private static final String PATH_PHONE_REGISTER = "/user/register_phone";
    private static final String PATH_REGISTER_RAND = "/user/register_rand";
    private static final String PATH_SIMPLE_REGISTER = "/user/register";
    private static final String PATH_RESET_PASSWORD = "/user/reset_password";
    private static final String PATH_RETRIEVE_CHECK = "/user/retrieve_check";
    private static final String PATH_REAL_NAME = "/user/real_name";
    /**
     * Two of the three order paths share the form built by orderParams, while the third posts
     * fields of its own.
     */
    private static final String PATH_ORDER_ALI = "/pay/order_ali";
    private static final String PATH_ORDER_WECHAT = "/pay/order_wechat";
    private static final String PATH_ORDER_GOOGLE = "/pay/order_google";

    /**
     * Pages the H5 screens open, under the web address set by initialize
     * (ConfigWrapper.getWebUrl()).
     */
    public enum Action {
        /**
         * Each constant carries the path that getUrl appends to the web address, which is separate
         * from the API address used for requests.
         */
        PROTOCOL("/protocol.html");

        /**
         * Private, yet getUrl can read it, because an enum nested in NetworkAPI shares the
         * enclosing class's private access.
         */
        private final String mPath;

        Action(String path) {
            mPath = path;
        }
    }

    /**
     * Private constructor: every member is static and no instance is ever made.
     */
    private NetworkAPI() {
    }

    /**
     * Reads the web address on each call and concatenates; a web address W with PROTOCOL gives W +
     * "/protocol.html", adding or removing no separator.
     */
    public static String getUrl(Action action) {
        return ConfigWrapper.getInstance().getWebUrl() + action.mPath;
    }

    /**
     * Posts token and uid from the parameters plus the game id held by ConfigWrapper, converted
     * with String.valueOf, so a game id of 1001 is sent as "1001".
     */
    public static void initialize(Context context, int sequenceNumber, InitializeParameters parameters,
                                  UiDataListener<InitializeBean> listener) {
        // A new map for every call, so no field carries over from one request to the next.
        Map<String, String> params = new HashMap<String, String>();
        put(params, "token", parameters.getToken());
        put(params, "uid", parameters.getUid());
        put(params, "game_id", String.valueOf(ConfigWrapper.getInstance().getGameId()));
        post(new InitializeNetworkHelper(context, sequenceNumber), listener, parameters.getExtra(),
                PATH_INITIALIZE, params);
    }

    /**
     * Sends a GET and wires the helper directly instead of through post, because post always sends
     * a POST.
     */
    public static void getServerTimestamp(Context context, int sequenceNumber, TimestampParameters parameters,
                                          UiDataListener<TimestampBean> listener) {
        TimestampNetworkHelper helper = new TimestampNetworkHelper(context, sequenceNumber);
        helper.setUiDataListener(listener);
        helper.setExtra(parameters.getExtra());
        // An empty map rather than null, so the helper gets a request with no query fields.
        helper.sendGetRequest(url(PATH_TIMESTAMP), new HashMap<String, String>());
    }

    /**
     * GET carrying the configured game id and the app's version; the version code is converted
     * with String.valueOf, so 12 goes out as "12", and a null version name goes out empty.
     */
    public static void upgradeApk(Context context, int sequenceNumber, UpgradeParameters parameters,
                                  UiDataListener<UpgradeBean> listener) {
        Map<String, String> params = new HashMap<String, String>();
        put(params, "game_id", String.valueOf(ConfigWrapper.getInstance().getGameId()));
        put(params, "version_code", String.valueOf(parameters.getVersionCode()));
        put(params, "version_name", parameters.getVersionName());
        UpgradeNetworkHelper helper = new UpgradeNetworkHelper(context, sequenceNumber);
        helper.setUiDataListener(listener);
        helper.setExtra(parameters.getExtra());
        // This call and getServerTimestamp are the only GET requests here; every other call goes
        // through post.
        helper.sendGetRequest(url(PATH_UPGRADE), params);
    }

    /**
     * state: 1 for the first beat of a session, 3 for the following ones, 2 when the user logs
     * out.
     */
    public static void heartBeat(Context context, int sequenceNumber, HeartbeatParameters parameters,
                                 UiDataListener<LoginTokenBean> listener, int state) {
        // The state int is sent as text, so 3 becomes "3". The extra is null here, so no Bundle
        // travels with a heartbeat, and the reply is typed as LoginTokenBean, the same type
        // loginByToken uses.
        Map<String, String> params = new HashMap<String, String>();
        put(params, "uid", parameters.getUserId());
        put(params, "token", parameters.getLoginToken());
        put(params, "is_adult", parameters.getIsAdult());
        put(params, "state", String.valueOf(state));
        post(new HeartbeatHelper(context, sequenceNumber), listener, null, PATH_HEARTBEAT, params);
    }

    /**
     * Posts the token and getCpId under cp_uid, followed by the role fields when they are present.
     */
    public static void submitExtraData(Context context, int sequenceNumber, SubmitExtraDataParameters parameters,
                                       UiDataListener<SubmitExtraDataBean> listener) {
        Map<String, String> params = new HashMap<String, String>();
        put(params, "token", parameters.getToken());
        put(params, "cp_uid", parameters.getCpId());
        ExtraDataParameters data = parameters.getExtraData();
        // A null ExtraDataParameters is accepted and then only token and cp_uid are posted;
        // otherwise all eleven fields below are added, and put sends any null one as empty.
        if (data != null) {
            put(params, "player_id", data.getPlayerId());
            put(params, "player_name", data.getPlayerName());
            put(params, "player_level", data.getPlayerLevel());
            put(params, "player_power", data.getPlayerPower());
            put(params, "balance", data.getBalance());
            put(params, "union_id", data.getUnionId());
            put(params, "union_name", data.getUnionName());
            put(params, "server_id", data.getServerId());
            put(params, "server_name", data.getServerName());
            put(params, "reg_time", data.getRegTime());
            put(params, "vip_level", data.getVipLevel());
        }
        post(new SubmitExtraDataNetworkHelper(context, sequenceNumber), listener, parameters.getExtra(),
                PATH_SUBMIT_EXTRA_DATA, params);
    }

    /**
     * Only the token is posted for this call.
     */
    public static void switchUid(Context context, int sequenceNumber, SwitchUidParameters parameters,
                                 UiDataListener<SwitchUidBean> listener) {
        Map<String, String> params = new HashMap<String, String>();
        put(params, "token", parameters.getToken());
        post(new SwitchUidNetworkHelper(context, sequenceNumber), listener, parameters.getExtra(),
                PATH_SWITCH_UID, params);
    }

    /**
     * Posts the mobile number and the int type as text, so a type of 2 is sent as "2".
     */
    public static void dynamicCaptcha(Context context, int sequenceNumber, DynamicCaptchaParameters parameters,
                                      UiDataListener<DynamicCaptchaBean> listener) {
        Map<String, String> params = new HashMap<String, String>();
        put(params, "mobile", parameters.getMobile());
        put(params, "type", String.valueOf(parameters.getType()));
        post(new DynamicCaptchaNetworkHelper(context, sequenceNumber), listener, parameters.getExtra(),
                PATH_DYNAMIC_CAPTCHA, params);
    }

    /**
     * Posts account and password exactly as the parameters hold them; nothing is transformed here.
     */
    public static void loginByPassword(Context context, int sequenceNumber, LoginPasswordParameters parameters,
                                       UiDataListener<LoginPasswordBean> listener) {
        Map<String, String> params = new HashMap<String, String>();
        put(params, "account", parameters.getAccount());
        put(params, "password", parameters.getPassword());
        // The empty braces create an anonymous subclass, so LoginPasswordBean is recorded in its
        // generic superclass, where reflection can read it at run time; the next three login calls
        // follow the same pattern.
        post(new LoginBaseNetworkHelper<LoginPasswordBean>(context, sequenceNumber) {
        }, listener, parameters.getExtra(), PATH_LOGIN_PASSWORD, params);
    }

    /**
     * Posts the phone number under mobile and the SMS code under captcha.
     */
    public static void loginByPhone(Context context, int sequenceNumber, LoginPhoneParameters parameters,
                                    UiDataListener<LoginPhoneBean> listener) {
        Map<String, String> params = new HashMap<String, String>();
        put(params, "mobile", parameters.getPhone());
        put(params, "captcha", parameters.getCaptcha());
        post(new LoginBaseNetworkHelper<LoginPhoneBean>(context, sequenceNumber) {
        }, listener, parameters.getExtra(), PATH_LOGIN_PHONE, params);
    }

    /**
     * Posts the open id and access token taken from the parameters, with nothing else.
     */
    public static void loginByQQ(Context context, int sequenceNumber, LoginQQParameters parameters,
                                 UiDataListener<LoginQQBean> listener) {
        Map<String, String> params = new HashMap<String, String>();
        put(params, "open_id", parameters.getOpenId());
        put(params, "access_token", parameters.getAccessToken());
        post(new LoginBaseNetworkHelper<LoginQQBean>(context, sequenceNumber) {
        }, listener, parameters.getExtra(), PATH_LOGIN_QQ, params);
    }

    /**
     * Only the code is posted.
     */
    public static void loginByWX(Context context, int sequenceNumber, LoginWXParameters parameters,
                                 UiDataListener<LoginWXBean> listener) {
        Map<String, String> params = new HashMap<String, String>();
        put(params, "code", parameters.getCode());
        post(new LoginBaseNetworkHelper<LoginWXBean>(context, sequenceNumber) {
        }, listener, parameters.getExtra(), PATH_LOGIN_WX, params);
    }

    /**
     * heartBeat sends the user id as uid, but this call sends it under aid.
     */
    public static void loginByToken(Context context, int sequenceNumber, LoginTokenParameters parameters,
                                    UiDataListener<LoginTokenBean> listener) {
        Map<String, String> params = new HashMap<String, String>();
        put(params, "aid", parameters.getUserId());
        put(params, "token", parameters.getToken());
        post(new LoginTokenNetworkHelper(context, sequenceNumber), listener, parameters.getExtra(),
                PATH_LOGIN_TOKEN, params);
    }

    /**
     * Posts mobile, password and SMS captcha together, and any missing one goes out empty.
     */
    public static void phoneRegister(Context context, int sequenceNumber, PhoneRegisterParameters parameters,
                                     UiDataListener<PhoneRegisterBean> listener) {
        Map<String, String> params = new HashMap<String, String>();
        put(params, "mobile", parameters.getMobile());
        put(params, "password", parameters.getPassword());
        put(params, "captcha", parameters.getCaptcha());
        post(new PhoneRegisterNetworkHelper(context, sequenceNumber), listener, parameters.getExtra(),
                PATH_PHONE_REGISTER, params);
    }

    /**
     * Posts an empty form, so only the path and the helper's own handling define the request.
     */
    public static void registerRand(Context context, int sequenceNumber, RegisterRandParameters parameters,
                                    UiDataListener<RegisterRandBean> listener) {
        post(new RegisterRandNetworkHelper(context, sequenceNumber), listener, parameters.getExtra(),
                PATH_REGISTER_RAND, new HashMap<String, String>());
    }

    /**
     * Posts the account, its identity value and the new password in a single call.
     */
    public static void resetPassword(Context context, int sequenceNumber, ResetPasswordParameters parameters,
                                     UiDataListener<ResetPasswordBean> listener) {
        Map<String, String> params = new HashMap<String, String>();
        put(params, "account", parameters.getAccount());
        put(params, "identity", parameters.getIdentity());
        put(params, "password", parameters.getPassword());
        post(new ResetPasswordNetworkHelper(context, sequenceNumber), listener, parameters.getExtra(),
                PATH_RESET_PASSWORD, params);
    }

    /**
     * Same account and identity fields as resetPassword, but without a password.
     */
    public static void retrieveAccountPasswordCheck(Context context, int sequenceNumber,
                                                    RetrieveAccountPasswordCheckParameters parameters,
                                                    UiDataListener<RetrieveAccountPasswordCheckBean> listener) {
        Map<String, String> params = new HashMap<String, String>();
        put(params, "account", parameters.getAccount());
        put(params, "identity", parameters.getIdentity());
        post(new RetrieveAccountPasswordCheckNetworkHelper(context, sequenceNumber), listener,
                parameters.getExtra(), PATH_RETRIEVE_CHECK, params);
    }

    /**
     * The user name is posted under the key account, the same key the password login uses.
     */
    public static void simpleRegister(Context context, int sequenceNumber, SimpleRegisterParameters parameters,
                                      UiDataListener<SimpleRegisterBean> listener) {
        Map<String, String> params = new HashMap<String, String>();
        put(params, "account", parameters.getUserName());
        put(params, "password", parameters.getPassword());
        post(new SimpleRegisterNetworkHelper(context, sequenceNumber), listener, parameters.getExtra(),
                PATH_SIMPLE_REGISTER, params);
    }

    /**
     * Posts token, name and ID card number, and the result comes back typed as
     * RealNameAuthenticationBean.
     */
    public static void realNameAuthentication(Context context, int sequenceNumber,
                                              RealNameAuthenticationParameters parameters,
                                              UiDataListener<RealNameAuthenticationBean> listener) {
        Map<String, String> params = new HashMap<String, String>();
        put(params, "token", parameters.getToken());
        put(params, "name", parameters.getName());
        put(params, "id_card", parameters.getIdCard());
        post(new RealNameAuthenticationNetworkHelper(context, sequenceNumber), listener, parameters.getExtra(),
                PATH_REAL_NAME, params);
    }

    /**
     * Builds the shared order form through orderParams; the extra is null, so no Bundle is
     * attached to order requests.
     */
    public static void paymentAliOrder(Context context, int sequenceNumber, PaymentAliOrderParameters parameters,
                                       UiDataListener<PaymentCommonOrderBean> listener) {
        Map<String, String> params = orderParams(parameters.getUserId(), parameters.getToken(),
                parameters.getPaymentType(), parameters.getPaymentParameters());
        post(new PaymentAliOrderNetworkHelper(context, sequenceNumber), listener, null, PATH_ORDER_ALI, params);
    }

    /**
     * Same form as the call above; only the helper and the path differ.
     */
    public static void paymentWeChatOrder(Context context, int sequenceNumber, PaymentWeChatOrderParameters parameters,
                                          UiDataListener<PaymentCommonOrderBean> listener) {
        Map<String, String> params = orderParams(parameters.getUserId(), parameters.getToken(),
                parameters.getPaymentType(), parameters.getPaymentParameters());
        post(new PaymentWeChatOrderNetworkHelper(context, sequenceNumber), listener, null, PATH_ORDER_WECHAT, params);
    }

    /**
     * Unlike the other two order calls, this one posts four fields of its own, sends the
     * parameters' token as purchase_token, and has a reply typed as plain BaseBean.
     */
    public static void paymentGoogleOrder(Context context, int sequenceNumber, PaymentGoogleOrderParameters parameters,
                                          UiDataListener<BaseBean> listener) {
        Map<String, String> params = new HashMap<String, String>();
        put(params, "product_id", parameters.getProductId());
        put(params, "purchase_token", parameters.getToken());
        put(params, "order_no", parameters.getOrderNo());
        put(params, "google_order_no", parameters.getGoogleOrderNo());
        post(new PaymentGoogleOrderNetworkHelper(context, sequenceNumber), listener, null, PATH_ORDER_GOOGLE, params);
    }

    /**
     * Three fields are always posted, and a non-null PaymentParameters adds sixteen more.
     * payment_type and amount go through String.valueOf, so a payment type of 2 with an amount of
     * 600 are sent as "2" and "600".
     */
    private static Map<String, String> orderParams(String userId, String token, int paymentType,
                                                   PaymentParameters payment) {
        Map<String, String> params = new HashMap<String, String>();
        put(params, "uid", userId);
        put(params, "token", token);
        put(params, "payment_type", String.valueOf(paymentType));
        if (payment != null) {
            put(params, "amount", String.valueOf(payment.getAmount()));
            put(params, "product_id", payment.getProductId());
            put(params, "product_name", payment.getProductName());
            put(params, "product_desc", payment.getProductDesc());
            put(params, "cp_order_no", payment.getCpOrderNo());
            put(params, "cp_extend", payment.getCpExtend());
            put(params, "time", payment.getTime());
            // time and sign are passed on as supplied; nothing here computes or checks them.
            put(params, "sign", payment.getSign());
            put(params, "player_id", payment.getPlayerId());
            put(params, "player_name", payment.getPlayerName());
            put(params, "player_level", payment.getPlayerLevel());
            put(params, "player_power", payment.getPlayerPower());
            put(params, "server_id", payment.getServerID());
            put(params, "server_name", payment.getServerName());
            put(params, "union_id", payment.getUnionId());
            put(params, "union_name", payment.getUnionName());
        }
        return params;
    }

    /**
     * Sets the listener and Bundle before sending, so both are in place when the helper handles
     * the response. The shared T means the compiler rejects a listener whose bean type differs
     * from the helper's.
     */
    private static <T> void post(BaseRequestHelper<T> helper, UiDataListener<T> listener, Bundle extra,
                                 String path, Map<String, String> params) {
        helper.setUiDataListener(listener);
        helper.setExtra(extra);
        helper.sendPostRequest(url(path), params);
    }

    /**
     * Volley refuses a form with a null value, so a value not given is sent empty.
     */
    private static void put(Map<String, String> params, String key, String value) {
        params.put(key, value == null ? "" : value);
    }

    /**
     * Reads the API address on every request instead of caching it, so a later change in
     * ConfigWrapper applies from the next call on.
     */
    private static String url(String path) {
        return ConfigWrapper.getInstance().getApiUrl() + path;
    }
}
