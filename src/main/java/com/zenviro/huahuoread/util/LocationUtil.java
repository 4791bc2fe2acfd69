/*
 * Reports whether location is available from either the network or the GPS provider; a missing
 * LocationManager counts as disabled.
 */
package com.zenviro.huahuoread.util;

import android.content.Context;
import android.location.LocationManager;

/**
 * 判断位置服务(网络或GPS)是否打开
 */

public class LocationUtil {

    public static boolean isLocationEnabled(Context context) {
        boolean isOpen;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        //网络定位或GPS定位
        isOpen = lm != null && (lm
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER) || lm
                .isProviderEnabled(LocationManager.GPS_PROVIDER));
        // Example: with GPS off but network location on, the result is still true.
        return isOpen;
    }

}
