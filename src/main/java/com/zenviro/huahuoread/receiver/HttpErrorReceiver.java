/*
 * Shows the broadcast's msg extra as a long toast. For the cannot-connect-to-server message only,
 * it also starts a Timer that checks the network immediately and then every 3000 ms. The Timer
 * cancels itself once the network is available, then looks up the current activity from GlobalData
 * and casts it when it is a SplashActivity.
 */
package com.zenviro.huahuoread.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenviro.huahuoread.domain.Alipay.GlobalData;
import com.zenviro.huahuoread.domain.Alipay.GlobalFunc;
import com.zenviro.huahuoread.ui.SplashActivity;

import java.util.Timer;
import java.util.TimerTask;

public class HttpErrorReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        String msg = intent.getStringExtra("msg");
        GlobalFunc.showLongToast(context, msg, 10000);
        if (msg.equals("无法连接服务器，请检查网络")) {
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (GlobalFunc.checkNetworkAvailable(context)) {
                        timer.cancel();
                        Activity curActivity = GlobalData._currentActivity;
                        if (curActivity instanceof SplashActivity) {
                            try {
                                SplashActivity splashActivity = (SplashActivity) curActivity;

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }, 0, 3000);
        }

    }


}
