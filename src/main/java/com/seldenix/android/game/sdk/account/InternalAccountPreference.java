/*
 * Stores the most recent login (uid plus login view type) and the auto-login switch in the private
 * SharedPreferences file xsdk_account, through one lazily created singleton. Each method fetches
 * the application context from ModuleManager. The readers return false or defaults when that
 * context is null.
 */
package com.seldenix.android.game.sdk.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.seldenix.android.game.sdk.account.login.LoginViewType;
import com.seldenix.android.game.sdk.manager.ModuleManager;

/**
 * 用户模块存储信息类
 *
 */
public class InternalAccountPreference {
    private InternalAccountPreference() {
    }

    /**
     * Holder idiom: the instance is built the first time this is called, and class loading makes
     * that creation thread-safe without locks.
     */
    public static InternalAccountPreference getInstance() {
        return InternalAccountPreference.InternalAccountPreferenceHolder.instance_;
    }

    /**
     * accountInfo needs at least two slots. Slot 0 receives the uid string and slot 1 a
     * LoginViewType. Returns true only when a non-empty uid is stored. With no context the array
     * is left untouched.
     */
    public boolean getLatestLoginAccount(Object[] accountInfo) {
        boolean ret = false;
        Context context = ModuleManager.getApplicationContext();
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(
                    ACCOUNT_FILE_NAME, Context.MODE_PRIVATE);
            String uid = sp.getString(KEY_LATEST_LOGIN_UID, "");
            int index = sp.getInt(KEY_LATEST_LOGIN_VIEW_TYPE, LoginViewType.NORMAL.ordinal());
            // The saved ordinal is mapped back through values(), so the enum's declaration order
            // must stay stable for old saves to read back as the same type.
            LoginViewType type = LoginViewType.values()[index];
            if (!TextUtils.isEmpty(uid)) {
                accountInfo[0] = uid;
                accountInfo[1] = type;
                ret = true;
            } else {
                accountInfo[0] = null;
                // With no saved uid the type falls back to NORMAL whatever ordinal is stored.
                accountInfo[1] = LoginViewType.NORMAL;
            }
        }
        return ret;
    }

    public boolean isAllowAutoLogin() {
        boolean ret = false;
        Context context = ModuleManager.getApplicationContext();
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(
                    ACCOUNT_FILE_NAME, Context.MODE_PRIVATE);
            // A missing key counts as allowed, so auto-login is on until setAutoLogin(false) is
            // saved.
            ret = sp != null && sp.getBoolean(KEY_ALLOW_AUTO_LOGIN, true);
        }
        return ret;
    }

    public void saveLatestLoginAccount(String uid, LoginViewType accountType) {
        Context context = ModuleManager.getApplicationContext();
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(
                    ACCOUNT_FILE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor spe = sp.edit();
            spe.putString(KEY_LATEST_LOGIN_UID, uid);
            // Stored by ordinal, which pairs with the values() lookup on read; accountType must be
            // non-null.
            spe.putInt(KEY_LATEST_LOGIN_VIEW_TYPE, accountType.ordinal());
            // apply() writes to disk asynchronously, but readers in this process see the new
            // values at once.
            spe.apply();
        }
    }

    /**
     * Requires ModuleManager to already hold an application context, as the result is used without
     * a check.
     */
    public void setAutoLogin(boolean autoLogin) {
        Context context = ModuleManager.getApplicationContext();
        SharedPreferences sp = context.getSharedPreferences(
                ACCOUNT_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putBoolean(KEY_ALLOW_AUTO_LOGIN, autoLogin);
        spe.apply();
    }

    private static class InternalAccountPreferenceHolder {
        private static final InternalAccountPreference instance_ = new InternalAccountPreference();
    }
    
    private static final String TAG = "InternalAccountPreference";
    private static final String KEY_LATEST_LOGIN_UID = "latest_login_uid";
    private static final String KEY_LATEST_LOGIN_VIEW_TYPE = "latest_login_view_type";
    private static final String KEY_ALLOW_AUTO_LOGIN = "allow_auto_login";
    private static final String ACCOUNT_FILE_NAME = "xsdk_account";
}
