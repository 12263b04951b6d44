/*
 * Classifies the device's current connection and reads Wi-Fi link details through Android's
 * connectivity, telephony and Wi-Fi services. getNetworkClass reads the active network from
 * ConnectivityManager and puts either a Wi-Fi or unavailable marker, or the raw telephony network
 * type, into a single int. getNetworkClassByType then folds that int into one of the public
 * NETWORK_* classes, and getNetworkType turns the class into a label string. The static service
 * fields are fetched again on every lookup, so they only carry a value from a getter to the line
 * that uses it. Every method is static and needs only a Context.
 */
package com.seldenix.android.game.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.seldenix.android.game.base.annotation.KeepIt;

public class NetworkUtil {
    /**
     * Public classes use 257–262 so they never collide with the raw telephony codes 1–15 below;
     * this lets getNetworkClass keep either kind in one int before getNetworkClassByType sorts it.
     */
    public static final int NETWORK_2G = 257;
    public static final int NETWORK_3G = 258;
    public static final int NETWORK_4G = 259;
    public static final int NETWORK_UNKNOWN = 261;
    public static final int NETWORK_UNAVAILABLE = 262;
    public static final int NETWORK_WIFI = 260;
    /**
     * Private copies of the telephony network-type codes, used only as case labels when grouping a
     * raw type into 2G, 3G or 4G.
     */
    private static final int NETWORK_TYPE_GPRS = 1;
    private static final int NETWORK_TYPE_EDGE = 2;
    private static final int NETWORK_TYPE_UMTS = 3;
    private static final int NETWORK_TYPE_CDMA = 4;
    private static final int NETWORK_TYPE_EVDO_0 = 5;
    private static final int NETWORK_TYPE_EVDO_A = 6;
    private static final int NETWORK_TYPE_1xRTT = 7;
    private static final int NETWORK_TYPE_HSDPA = 8;
    private static final int NETWORK_TYPE_HSUPA = 9;
    private static final int NETWORK_TYPE_HSPA = 10;
    private static final int NETWORK_TYPE_IDEN = 11;
    private static final int NETWORK_TYPE_EVDO_B = 12;
    private static final int NETWORK_TYPE_LTE = 13;
    private static final int NETWORK_TYPE_EHRPD = 14;
    private static final int NETWORK_TYPE_HSPAP = 15;
    /**
     * Last fetched services; each getter overwrites its field on every call, so these pass a value
     * from the getter to the next line and are not a cache.
     */
    private static ConnectivityManager connectivity = null;
    private static TelephonyManager telephonyManager = null;
    private static WifiInfo wifiInfo = null;

