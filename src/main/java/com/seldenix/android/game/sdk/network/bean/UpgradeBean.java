/*
 * Describes an available upgrade: its name, numeric code, content text, download link, forced
 * flag, hash code, add time and mark. Setting the hash code also copies it into HashCodeCache, so
 * the most recent value can be read elsewhere without holding this bean.
 */
package com.seldenix.android.game.sdk.network.bean;

public class UpgradeBean extends BaseBean {
    private String mName;
    private int mCode;
    private String mContent;
    private String mDownloadUrl;
    private String mForced;
    private String mHashCode;
    private long mAddTime;
    private String mark;

    @Override
    public String toString() {
        // mAddTime is a long but is printed inside quotes, while mCode is printed without them.
        return "UpgradeBean{" +
                "mName='" + mName + '\'' +
                ", mCode=" + mCode +
                ", mContent='" + mContent + '\'' +
                ", mDownloadUrl=" + mDownloadUrl +
                ", mForced=" + mForced +
                ", hashCode=" + mHashCode +
                ", mAddTime='" + mAddTime +'\''+
                ", mark='" + mark + '\'' +
                '}';
    }

    public long getAddTime() {
        return mAddTime;
    }

    /**
     * Overrides BaseBean's code getter and setter so that they use this class's own mCode field.
     */
    @Override
    public int getCode() {
        return mCode;
    }

    public String getContent() {
        return mContent;
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public String getForced() {
        return mForced;
    }

    public String getHashCode() {
        return mHashCode;
    }

    public String getMark() {
        return mark;
    }

    public String getName() {
        return mName;
    }

    public void setAddTime(long addTime) {
        this.mAddTime = addTime;
    }

    @Override
    public void setCode(int code) {
        this.mCode = code;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public void setDownloadUrl(String url) {
        this.mDownloadUrl = url;
    }

    public void setForced(String forced) {
        this.mForced = forced;
    }

    public void setHashCode(String hashCode) {
        this.mHashCode = hashCode;
        // A process-wide copy: a later call on any UpgradeBean overwrites it.
        HashCodeCache.setHashCode(hashCode);
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public void setName(String name) {
        this.mName = name;
    }
}
