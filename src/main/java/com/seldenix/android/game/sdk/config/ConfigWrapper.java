/*
 * Holds SDK configuration as strings in one process-wide map keyed by the int constants below,
 * with typed getters that parse those strings and fall back to defaults. Values go in through the
 * put overloads: ints are stored as decimal text, booleans as "1" or "0", and null or empty text
 * as "". Getters turn a missing or non-numeric value into a default such as -1, 1, "" or
 * LANDSCAPE, except the few that return the stored value directly. The single instance starts with
 * the first-startup and assistor flags on, and every map read and write locks on that instance.
 */
package com.seldenix.android.game.sdk.config;

import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseArray;

import com.seldenix.android.game.util.MiscUtil;

/**
 * 配置
 */
public class ConfigWrapper {

    private final static String TAG = ConfigWrapper.class.getSimpleName();

    /**
     * LANDSCAPE and PORTRAIT are values stored under the ORIENTATION key, not keys themselves, as
     * are DOMAIN_RELEASE and DOMAIN_DEBUG below.
     */
    public final static int LANDSCAPE = 0x00; // 横屏
    public final static int PORTRAIT = 0x01; // 竖屏

    public final static int DOMAIN_RELEASE = 0x00;
    public final static int DOMAIN_DEBUG = 0x01;

    /** 部署环境（0-生产环境；1-开发环境） */
    public static int DOMAIN = 0x01;
    /**
     * From here on the constants are map keys. Some share numbers with the value constants above
     * (DOMAIN and PORTRAIT are both 1); they do not clash because one is used as a key and the
     * other as a stored value.
     */
    public static int ASSISTOR_SWITCH = 0x03;
    public static int IS_FIRST_STARTUP = 0x02;
    public static int MERCHANT_ID = 0x04;
    public static int APP_ID = 0x05;
    public static int APP_KEY = 0x06;
    public static int GAME_ID = 0x07;
    public static int GAME_NAME = 0x08;
    public static int SERVER_ID = 0x09;
    public static int SERVER_NAME = 0x0A;
    public static int ORIENTATION = 0x0B;
    public static int SENSOR = 0x0C;
    public static int VERSION_CODE = 0x0D;
    public static int API_URL = 0x0E;
    public static int WEB_URL = 0x0F;
    public static int ACCESS_KEY = 0x10;
    public static int ACCESS_SECRET = 0x11;
    public static int WECHAT_LOGIN_APP_ID = 0x14;
    public static int WECHAT_PAYMENT_APP_ID = 0x15;
    public static int QQ_LOGIN_APP_ID = 0x16;
    public static int ALI_PAY_OFF = 0x29; // 支付宝是否关闭
    public static int WECHAT_PAY_OFF = 0x2a; // 微信是否关闭
    public static int PLATFORM_CURRENCY_PAY_OFF = 0x2b; // 平台币支付渠道是否关闭
    public static int USER_CENTER_URL = 0x2c; // 用户中心地址
    public static int XSDK_SDK_VERSION_CODE = 0x2d; // XSDK 版本号
    public static int XSDK_PACKAGE_VERSION_CODE = 0x2e; // XSDK 资源包版本号
    public static int LANGUAGE = 0x2f; // 语言

    public static int CUSTOMER_SERVICE_DESC = 0x1e; // customer service description

    public static int ENABLE_LOGGING = 0xf0; // enable logging

    /**
     * SparseArray does no locking itself, so every access goes through get or put, which
     * synchronize on this instance.
     */
    private SparseArray<String> mMap = null;

    /**
     * The instance is built when this holder class is first initialized, on the first getInstance
     * call, and JVM class initialization runs that only once.
     */
    private static class ConfigWrapperHolder {
        private final static ConfigWrapper instance_ = new ConfigWrapper();
    }

    private ConfigWrapper() {
        mMap = new SparseArray<>();

        // defaults
        setIsFirst(true);
        // The defaults are written before any caller can reach the instance, so getIsFirst and
        // getAssistorSwitch return true until they are overwritten.
        setAssistorSwitch(true);
    }

    public static ConfigWrapper getInstance() {
        return ConfigWrapperHolder.instance_;
    }

    //<editor-fold desc="public methods">

