/*
 * Reports whether the device's current network, as classified by NetStateTools.CheckNetState, is
 * Wi‑Fi; any other state, including no connection, gives false.
 */
package com.zenviro.huahuoread.util;

import android.content.Context;

import com.zenviro.android.utils.NetState;
import com.zenviro.android.utils.NetStateTools;

/**
 * 设备配置项信息
 */
public class DeviceUtil {

    /**
     * 是否WIFI连接状态
     */
    public static boolean isWifi(Context context) {
        NetState network = NetStateTools.CheckNetState(context);
        return network == NetState.Net_Wifi;
    }

}
