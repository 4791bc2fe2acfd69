/*
 * Reports whether any network connection is up, counting WIFI and mobile alike and treating only a
 * missing or disconnected network as offline.
 */
package com.zalratec.depend.filechooser.utils;

import android.content.Context;

import com.zenviro.android.utils.NetState;
import com.zenviro.android.utils.NetStateTools;

public class Utils {

    /**
     * 是否有可用的网络连接
     */
    public static boolean isNetworkConnected(Context context) {
        return NetStateTools.CheckNetState(context) != NetState.Net_None;
    }
}
