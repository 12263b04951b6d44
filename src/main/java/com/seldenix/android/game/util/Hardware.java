/*
 * Reads device identity, telephony, network and OS details from Android system services. Most
 * getters wrap the system call in a try/catch that prints the stack trace and returns null, false
 * or a fallback string instead of throwing. The device UUID comes from ANDROID_ID when it is
 * usable, otherwise from the telephony device ID, and otherwise it is random. It is therefore
 * stable across calls only when one of those IDs is available.
 */
package com.seldenix.android.game.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class Hardware {

    private static final String TAG = Hardware.class.getSimpleName();

    private static UUID createDeviceUuid(Context context) {

        String androidId = getAndroidId(context);
        try {
            final UUID uuid;
            // An empty ANDROID_ID, or the one fixed value listed here, is passed over in favour of
            // the device ID.
            if (!TextUtils.isEmpty(androidId) && !"9774d56d682e549c".equals(androidId)) {
                // nameUUIDFromBytes builds a name-based MD5 UUID, so the same ID always maps to
                // the same UUID.
                uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
            } else {
                final String deviceId = getDeviceId(context);
                // The device ID is used only when it differs from ANDROID_ID. getDeviceId can
                // itself fall back to ANDROID_ID, and that would just repeat the rejected value,
                // so a random UUID is made instead.
                uuid = (deviceId != null && !deviceId.equals(androidId) ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")) : UUID.randomUUID());
            }
            return uuid;
        } catch (UnsupportedEncodingException e) {
            // getDeviceUUID catches this and returns null.
            throw new RuntimeException(e);
        }
    }

    /**
     * 获取设备ID
     */
    public static String getAndroidId(Context context) {
        String androidId = null;
        try {
            // Any exception here leaves the result null.
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return androidId;
    }

    /**
     * 获取IMEI ，deviceID
     */
    public static String getDeviceId(Context context) {
        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return null;
            }
            String deviceId = null;
            try {
                // The platform may refuse this call, for example without phone-state permission.
                // The failure is logged and the ANDROID_ID fallback below is tried.
                deviceId = tm.getDeviceId();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (deviceId != null) {
                return deviceId;
            }

            // A null result from here means that both sources failed.
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return deviceId;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String getDeviceModel() {
        String model = Build.MODEL;
        // Never returns null: a missing model becomes an empty string.
        if (android.text.TextUtils.isEmpty(model)) {
            model = "";
        }
        return model;
    }

    public static String getDeviceUUID(Context context) {
        String deviceUUID = null;
        try {
            deviceUUID = createDeviceUuid(context).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return deviceUUID;
    }

    private static String _getNetworkTypeName(Context context) {
        // Result strings start with 0 for mobile or unknown networks and with 1 for Wi-Fi.
        if (null == context)
            return "0-UNKNOWN";

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return "0-UNKNOWN";

        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null)
            return "0-UNKNOWN";

        int type = ni.getType();
        // Mobile networks report both the subtype number and its name, so an LTE connection yields
        // "0-13-LTE".
        if (type == ConnectivityManager.TYPE_MOBILE) {
            // noinspection deprecation
            return "0-" + ni.getSubtype() + "-" + ni.getSubtypeName();

        } else if (type == ConnectivityManager.TYPE_WIFI) {
            return "1-WIFI";
        }

        return "0-UNKNOWN";
    }

    public static String getNetworkTypeName(Context context) {
        String networkTypeName = "0-UNKNOWN";
        try {
            // Any exception from the system services falls back to "0-UNKNOWN".
            networkTypeName = _getNetworkTypeName(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return networkTypeName;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取手机号码
     */
    public static String getPhoneNumber(Context context){
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                return tm.getLine1Number();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public static int getSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 返回SIM卡对应的运营商代码（MCC+MNC），没有SIM卡时返回null
     */
    public static String getSimOperator(Context context) {
        // A SIM that is absent or not in the READY state yields null without the operator being
        // queried.
        if (!hasSIMCard(context)) {
            // 如果没有SIM卡
            return null;
        }

        String simOperator = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                simOperator = tm.getSimOperator();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return simOperator;
    }

    /**
     * 返回用户IMSI
     */
    public static String getSubscriberId(Context context) {
        String subscriberId = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                subscriberId = tm.getSubscriberId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return subscriberId;
    }

    public static String getWifiMacAddress(Context context) {
        String macAddress = null;

        try {
            WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // A missing WifiManager and missing connection info both leave the address null.
            WifiInfo wifiInfo = (null == wifiMgr ? null : wifiMgr.getConnectionInfo());

            if (null != wifiInfo) {
                macAddress = wifiInfo.getMacAddress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return macAddress;
    }

    /**
     * 手机SIM卡是否存在
     */
    public static boolean hasSIMCard(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // Only SIM_STATE_READY counts; locked, absent or unknown states return false.
                return TelephonyManager.SIM_STATE_READY == tm.getSimState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