    /**
     * True only when the permission is granted to this app's own package, checked through
     * PackageManager.
     */
    private static boolean checkPermission(Context context, String permission) {
        PackageManager localPackageManager = context.getPackageManager();
        return localPackageManager.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    private static ConnectivityManager getConnectivityService(Context context) {
        if (connectivity != null)
            connectivity = null;
        connectivity = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        return connectivity;
    }

    /**
     * Always a NETWORK_* class and never a raw telephony code, because getNetworkClass ends in
     * getNetworkClassByType or returns NETWORK_UNKNOWN directly.
     */
    public static int getCurrentNetworkType(Context context) {
        return getNetworkClass(context);
    }

    /**
     * Starts at NETWORK_UNKNOWN; a missing ConnectivityManager or TelephonyManager returns that
     * unchanged, which the mapping step would also map to NETWORK_UNKNOWN.
     */
    private static int getNetworkClass(Context context) {
        int net = NETWORK_UNKNOWN;
        try {
            if (getConnectivityService(context) == null)
                return net;
            NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
            // Only an active network that is both available and connected is classified; no active
            // network, or one that is not connected, yields NETWORK_UNAVAILABLE.
            if ((activeNetwork != null) && (activeNetwork.isAvailable()) && (activeNetwork.isConnected())) {
                int type = activeNetwork.getType();
                // Types other than Wi-Fi and mobile, such as Ethernet, leave net at
                // NETWORK_UNKNOWN.
                if (type == ConnectivityManager.TYPE_WIFI) {
                    net = NETWORK_WIFI;
                } else if (type == ConnectivityManager.TYPE_MOBILE) {
                    if (getTelephonyManager(context) == null)
                        return net;
                    // net now holds the raw telephony code. For example, 13 for LTE later becomes
                    // NETWORK_4G, while 0 or any code above 15 falls to NETWORK_UNKNOWN.
                    net = telephonyManager.getNetworkType();
                }
            } else {
                net = NETWORK_UNAVAILABLE;
            }
        } catch (Exception e) {
            // An exception keeps whatever value net held when it was thrown, and that value still
            // goes through the mapping below.
            e.printStackTrace();
        }
        return getNetworkClassByType(net);
    }

    /**
     * The two markers pass through unchanged. Codes 1, 2, 4, 7 and 11 give 2G; 3, 5, 6, 8, 9, 10,
     * 12, 14 and 15 give 3G; 13 gives 4G; anything else gives NETWORK_UNKNOWN. For example, HSPA
     * (10) yields NETWORK_3G.
     */
    private static int getNetworkClassByType(int networkType) {
        int ret = NETWORK_UNAVAILABLE;
        switch (networkType) {
            case NETWORK_UNAVAILABLE:
                ret = NETWORK_UNAVAILABLE;
                break;
            case NETWORK_WIFI:
                ret = NETWORK_WIFI;
                break;
            case NETWORK_TYPE_GPRS:
            case NETWORK_TYPE_EDGE:
            case NETWORK_TYPE_CDMA:
            case NETWORK_TYPE_1xRTT:
            case NETWORK_TYPE_IDEN:
                ret = NETWORK_2G;
                break;
            case NETWORK_TYPE_UMTS:
            case NETWORK_TYPE_EVDO_0:
            case NETWORK_TYPE_EVDO_A:
            case NETWORK_TYPE_HSDPA:
            case NETWORK_TYPE_HSUPA:
            case NETWORK_TYPE_HSPA:
            case NETWORK_TYPE_EVDO_B:
            case NETWORK_TYPE_EHRPD:
            case NETWORK_TYPE_HSPAP:
                ret = NETWORK_3G;
                break;
            case NETWORK_TYPE_LTE:
                ret = NETWORK_4G;
                break;
            default:
                ret = NETWORK_UNKNOWN;
        }
        return ret;
    }

    /**
     * Fetches the service twice, once for the null test and once for the lookup; returns null when
     * there is no service or no active network.
     */
    private static NetworkInfo getNetworkInfo(Context context) {
        return getConnectivityService(context) == null ? null : getConnectivityService(context).getActiveNetworkInfo();
    }

    /**
     * getCurrentNetworkType runs in both branches, and READ_PHONE_STATE only decides the labels.
     * With the permission, 2G, 3G, 4G and WIFI are named, while unknown, unavailable or any other
     * value becomes "5G". Without it, only Wi-Fi is told apart and every other case is "5G".
     */
    public static String getNetworkType(Context context) {
        String st = "5G";
        if (checkPermission(context, "android.permission.READ_PHONE_STATE")) {
            int type = getCurrentNetworkType(context);
            switch (type) {
                case NETWORK_UNKNOWN:
                    st = "5G";
                    break;
                case NETWORK_2G:
                    st = "2G";
                    break;
                case NETWORK_3G:
                    st = "3G";
                    break;
                case NETWORK_4G:
                    st = "4G";
                    break;
                case NETWORK_WIFI:
                    st = "WIFI";
                    break;
                case NETWORK_UNAVAILABLE:
                    st = "5G";
                    break;
                default:
                    st = "5G";
            }
        } else {
            st = getCurrentNetworkType(context) == NETWORK_WIFI ? "WIFI" : "5G";
        }
        return st;
    }

    private static TelephonyManager getTelephonyManager(Context context) {
        if (telephonyManager != null)
            telephonyManager = null;
        telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        return telephonyManager;
    }

    /**
     * The Wi-Fi manager comes from the application context, and wifiInfo is replaced on every
     * call.
     */
    private static WifiInfo getWifiInfo(Context context) {
        if (wifiInfo != null) wifiInfo = null;
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiInfo = wifiManager.getConnectionInfo();
        return wifiInfo;
    }

    /**
     * Link speed of the current Wi-Fi connection in Mbps, or 0 when no connection info is
     * returned.
     */
    public static int getWifiLinkSpeed(Context context) {
        WifiInfo info = getWifiInfo(context);
        return info == null ? 0 : info.getLinkSpeed();
    }

    /**
     * RSSI in dBm of the current Wi-Fi connection; 0 is returned when there is no info, so 0 also
     * stands for no data.
     */
    public static int getWifiRssi(Context context) {
        WifiInfo info = getWifiInfo(context);
        return info == null ? 0 : info.getRssi();
    }

    /**
     * Looks only at the type of the active network, not at whether it is connected; false when
     * there is no active network.
     */
    public static boolean isMobile(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return (info != null) && (info.getType() == ConnectivityManager.TYPE_MOBILE);
    }

    /**
     * Unlike getNetworkClass, this checks isAvailable but not isConnected and reads
     * ConnectivityManager directly; any exception, including one from a null manager, gives false.
     */
    @KeepIt
    public static boolean isNetworkAvailable(Context context) {
        boolean flag = false;
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (null != info && info.isAvailable()) {
                flag = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Same test as isMobile but for TYPE_WIFI; connection state is not checked.
     */
    public static boolean isWifi(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return (info != null) && (info.getType() == ConnectivityManager.TYPE_WIFI);
    }
}
