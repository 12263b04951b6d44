/*
 * A plain holder for eleven text fields describing a player's role: identity, level, power,
 * balance, union, server, registration time and VIP level. Each field has one getter and one
 * setter. A setter stores its argument as given, and a getter returns it unchanged. The object
 * applies no rules of its own, so whatever reads it sees exactly what the game last set.
 */
package com.seldenix.android.game.sdk.open.parameters;

/**
 * Role data a game submits through XSDK.submitExtraData. All values are text and are stored
 * without checks; a value never set stays null.
 */
public class ExtraDataParameters {

    private String mPlayerId;
    private String mPlayerName;
    private String mPlayerLevel;
    private String mPlayerPower;
    /**
     * Balance is kept as text rather than a number, so no parsing or range check happens here.
     */
    private String mBalance;
    private String mUnionId;
    private String mUnionName;
    private String mServerId;
    private String mServerName;
    /**
     * Registration time is a string, so its format is whatever the game supplies.
     */
    private String mRegTime;
    private String mVipLevel;

    /**
     * Setters may be called in any order and more than once; the last call for a field wins.
     */
    public ExtraDataParameters() {
    }

    public String getBalance() {
        return mBalance;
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

    public String getRegTime() {
        return mRegTime;
    }

    public String getServerId() {
        return mServerId;
    }

    public String getServerName() {
        return mServerName;
    }

    public String getUnionId() {
        return mUnionId;
    }

    public String getUnionName() {
        return mUnionName;
    }

    public String getVipLevel() {
        return mVipLevel;
    }

    public void setBalance(String balance) {
        this.mBalance = balance;
    }

    public void setPlayerId(String playerId) {
        this.mPlayerId = playerId;
    }

    public void setPlayerLevel(String playerLevel) {
        this.mPlayerLevel = playerLevel;
    }

    public void setPlayerName(String playerName) {
        this.mPlayerName = playerName;
    }

    public void setPlayerPower(String playerPower) {
        this.mPlayerPower = playerPower;
    }

    public void setRegTime(String regTime) {
        this.mRegTime = regTime;
    }

    public void setServerId(String serverId) {
        this.mServerId = serverId;
    }

    public void setServerName(String serverName) {
        this.mServerName = serverName;
    }

    public void setUnionId(String unionId) {
        this.mUnionId = unionId;
    }

    public void setUnionName(String unionName) {
        this.mUnionName = unionName;
    }

    public void setVipLevel(String vipLevel) {
        this.mVipLevel = vipLevel;
    }
}
