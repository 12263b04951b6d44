/*
 * Holds the account data from a successful login response, plus a list of disabled payment types.
 * LoginBaseNetworkHelper creates this class, or a subclass picked by its type argument, by
 * reflection through the public no-argument constructor, so that constructor must stay. Every
 * field except the payment list starts as null until it is set.
 */
package com.seldenix.android.game.sdk.network.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class LoginBaseBean extends BaseBean {
    private String mUserId;
    private String mAccount;
    private String mToken;
    private String mNickName;
    private String mAvatar;
    private String mCertification;
    private String mVerifyIdcard;
    private String mRealNameAuthentication;
    private Object mLoginLimit;
    /**
     * Created in the constructor, so it is never null. addDisablePaymentType and
     * getDisablePaymentType share this one list.
     */
    private List<Integer> mOffPaymentTypes;

    public LoginBaseBean() {
        mOffPaymentTypes = new ArrayList<Integer>();
    }

    public void addDisablePaymentType(Integer type) {
        mOffPaymentTypes.add(type);
    }


    public String getAccount() {
        return mAccount;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public String getCertification() {
        return mCertification;
    }

    /**
     * Returns the live internal list, so any change the caller makes shows up in the bean.
     */
    public List<Integer> getDisablePaymentType() {
        return mOffPaymentTypes;
    }

    public Object getLoginLimit() {
        return mLoginLimit;
    }

    public String getNickName() {
        return mNickName;
    }

    public String getRealNameAuthentication() {
        return mRealNameAuthentication;
    }


    public String getToken() {
        return mToken;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getVerifyIdcard() {
        return mVerifyIdcard;
    }

    public void setAccount(String account) {
        this.mAccount = account;
    }

    public void setAvatar(String avatar) {
        this.mAvatar = avatar;
    }

    public void setCertification(String certification) {
        this.mCertification = certification;
    }

    public void setLoginLimit(Object loginLimit) {
        this.mLoginLimit = loginLimit;
    }

    public void setNickName(String nickName) {
        this.mNickName = nickName;
    }

    /**
     * Null and empty input are both stored as "". The getter therefore returns null only when this
     * setter was never called.
     */
    public void setRealNameAuthentication(String realNameAuthentication) {
        if (TextUtils.isEmpty(realNameAuthentication)) {
            this.mRealNameAuthentication = "";
        } else {
            this.mRealNameAuthentication = realNameAuthentication;
        }
    }

    public void setToken(String token) {
        this.mToken = token;
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    public void setVerifyIdcard(String verifyIdcard) {
        this.mVerifyIdcard = verifyIdcard;
    }


}
