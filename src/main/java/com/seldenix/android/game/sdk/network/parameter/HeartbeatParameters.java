/*
 * Carries a user id, login token and adult flag held as a string; the constructor fixes the
 * values, since no setter exists.
 */
package com.seldenix.android.game.sdk.network.parameter;

public class HeartbeatParameters {

	private String mUserId;
	private String mLoginToken;
	private String mIsAdult;

	public HeartbeatParameters(String userId, String loginToken, String isAdult) {
		mUserId = userId;
		mLoginToken = loginToken;
		mIsAdult = isAdult;
	}

	public String getIsAdult() {
		return mIsAdult;
	}

	public String getLoginToken() {
		return mLoginToken;
	}

	public String getUserId() {
		return mUserId;
	}

}
