/*
 * Holds one user's data in memory: ids, phone, account name, nickname, password, login token,
 * avatar, login time, and integer user and account types. Some setters return this so calls can be
 * chained. getDisplayAccount picks the first non-empty name to show.
 */
package com.seldenix.android.game.sdk.account;

import android.text.TextUtils;

/**
 * 用户信息类
 *
 */
public class UserEntity {

    /**
     * Values for mUserType: a temporary user (the default) or a registered one.
     */
    public static final int USER_TYPE_TEMP = 0;
    public static final int USER_TYPE_REGISTERED = 1;

    /**
     * Values for mAccountType. NULL is the default until a type is set.
     */
    public static final int ACCOUNT_TYPE_NULL = 0;
    public static final int ACCOUNT_TYPE_DEFAULT = 1;
    public static final int ACCOUNT_TYPE_PHONE = 2;

    /**
     * String fields start empty rather than null, but setters store whatever they are given, null
     * included.
     */
    private String mUserId = "";
    private String mPhone = "";
    private String mAccount = "";
    private String mNickName = "";
    private String mPassword = "";
    private String mLoginToken = "";
    private String mAvatar = "";

    private long mLoginTime = 0;
    private int mUserType = USER_TYPE_TEMP;
    private int mAccountType = ACCOUNT_TYPE_NULL;

    /**
     * Null until setCpUser is called; callers must check before use.
     */
    private UserSubEntity mCpUser = null;

    public String getUserId() {
        return mUserId;
    }

    /**
     * Returns this so it can be chained with setAccount and setCpUser; the other setters return
     * void.
     */
    public UserEntity setUserId(String userId) {
        mUserId = userId;
        return this;
    }

    public UserSubEntity getCpUser() {
        return mCpUser;
    }

    public UserEntity setCpUser(UserSubEntity cpUser) {
        mCpUser = cpUser;
        return this;
    }

    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String phone) {
        mPhone = phone;
    }

    /**
     * False for both null and empty, since TextUtils.isEmpty treats them the same.
     */
    public boolean hasPhone() {
        if (TextUtils.isEmpty(mPhone)) {
            return false;
        }
        return true;

    }

    public String getAccount() {
        return mAccount;
    }

    public UserEntity setAccount(String account) {
        mAccount = account;
        return this;
    }

    public String getNickName() {
        return mNickName;
    }

    public void setNickName(String nickName) {
        mNickName = nickName;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public String getLoginToken() {
        return mLoginToken;
    }

    public void setLoginToken(String loginToken) {
        mLoginToken = loginToken;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public void setAvatar(String avatar) {
        mAvatar = avatar;
    }

    public long getLoginTime() {
        return mLoginTime;
    }

    public void setLoginTime(long loginTime) {
        mLoginTime = loginTime;
    }

    public int getUserType() {
        return mUserType;
    }

    public void setUserType(int userType) {
        mUserType = userType;
    }

    public int getAccountType() {
        return mAccountType;
    }

    public void setAccountType(int accountType) {
        mAccountType = accountType;
    }

    @Override
    public String toString() {
        // Prints only uid, account and login time; password and token are not included.
        return "uid->" + mUserId + ",account->" + mAccount + ",time->" + mLoginTime;
    }

    /**
     * Falls back from account to nickname to user id. With account "" and nickname "Kai" it
     * returns "Kai", and with both empty it returns the user id, which may itself be empty.
     */
    public String getDisplayAccount() {
        if (!TextUtils.isEmpty(mAccount)) {
            return mAccount;
        }
        if (!TextUtils.isEmpty(mNickName)) {
            return mNickName;
        }
        return mUserId;
    }
}
