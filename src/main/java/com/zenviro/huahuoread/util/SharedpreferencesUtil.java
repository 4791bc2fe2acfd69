/*
 * Reads and writes int and string values in one private preferences file named by Constant.TAG.
 * Each call opens that file again through the Context it is given. Writes use commit, so they are
 * synchronous and finish before the put method returns.
 */
package com.zenviro.huahuoread.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenviro.huahuoread.domain.Constant;

/**
 * "buyer_android" 配置读写
 */
public class SharedpreferencesUtil {
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(Constant.TAG, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).commit();
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).commit();
    }
}
