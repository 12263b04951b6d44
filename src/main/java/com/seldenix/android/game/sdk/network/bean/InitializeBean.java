/*
 * Carries the parsed result of the initialization request. InitializeNetworkHelper fills it from
 * the response's data object and passes it to listeners. Most fields are strings copied as they
 * arrive. The login limit is an Object because the helper stores a JSONObject there only when the
 * response has that field.
 */
package com.seldenix.android.game.sdk.network.bean;

public class InitializeBean extends BaseBean {
    /**
     * Set only when the response's login_limit text is longer than two characters; otherwise it
     * stays null.
     */
    private Object mLoginLimit;
    /**
     * The helper falls back to "OFF" when the response has no notice.
     */
    private String mNotice;
    private String mNoticeUrl;
    private String mCertification;
    private String mThirdLogin;
    private String mVerifyIdcard;
    private String mAntiAddiction;


    public String getCertification() {
        return mCertification;
    }

    public Object getLoginLimit() {
        return mLoginLimit;
    }

    public String getNotice() {
        return mNotice;
    }

    public String getNoticeUrl() {
        return mNoticeUrl;
    }

    public String getThirdLogin() {
        return mThirdLogin;
    }

    public String getVerifyIdcard() {
        return mVerifyIdcard;
    }


    public String getAntiAddiction() {
        return mAntiAddiction;
    }

    public void setCertification(String certification) {
        this.mCertification = certification;
    }

    public void setLoginLimit(Object loginLimit) {
        this.mLoginLimit = loginLimit;
    }

    public void setNotice(String notice) {
        this.mNotice = notice;
    }

    public void setNoticeUrl(String noticeUrl) {
        this.mNoticeUrl = noticeUrl;
    }

    public void setThirdLogin(String thirdLogin) {
        this.mThirdLogin = thirdLogin;
    }

    public void setVerifyIdcard(String verifyIdcard) {
        this.mVerifyIdcard = verifyIdcard;
    }

    public void setAntiAddiction(String antiAddiction) {
        this.mAntiAddiction = antiAddiction;
    }
}
