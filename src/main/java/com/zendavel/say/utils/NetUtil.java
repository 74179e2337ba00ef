/*
 * Reports whether Wi-Fi or mobile data is connected, querying the connectivity service from the
 * application object on every call.
 */
package com.zendavel.say.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zendavel.say.core.SayApplacation;

/**
 * NetUtil.java
 * SayAdnroid
 * <p/>
 * Description: 联网状态工具类
 */
public class NetUtil {

    /**
     * checkNetworkInfo: 获取WIFI网络连接状态
     *
     * @return boolean
     */

    public static boolean isWifiConneted() {
        ConnectivityManager manager = (ConnectivityManager) SayApplacation.get()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // getNetworkInfo returns null when the device has no network of that type, which counts as
        // not connected.
        return info != null && info.isConnected();
    }

    /**
     * checkNetworkInfo: 获取移动网络连接状态
     *
     * @return boolean
     */

    public static boolean isMobileConnected() {
        ConnectivityManager manager = (ConnectivityManager) SayApplacation.get()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return info != null && info.isConnected();
    }

    /**
     * checkNetworkInfo: 获取当前网络连接状态
     *
     * @return {mWifiConnected || mMobileConnected}
     */

    public static boolean checkNet() {
        // Only Wi-Fi and mobile are checked, so a device connected through another network type,
        // such as Ethernet, reports false.
        boolean mWifiConnected = isWifiConneted();
        boolean mMobileConnected = isMobileConnected();
        // 检查网络连接
        return mWifiConnected || mMobileConnected;
    }
}
