/*
 * Static helpers for the app's version, a toast that lasts a chosen time, and a network check.
 */
package com.zenviro.huahuoread.domain.Alipay;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.CountDownTimer;
import android.widget.Toast;

import com.zalratec.depend.filechooser.utils.Utils;

/**
 * 全局工具方法
 */
public class GlobalFunc {
    /**
     * Looks up the app's own package, where NameNotFoundException is not expected, so the
     * exception is rethrown unchecked instead of being declared.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static int getVersionCode(Context context) {
        return packageInfo(context).versionCode;
    }

    public static String getVersionName(Context context) {
        return packageInfo(context).versionName;
    }

    /**
     * 显示toast，持续 milliseconds 毫秒
     */
    public static void showLongToast(Context context, String msg, int milliseconds) {
        final Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        toast.show();
        // A long toast fades after a few seconds, so the timer shows it again about every 3
        // seconds and cancels it at the end. For 7000 ms it shows near 0, 3 and 6 seconds and is
        // cancelled at 7. The timer needs a thread with a Looper, normally the main thread.
        new CountDownTimer(milliseconds, 3000) {
            @Override
            public void onTick(long millisUntilFinished) {
                toast.show();
            }

            @Override
            public void onFinish() {
                toast.cancel();
            }
        }.start();
    }

    public static boolean checkNetworkAvailable(Context context) {
        return Utils.isNetworkConnected(context);
    }
}
