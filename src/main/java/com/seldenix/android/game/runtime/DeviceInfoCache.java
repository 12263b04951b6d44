/*
 * Process-wide cache of device values kept as strings under small integer indexes in a
 * SparseArray, with getValue and putValue synchronized on the instance. Typed getters read fixed
 * indexes and convert them: 6 for the channel id, 90 and 91 for screen width and height, and 2 for
 * a device id that is fetched through Hardware on first use.
 */
package com.seldenix.android.game.runtime;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.seldenix.android.game.util.Hardware;
import com.seldenix.android.game.util.MiscUtil;
import com.seldenix.android.game.util.Numeric;

/**
 * 设备信息缓存
 */
public class DeviceInfoCache {

    private SparseArray<String> values = new SparseArray<>();

    private DeviceInfoCache() {
    }

    public static DeviceInfoCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 获取设置项 - 91
     *
     * @return
     */
    public int getScreenHeight() {
        String numStr = getValue(91);
        // Passes 0 to Numeric.convertToNumber together with the stored string, which is null if
        // index 91 was never put.
        return Numeric.convertToNumber(numStr, 0);
    }

    public String getValue(int index) {
        synchronized (this) {
            return values.get(index);
        }
    }

    public String getDeviceId(Context context) {
        String val = getValue(2);
        // An empty or absent entry triggers Hardware.getDeviceId and stores its result, even a
        // null one, so an empty result is fetched again on the next call; null is returned to
        // callers as "".
        if (TextUtils.isEmpty(val)) {
            val = Hardware.getDeviceId(context);
            putValue(2, val);
        }
        return null == val ? "" : val;
    }

    public void putValue(int index, String value) {
        synchronized (this) {
            values.put(index, value);
        }
    }

    /**
     * 获取设置项 - 6
     *
     * @return
     */
    public int getChannelId() {
        String numStr = getValue(6);
        int channelId = 1;
        // Anything empty or rejected by MiscUtil.isNumeric keeps the default 1, so a stored "12"
        // gives 12 and a missing entry gives 1.
        if (!TextUtils.isEmpty(numStr) && MiscUtil.isNumeric(numStr)) {
            channelId = Integer.valueOf(numStr);
        }
        return channelId;
    }

    /**
     * 获取设置项 - 90
     *
     * @return
     */
    public int getScreenWidth() {
        String numStr = getValue(90);
        return Numeric.convertToNumber(numStr, 0);
    }

    private static class InstanceHolder {
        private static final DeviceInfoCache INSTANCE = new DeviceInfoCache();
    }
}
