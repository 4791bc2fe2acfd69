/*
 * Maps the device's active network to a NetState value.
 */
package com.zenviro.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetStateTools {
	/**
	 * 检查当前网络连接状态
	 */
	public static NetState CheckNetState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service is treated the same as having no network.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NetState.Net_None;
		}
		// Every connected type other than WIFI, such as Ethernet, is reported as Net_Mobile.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NetState.Net_Wifi : NetState.Net_Mobile;
	}
}
