/*
 * Reads connectivity from ConnectivityManager and WifiManager and reduces it to booleans or small
 * integer codes. getNetworkState checks the mobile network before Wi-Fi and returns 0, 1 or -1.
 * getNetworkClass classifies only the active, connected network: 1 for Wi-Fi, 2, 3 or 4 for mobile
 * generations, and 9 for anything else. The two code sets differ, so a caller must know which
 * method produced a value.
 */
package com.lanvitor.rtc.internal.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * 网络工具
 */
public class LVNetUtils {
    private static final String TAG = "LVNetUtils";

    /**
     * 判断网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        // Stays false for a null Context, a missing ConnectivityManager or any exception from the
        // query.
        boolean isNetworkAvailable = false;
        if (context == null) {
            return isNetworkAvailable;
        }
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            try {
                // 网络不可用时也可能getActiveNetworkInfo不为null,但isAvailable()为false
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isAvailable()) {
                    isNetworkAvailable = true;
                }
            } catch (Exception e) {
            }
        }
        return isNetworkAvailable;
    }

    public static boolean isWiFiActive(Context context) {
        if (context == null) {
            return false;
        }
        boolean isWiFiActive = false;
        // A null WifiManager throws inside the try and is caught, so the result is false.
        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        try {
            WifiInfo wifiinfo = wifiManager.getConnectionInfo();
            // Missing connection info counts as address 0.
            int ipAddress = wifiinfo == null ? 0 : wifiinfo.getIpAddress();
            // Wi-Fi counts as active only when it is enabled and holds a non-zero address. Enabled
            // but not associated gives address 0 and false.
            if (wifiManager.isWifiEnabled() && ipAddress != 0) {
                isWiFiActive = true;
            }
        } catch (Exception e) {
        }
        return isWiFiActive;
    }

    /**
     * 获取网络状态
     *
     * @return 0: mobile connected; 1: wifi connected; -1: no connection;
     */
    public static int getNetworkState(final Context context) {
        if (context == null) {
            return -1;
        }
        ConnectivityManager mConnectivityManager = (ConnectivityManager)context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivityManager == null) {
            return -1;
        }
        NetworkInfo mMobileNetworkInfo = null;
        NetworkInfo mWiFiNetworkInfo = null;
        // Any exception from the mobile lookup leaves the info null, and the check moves on to
        // Wi-Fi.
        try {
            mMobileNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        } catch (Exception e) {
        }
        if (mMobileNetworkInfo != null) {
            NetworkInfo.State state = mMobileNetworkInfo.getState();
            // CONNECTING counts as connected, and mobile is checked first: with mobile connecting
            // and Wi-Fi connected, the result is 0.
            if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                return 0;
            }
        }
        // Only SecurityException is caught for the Wi-Fi lookup, so other exceptions reach the
        // caller.
        try {
            mWiFiNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        } catch (SecurityException e) {
        }
        if (mWiFiNetworkInfo != null) {
            NetworkInfo.State state = mWiFiNetworkInfo.getState();
            if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                return 1;
            }
        }
        return -1;
    }

    /**
     * enum of network connect type
     */
    private static final int NETWORK_TYPE_NULL = 9;

    private static final int NETWORK_TYPE_2G = 2;

    private static final int NETWORK_TYPE_3G = 3;

    private static final int NETWORK_TYPE_4G = 4;

    /**
     * Shares the value 1 with the Wi-Fi code of getNetworkState, but the no-network code here is
     * 9, not -1.
     */
    private static final int NETWORK_TYPE_WIFI = 1;

    /**
     * 获取网络类型
     */
    public static int getNetworkClass(Context context) {
        // Starts as 9, so no active network, a network still connecting, or a type other than
        // Wi-Fi or mobile, such as Ethernet, all return 9.
        int networkType = NETWORK_TYPE_NULL;
        // The Context is used without a null check and nothing here is wrapped in try, so
        // exceptions reach the caller.
        ConnectivityManager connectivitymanager = (ConnectivityManager)context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivitymanager == null) {
            return NETWORK_TYPE_NULL;
        }
        NetworkInfo networkInfo = connectivitymanager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            int type = networkInfo.getType();
            if (type == ConnectivityManager.TYPE_WIFI) {
                networkType = NETWORK_TYPE_WIFI;
            } else if (type == ConnectivityManager.TYPE_MOBILE) {
                int subType = networkInfo.getSubtype();
                // Maps the mobile subtype to a generation: LTE or IWLAN gives 4 and HSPA gives 3.
                // Any subtype not listed falls to the default and yields 9.
                switch (subType) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_GSM:
                        networkType = NETWORK_TYPE_2G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                        networkType = NETWORK_TYPE_3G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                    case TelephonyManager.NETWORK_TYPE_IWLAN:
                        networkType = NETWORK_TYPE_4G;
                        break;
                    default:
                        networkType = NETWORK_TYPE_NULL;
                        break;

                }
            }
        }

        return networkType;
    }

    public static String getOperator(Context context) {
        return "null";
    }
}
