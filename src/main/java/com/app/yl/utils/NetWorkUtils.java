/*
 * The network type as the native client wants it: CommonStatus.YES (1) on Wi-Fi, NO (0) otherwise.
 */
package com.app.yl.utils;

import com.app.yl.eums.CommonStatus;
import com.blankj.utilcode.util.NetworkUtils;

public class NetWorkUtils {
    public static int isWifi() {
        return NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_WIFI
                ? CommonStatus.YES.getCode() : CommonStatus.NO.getCode();
    }
}
