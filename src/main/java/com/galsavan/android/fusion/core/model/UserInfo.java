/*
 * Holds one user reply: success flag, result code, message, ukey, SDK user id, name and nickname,
 * token and extension. Each field is written only by its setter, and no getter is declared here.
 */
package com.galsavan.android.fusion.core.model;

/**
 * The user reply, as UserResponseHandler fills it.
 */
public class UserInfo {

    private boolean success;
    private int code;
    private String msg;
    private String ukey;
    private String sdkUserId;
    private String sdkUserName;
    private String sdkNickName;
    private String token;
    /**
     * Like every String field here, stays null until its setter runs, and a null argument is
     * stored as null.
     */
    private String extension;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setUkey(String ukey) {
        this.ukey = ukey;
    }

    public void setSdkUserId(String sdkUserId) {
        this.sdkUserId = sdkUserId;
    }

    public void setSdkUserName(String sdkUserName) {
        this.sdkUserName = sdkUserName;
    }

    public void setSdkNickName(String sdkNickName) {
        this.sdkNickName = sdkNickName;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

}
