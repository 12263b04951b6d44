package com.seldenix.android.game.sdk.network.bean;

/**
 * Reply that carries only the common result, code and message.
 */
public class CrashUploadBean extends BaseBean {
}