    public boolean debugging() {
        // A stored domain of 1 turns debugging on whatever ENABLE_LOGGING holds.
        if (getDomain() == DOMAIN_DEBUG) {
            return true;
        }

        String enable_logging = get(ENABLE_LOGGING);
        if (TextUtils.isEmpty(enable_logging)) {
            return false;
        }

        // "true" in any case, or "1", enables logging; "yes" or "2" do not.
        return Boolean.parseBoolean(enable_logging) || enable_logging.equalsIgnoreCase("1");
    }

    public String get(int key) {
        synchronized (this) {
            // Returns null for a key that was never put, and "" for a key put with null or empty
            // text.
            return mMap.get(key);
        }
    }

    public String getAccessKey() {
        String accessKey = get(ACCESS_KEY);
        if (TextUtils.isEmpty(accessKey)) {
            return "";
        }
        return accessKey;
    }

    public String getAccessSecret() {
        String accessSecret = get(ACCESS_SECRET);
        if (TextUtils.isEmpty(accessSecret)) {
            return "";
        }
        return accessSecret;
    }

    public String getApiUrl() {
        String apiUrl = get(API_URL);
        if (TextUtils.isEmpty(apiUrl)) {
            return "";
        }

        return apiUrl;
    }

    public int getAppId() {
        String appId = get(APP_ID);
        // -1 marks an unset or non-numeric id; getGameId, getMerchantId and getRawServerId follow
        // the same rule.
        if (TextUtils.isEmpty(appId) || !MiscUtil.isNumeric(appId)) {
            return -1;
        }

        return Integer.valueOf(appId);
    }

    public String getAppKey() {
        // Unlike the other text getters, this returns the stored value directly, so it is null if
        // never set; the customer-service, QQ and WeChat getters behave the same way.
        return get(APP_KEY);
    }

    public boolean getAssistorSwitch() {
        boolean result = true;
        String sAssistor = get(ASSISTOR_SWITCH);
        if (!TextUtils.isEmpty(sAssistor) && MiscUtil.isNumeric(sAssistor)) {
            // Any nonzero number counts as on: "0" gives false, while "1" or "2" give true;
            // missing or non-numeric text keeps the default of true.
            result = Integer.valueOf(sAssistor) == 0 ? false : true;
        }
        return result;
    }

    public String getCustomerServiceDesc() {
        return get(CUSTOMER_SERVICE_DESC);
    }

    public int getDomain() {
        String domain = get(DOMAIN);
        // Missing or non-numeric values fall back to release, so only an explicitly stored number
        // selects debug.
        return TextUtils.isEmpty(domain) || !MiscUtil.isNumeric(domain) ? DOMAIN_RELEASE : Integer.valueOf(domain);
    }

    public int getGameId() {
        String gameId = get(GAME_ID);
        if (TextUtils.isEmpty(gameId)
                || !MiscUtil.isNumeric(gameId)) {
            return -1;
        }

        return Integer.valueOf(gameId);
    }

    public String getGameName() {
        String gameName = get(GAME_NAME);
        if (TextUtils.isEmpty(gameName)) {
            return "";
        }
        return gameName;
    }

    public boolean getIsFirst() {
        String isFirst = get(IS_FIRST_STARTUP);
        // Unlike the assistor switch, missing or non-numeric text gives false here; the
        // constructor's stored "1" makes it true at first.
        return !TextUtils.isEmpty(isFirst) && MiscUtil.isNumeric(isFirst) && Integer.valueOf(isFirst) != 0;
    }

    public String getLanguage() {
        String language = get(LANGUAGE);
        if (TextUtils.isEmpty(language)) {
            return "";
        }
        return language;
    }

    public int getMerchantId() {
        String merchantId = get(MERCHANT_ID);
        if (TextUtils.isEmpty(merchantId) || !MiscUtil.isNumeric(merchantId)) {
            return -1;
        }

        return Integer.valueOf(merchantId);
    }

    public int getOrientation() {
        String orientation = get(ORIENTATION);
        // Any numeric value is returned unchanged, so a number other than 0 or 1 can come back,
        // and isLandscape then reports false for it.
        return TextUtils.isEmpty(orientation)
                || !MiscUtil.isNumeric(orientation)
                ? LANDSCAPE : Integer.valueOf(orientation);
    }

    public boolean getOrientationSensor() {
        String sensor = get(SENSOR);
        return !TextUtils.isEmpty(sensor) && MiscUtil.isNumeric(sensor) && Integer.valueOf(sensor) != 0;
    }

    public String getQQLoginAppID() {
        return get(QQ_LOGIN_APP_ID);
    }

