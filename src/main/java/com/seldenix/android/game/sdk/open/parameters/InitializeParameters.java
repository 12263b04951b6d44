/*
 * Holds the settings for starting the SDK (merchant, app, game and server ids, keys, URLs,
 * orientation, domain, version and language) and lets them cross Android component boundaries as a
 * Parcelable. A caller builds one with the no-argument constructor and setters. writeToParcel
 * flattens it and CREATOR rebuilds it through the Parcel constructor, which must read fields in
 * exactly the order they were written.
 */
package com.seldenix.android.game.sdk.open.parameters;

import android.os.Parcel;
import android.os.Parcelable;

public class InitializeParameters implements Parcelable {

	/**
	 * Values for setOrientation and setDomain; the int fields default to 0, which is landscape and
	 * release.
	 */
	public static final int SDK_ORIENTATION_LANDSCAPE = 0;
	public static final int SDK_ORIENTATION_PORTRAIT = 1;
	public static final int SDK_DOMAIN_RELEASE = 0;
	public static final int SDK_DOMAIN_DEBUG = 1;

	/**
	 * mVersionCode starts at 1 and every other number at 0; mSensor keeps the orientation-sensor
	 * flag as 0 or 1 so it can be parceled with writeInt.
	 */
	private int mVersionCode = 1, mMerchantId = 0, mAppId = 0, mGameId = 0,
			mServerId = 0, mOrientation = 0, mSensor = 0, mDomain = 0;

	/**
	 * Strings start empty rather than null, but setters accept null and a parceled null reads back
	 * as null, so getters can still return null.
	 */
	private String mAppKey = "", mAccessKey = "", mAccessSecret = "",
			mGameName = "", mServerName = "", mApiUrl = "", mWebUrl = "",
			mLanguage = "";

	public static final Parcelable.Creator<InitializeParameters> CREATOR = new Parcelable.Creator<InitializeParameters>() {

		@Override
		public InitializeParameters createFromParcel(Parcel parcel) {
			return new InitializeParameters(parcel);
		}

		@Override
		public InitializeParameters[] newArray(int size) {
			return new InitializeParameters[size];
		}
	};

	public InitializeParameters() {
	}

	/**
	 * A Parcel carries no field names: each read here pairs by position with a write in
	 * writeToParcel, so reordering or dropping one line shifts every later value, for example an
	 * int read where a string was written.
	 */
	protected InitializeParameters(Parcel parcel) {
		mMerchantId = parcel.readInt();
		mAppId = parcel.readInt();
		mAppKey = parcel.readString();
		mAccessKey = parcel.readString();
		mAccessSecret = parcel.readString();

		mGameId = parcel.readInt();
		mGameName = parcel.readString();
		mServerId = parcel.readInt();
		mServerName = parcel.readString();

		mOrientation = parcel.readInt();
		mSensor = parcel.readInt();
		mDomain = parcel.readInt();
		mVersionCode = parcel.readInt();
		mApiUrl = parcel.readString();
		mWebUrl = parcel.readString();
		mLanguage = parcel.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getAccessKey() {
		return mAccessKey;
	}

	public String getAccessSecret() {
		return mAccessSecret;
	}

	public String getApiUrl() {
		return mApiUrl;
	}

	public int getAppId() {
		return mAppId;
	}

	public String getAppKey() {
		return mAppKey;
	}

	public int getDomain() {
		return mDomain;
	}

	public int getGameId() {
		return mGameId;
	}

	public String getGameName() {
		return mGameName;
	}

	public String getLanguage() {
		return mLanguage;
	}

	public int getMerchantId() {
		return mMerchantId;
	}

	public int getOrientation() {
		return mOrientation;
	}

	/**
	 * Any nonzero value counts as true, not only 1, so a parceled 2 also reads as sensor on.
	 */
	public boolean getOrientationSensor() {
		return (mSensor != 0);
	}

	public int getServerId() {
		return mServerId;
	}

	public String getServerName() {
		return mServerName;
	}

	public int getVersionCode() {
		return mVersionCode;
	}

	public String getWebUrl() {
		return mWebUrl;
	}

	public void setAccessKey(String accessKey) {
		mAccessKey = accessKey;
	}

	public void setAccessSecret(String accessSecret) {
		mAccessSecret = accessSecret;
	}

	public void setApiUrl(String apiUrl) {
		mApiUrl = apiUrl;
	}

	/**
	 * Deprecated, yet the value is still stored and still written to the Parcel.
	 */
	@Deprecated
	public void setAppId(int appId) {
		mAppId = appId;
	}

	public void setAppKey(String appKey) {
		mAppKey = appKey;
	}

	public void setDomain(int domain) {
		mDomain = domain;
	}

	public void setGameId(int gameId) {
		mGameId = gameId;
	}

	public void setGameName(String gameName) {
		mGameName = gameName;
	}

	public void setLanguage(String language) {
		mLanguage = language;
	}

	public void setMerchantId(int merchantId) {
		mMerchantId = merchantId;
	}

	public void setOrientation(int orientation) {
		mOrientation = orientation;
	}

	public void setOrientationSensor(boolean sensor) {
		mSensor = sensor ? 1 : 0;
	}

	public void setServerId(int serverId) {
		mServerId = serverId;
	}

	public void setServerName(String serverName) {
		mServerName = serverName;
	}

	public void setVersionCode(int versionCode) {
		mVersionCode = versionCode;
	}

	public void setWebUrl(String webUrl) {
		mWebUrl = webUrl;
	}

	/**
	 * Keep this order in step with the Parcel constructor; a new field needs a write here and a
	 * matching read there at the same position.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(mMerchantId);
		parcel.writeInt(mAppId);
		parcel.writeString(mAppKey);
		parcel.writeString(mAccessKey);
		parcel.writeString(mAccessSecret);

		parcel.writeInt(mGameId);
		parcel.writeString(mGameName);
		parcel.writeInt(mServerId);
		parcel.writeString(mServerName);

		parcel.writeInt(mOrientation);
		parcel.writeInt(mSensor);
		parcel.writeInt(mDomain);
		parcel.writeInt(mVersionCode);
		parcel.writeString(mApiUrl);
		parcel.writeString(mWebUrl);
		parcel.writeString(mLanguage);
	}

}
