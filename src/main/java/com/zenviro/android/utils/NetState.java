/*
 * Kind of connection reported by NetStateTools.CheckNetState.
 */
package com.zenviro.android.utils;

/**
 * 网络连接状态：WIFI、移动数据、无连接
 */
public enum NetState {
	Net_Wifi, Net_Mobile, Net_None
}
