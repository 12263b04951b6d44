/*
 * Keeps the logged-in user's fields as strings in a SparseArray keyed by the int constants below,
 * and guards get, put and clear with the object's monitor. The typed readers derive their results
 * from these strings. Numeric flags are true for any non-zero integer and false when the value is
 * missing or cannot be parsed. The real-name mode is matched case-insensitively against the
 * REAL_NAME_AUTH values.
 */
package com.seldenix.android.game.sdk.runtime;

import android.text.TextUtils;
import android.util.SparseArray;

/**
 * 登录用户相关信息
 */
public class LoginUser {
    /**
     * These three values are compared case-insensitively with the string stored under
     * REAL_NAME_AUTHENTICATION.
     */
    public static final String REAL_NAME_AUTH_OFF = "OFF";//关闭实名制认证
    public static final String REAL_NAME_AUTH_ON_ALLOW_CLOSE = "ON_ALLOW_CLOSE";//开启实名制认证，未验证时，允许关闭界面
    public static final String REAL_NAME_AUTH_ON_DENY_CLOSE = "ON_DENY_CLOSE";//开启实名制认证，未验证时，不允许关闭界面
    public static final int AID = 1;// AID(用户ID)
    public static final int ACCOUNT = 2;// 账号
    public static final int LOGIN_TOKEN = 3;// 登陆令牌
    public static final int CP_ID = 4;// CP平台用户ID
    public static final int CP_TOKEN = 5;// CP平台令牌
    public static final int TO_ACTIVATE = 6;// 是否需要激活
    public static final int OUT_OF_SERVICE = 7;// 是否停服
    public static final int STOP_SERVICE_NOTIFICATION = 9;// 停服通知
    public static final int ASSOCIATED_PHONE_VISIBLE = 8;// 关联手机
    public static final int REAL_NAME_AUTHENTICATION = 10;// 实名制认证类型
    public static final int LOGIN_SUPER_MESSAGE_VISIBLE = 13;// 超级消息,开关
    public static final int LOGIN_SUPER_MESSAGE_CONFIG = 16;// 超级消息,配置项
    private static final String TAG = "LoginUser";
    /**
     * The keys are the int constants above; a key that was never set, or was cleared, reads back
     * as null.
     */
    private SparseArray<String> mMap = new SparseArray<String>();

    /**
     * The constructor is protected, so instances can be created only within this package or by
     * subclasses.
     */
    protected LoginUser() {
    }

    public void clear() {
        synchronized (this) {
            mMap.clear();
        }
    }

    /**
     * Returns null for an index that has no value, which every reader below treats as unset or
     * false.
     */
    public String get(int index) {
        synchronized (this) {
            return mMap.get(index);
        }
    }

    public String getAccount() {
        return get(ACCOUNT);
    }

    public String getAssociatedPhone() {
        return get(ASSOCIATED_PHONE_VISIBLE);
    }

    public String getCpId() {
        return get(CP_ID);
    }

    public String getCpToken() {
        return get(CP_TOKEN);
    }

    public String getLoginSuperMessageConfig() {
        return get(LOGIN_SUPER_MESSAGE_CONFIG);
    }

    public String getLoginSuperMessageVisible() {
        return get(LOGIN_SUPER_MESSAGE_VISIBLE);
    }

    public String getOutOfService() {
        return get(OUT_OF_SERVICE);
    }

    /**
     * 获取实名制认证类型
     *
     * @return String
     */
    public String getRealNameAuthentication() {
        return get(REAL_NAME_AUTHENTICATION);
    }

    public String getStopServiceNotification() {
        return get(STOP_SERVICE_NOTIFICATION);
    }

    public String getToActivate() {
        return get(TO_ACTIVATE);
    }

    public String getToken() {
        return get(LOGIN_TOKEN);
    }

    public String getUserId() {
        return get(AID);
    }

    /**
     * 是否允许跳过实名认证，即开启了实名认证，并且未验证时允许关闭界面。
     *
     * @return boolean
     */
    public boolean isAllowSkipRealNameAuthentication() {
        String value = get(REAL_NAME_AUTHENTICATION);
        // Calling equalsIgnoreCase on the constant keeps a null value safe: null gives false,
        // "on_allow_close" gives true, and "ON_DENY_CLOSE" gives false.
        return LoginUser.REAL_NAME_AUTH_ON_ALLOW_CLOSE.equalsIgnoreCase(value);
    }

    public boolean isAssociatedPhone() {
        String value = get(ASSOCIATED_PHONE_VISIBLE);
        boolean result = false;
        try {
            // Integer.parseInt(null) throws NumberFormatException, so a missing value gives false.
            // For example "1" gives true, "0" gives false and "yes" gives false.
            int i = Integer.parseInt(value);
            result = i != 0;
        } catch (NumberFormatException e) {
        }
        return result;
    }

    /**
     * 超级消息服务开关是否开启
     *
     * @return boolean
     */
    public boolean isLoginSuperMessageVisible() {
        String value = get(LOGIN_SUPER_MESSAGE_VISIBLE);
        boolean result = false;
        try {
            int i = Integer.parseInt(value);
            result = i != 0;
        } catch (NumberFormatException e) {
        }
        return result;
    }

    /**
     * Being logged in means only that the user ID is non-null and non-empty, so clear() makes this
     * false.
     */
    public boolean isLogined() {
        String nUserId = get(AID);
        return !TextUtils.isEmpty(nUserId);
    }

    /**
     * 是否需要实名制认证
     *
     * @return boolean
     */
    public boolean isNeedRealNameAuthentication() {
        String value = get(REAL_NAME_AUTHENTICATION);
        boolean isNeed = false;
        // Either ON mode counts as needing authentication; "OFF", any other text or null gives
        // false.
        if (null != value && (value.equalsIgnoreCase(LoginUser.REAL_NAME_AUTH_ON_ALLOW_CLOSE) || value.equalsIgnoreCase(LoginUser.REAL_NAME_AUTH_ON_DENY_CLOSE))) {
            isNeed = true;
        }
        return isNeed;
    }

    public boolean isOutOfService() {
        String value = get(OUT_OF_SERVICE);
        boolean result = false;
        try {
            int i = Integer.parseInt(value);
            result = i != 0;
        } catch (NumberFormatException e) {
        }
        return result;
    }

    public boolean isToActivate() {
        String nToActivate = get(TO_ACTIVATE);
        boolean result = false;
        try {
            int i = Integer.parseInt(nToActivate);
            result = i != 0;
        } catch (NumberFormatException e) {
        }
        return result;
    }

    /**
     * Storing null under a key reads back the same as never having set it.
     */
    public void put(int index, String value) {
        synchronized (this) {
            mMap.put(index, value);
        }
    }

    public void updateToken(String value) {
        put(LOGIN_TOKEN, value);
    }
}
