/*
 * Describes one purchase request (product, an order number and extra data, time, player, server,
 * union, amount and a sign value) and passes it across Android components as a Parcelable. Callers
 * fill it through setters. writeToParcel and the Parcel constructor move every field in one fixed
 * sequence that differs from declaration order, since the amount goes near the end.
 */
package com.seldenix.android.game.sdk.open.parameters;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class PaymentParameters implements Parcelable {

    private String mProductId;
    private String mProductName;
    private String mProductDesc;
    private String mCpOrderNo;
    private String mCpExtend;
    private String mTime;
    private String mPlayerId;
    private String mPlayerName;
    private String mPlayerLevel;
    private String mPlayerPower;
    /**
     * Amount is a long, not a string like the other values; it stays 0 when never set.
     */
    private long mAmount;
    private String mSign;
    private String mServerID;
    private String mServerName;
    private String mUnionId;
    private String mUnionName;

    /**
     * Leaves every string null and the amount 0.
     */
    public PaymentParameters() {
    }

    /**
     * Reads must match writeToParcel position by position; Parcel stores no names, so a swapped
     * line silently moves values between fields.
     */
    protected PaymentParameters(Parcel in) {
        mProductId = in.readString();
        mProductName = in.readString();
        mProductDesc = in.readString();
        mCpOrderNo = in.readString();
        mCpExtend = in.readString();
        mTime = in.readString();
        mPlayerId = in.readString();
        mPlayerName = in.readString();
        mPlayerLevel = in.readString();
        mPlayerPower = in.readString();
        mServerID = in.readString();
        mServerName = in.readString();
        mUnionId = in.readString();
        mUnionName = in.readString();
        // The single readLong sits between the union name and the sign; read at any other place,
        // it would consume bytes meant for a string and corrupt the rest.
        mAmount = in.readLong();
        mSign = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getAmount() {
        return mAmount;
    }

    public String getCpExtend() {
        return mCpExtend;
    }

    public String getCpOrderNo() {
        return mCpOrderNo;
    }

    public String getPlayerId() {
        return mPlayerId;
    }

    public String getPlayerLevel() {
        return mPlayerLevel;
    }

    public String getPlayerName() {
        return mPlayerName;
    }

    public String getPlayerPower() {
        return mPlayerPower;
    }

    public String getProductDesc() {
        return mProductDesc;
    }

    public String getProductId() {
        return mProductId;
    }

    public String getProductName() {
        return mProductName;
    }

    public String getServerID() {
        return mServerID;
    }

    public String getServerName() {
        // Only this getter normalizes: a null or empty server name comes back as "", while other
        // getters return null as stored. The field itself stays null, so a parceled copy still
        // carries null.
        return TextUtils.isEmpty(mServerName) ? "" : mServerName;
    }

    public String getSign() {
        return mSign;
    }

    public String getTime() {
        return mTime;
    }

    public String getUnionId() {
        return mUnionId;
    }

    public String getUnionName() {
        return mUnionName;
    }

    public void setAmount(long amount) {
        mAmount = amount;
    }

    public void setCpExtend(String cpExtend) {
        mCpExtend = cpExtend;
    }

    public void setCpOrderNo(String cpOrderNo) {
        mCpOrderNo = cpOrderNo;
    }

    public void setPlayerId(String playerId) {
        mPlayerId = playerId;
    }

    public void setPlayerLevel(String playerLevel) {
        mPlayerLevel = playerLevel;
    }

    public void setPlayerName(String playerName) {
        mPlayerName = playerName;
    }

    public void setPlayerPower(String playerPower) {
        mPlayerPower = playerPower;
    }

    public void setProductDesc(String productDesc) {
        mProductDesc = productDesc;
    }

    public void setProductId(String productId) {
        mProductId = productId;
    }

    public void setProductName(String productName) {
        mProductName = productName;
    }

    public void setServerID(String serverID) {
        mServerID = serverID;
    }

    public void setServerName(String serverName) {
        mServerName = serverName;
    }

    public void setSign(String sign) {
        mSign = sign;
    }

    public void setTime(String time) {
        mTime = time;
    }

    public void setUnionId(String unionId) {
        mUnionId = unionId;
    }

    public void setUnionName(String unionName) {
        mUnionName = unionName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mProductId);
        dest.writeString(mProductName);
        dest.writeString(mProductDesc);
        dest.writeString(mCpOrderNo);
        dest.writeString(mCpExtend);
        dest.writeString(mTime);
        dest.writeString(mPlayerId);
        dest.writeString(mPlayerName);
        dest.writeString(mPlayerLevel);
        dest.writeString(mPlayerPower);
        dest.writeString(mServerID);
        dest.writeString(mServerName);
        dest.writeString(mUnionId);
        dest.writeString(mUnionName);
        // Written after the union name to line up with readLong in the Parcel constructor.
        dest.writeLong(mAmount);
        dest.writeString(mSign);
    }

    /**
     * Android looks up this static field by name to rebuild instances; newArray only allocates a
     * null-filled array.
     */
    public static final Creator<PaymentParameters> CREATOR = new Creator<PaymentParameters>() {

        @Override
        public PaymentParameters createFromParcel(Parcel source) {
            return new PaymentParameters(source);
        }

        @Override
        public PaymentParameters[] newArray(int size) {
            return new PaymentParameters[size];
        }
    };
}
