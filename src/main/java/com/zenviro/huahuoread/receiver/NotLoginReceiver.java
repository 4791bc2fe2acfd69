/*
 * Opens LoginActivity for any broadcast it receives; the new-task flag lets the start succeed from
 * a non-activity context.
 */
package com.zenviro.huahuoread.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenviro.huahuoread.ui.LoginActivity;

public class NotLoginReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent login = new Intent(context, LoginActivity.class);
        login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(login);
    }

}