    public int getRawServerId() {
        String serverId = get(SERVER_ID);
        if (TextUtils.isEmpty(serverId)
                || !MiscUtil.isNumeric(serverId)) {
            return -1;
        }

        return Integer.valueOf(serverId);
    }

    public String getRawServerName() {
        String serverName = get(SERVER_NAME);
        if (TextUtils.isEmpty(serverName)) {
            return "";
        }
        return serverName;
    }

    public int getServerId() {
        int serverId = getRawServerId();
        // Turns the -1 marker and zero into 1: a missing value gives 1, "0" gives 1, and "7" gives
        // 7.
        return serverId <= 0 ? 1 : serverId;
    }

    public int getVersionCode() {
        String versionCode = get(VERSION_CODE);
        if (TextUtils.isEmpty(versionCode)
                || !MiscUtil.isNumeric(versionCode)) {
            // The fallback version code is 1, not the -1 used for ids.
            return 1;
        }

        return Integer.valueOf(versionCode);
    }

    public String getWeChatLoginAppID() {
        return get(WECHAT_LOGIN_APP_ID);
    }

    public String getWeChatPaymentAppID() {
        return get(WECHAT_PAYMENT_APP_ID);
    }

    public String getWebUrl() {
        String webUrl = get(WEB_URL);
        if (TextUtils.isEmpty(webUrl)) {
            return "";
        }

        return webUrl;
    }

    public String getXsdkPackageVersionCode() {
        String versionCode = get(XSDK_PACKAGE_VERSION_CODE);
        if (TextUtils.isEmpty(versionCode)) {
            return "";
        }
        return versionCode;
    }

    public String getXsdkVersionCode() {
        String versionCode = get(XSDK_SDK_VERSION_CODE);
        if (TextUtils.isEmpty(versionCode)) {
            return "";
        }
        return versionCode;
    }

    public boolean isAliPaymentTypeClosed() {
        String ali_pay_off = get(ALI_PAY_OFF);
        // The channel counts as closed only when the value is "1" or "true" in any case; missing
        // or empty means open, and the WeChat check uses the same rule.
        return !TextUtils.isEmpty(ali_pay_off)
                && (ali_pay_off.equals("1") || ali_pay_off.equalsIgnoreCase("true"));
    }

    public boolean isLandscape() {
        return getOrientation() == LANDSCAPE; // 0:横屏 1:竖屏
    }

    public boolean isPlatformCurrencyPaymentTypeClosed() {
        String pay_off = get(PLATFORM_CURRENCY_PAY_OFF);
        // The default here is the opposite: missing or empty text counts as closed, so this
        // channel stays closed until some other value is stored.
        return TextUtils.isEmpty(pay_off) || pay_off.equals("1") || pay_off.equalsIgnoreCase("true");
    }

    public boolean isWeChatPaymentTypeClosed() {
        String pay_off = get(WECHAT_PAY_OFF);
        return !TextUtils.isEmpty(pay_off)
                && (pay_off.equals("1") || pay_off.equalsIgnoreCase("true"));
    }

    public void put(int key, int value) {
        synchronized (this) {
            // Stored as decimal text, so 42 becomes "42", which the numeric getters parse back.
            mMap.put(key, value + "");
        }
    }

    public void put(int key, String value) {
        synchronized (this) {
            // Null and empty are both stored as "", so the key exists afterwards; getters that
            // test with isEmpty treat it the same as a missing key.
            if (TextUtils.isEmpty(value)) {
                mMap.put(key, "");
            } else {
                mMap.put(key, value);
            }
        }
    }

    public void put(int key, boolean value) {
        synchronized (this) {
            // "1" and "0" match both the numeric checks in getIsFirst and getAssistorSwitch and
            // the "1" checks in the pay-off getters.
            mMap.put(key, value ? "1" : "0");
        }
    }

    public void setAssistorSwitch(boolean value) {
        // This goes through the int overload, so the stored text is "1" or "0", just as the
        // boolean overload would store.
        put(ASSISTOR_SWITCH, value ? 1 : 0);
    }

    public void setIsFirst(boolean isFirst) {
        put(IS_FIRST_STARTUP, isFirst ? 1 : 0);
    }

    @SuppressWarnings("deprecation")
    public void setRequestedOrientation(Activity activity) {
        // the rotation is read but not applied to the activity
        activity.getWindowManager().getDefaultDisplay().getRotation();
    }
    //</editor-fold>
}
