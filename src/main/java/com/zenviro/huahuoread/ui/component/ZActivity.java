/*
 * Serves as a base activity that records the current activity in GlobalData and logs the user in
 * again when the app returns from the background. onStop marks the app inactive once no process of
 * this package is in the foreground, and the next onResume clears the mark and calls autoLoginUrl.
 * That method uses a phone and password login if a password is stored. Otherwise, when device
 * login is enabled, it uses the saved buyer id. Either request goes through RemoteAccess with this
 * activity as its callback.
 */
package com.zenviro.huahuoread.ui.component;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zenviro.android.framework.RemoteAccess;
import com.zenviro.android.framework.domain.RemoteAccessResult;
import com.zenviro.android.framework.interfaces.RemoteAccessCallbackInterface;
import com.zenviro.huahuoread.domain.Alipay.GlobalData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class ZActivity extends AppCompatActivity implements RemoteAccessCallbackInterface {
    /**
     * Starts true so the first resume after launch does not trigger a login.
     */
    private boolean isActive = true;
    public String _nameActivity = "";
    public boolean _bFragmentActivity = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GlobalData._currentActivity = this; // 保存当前activity
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Checked after super.onStop. If another activity of this app is now in front, the flag
        // stays true and no login follows.
        if (!isAppOnForeground())
            isActive = false;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Set again on resume, so after coming back from another activity this one is the current
        // activity again.
        GlobalData._currentActivity = this;
        if(!isActive) { // 从后台唤醒，自动登录一次
            isActive = true;
            autoLoginUrl();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRemoteAccessResult(String url,RemoteAccessResult remoteAccessResult) {

    }
    @Override
    public void onRemoteAccessFile(String url,String fileId,String storagePath) {

    }
    // 程序是否在前台运行
    public boolean isAppOnForeground() {
        Context context = this.getApplicationContext();
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getPackageName();
        List<ActivityManager.RunningAppProcessInfo> list = activityManager
                .getRunningAppProcesses();
        // A null list from the system counts as not in the foreground. Otherwise only a process
        // named after this package with foreground importance counts.
        if (list == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo processInfo : list) {
            if (processInfo.processName.equals(packageName)
                    && processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
    public void autoLoginUrl() {

        // Mode 0 is MODE_PRIVATE. The password, phone, mac, device flag and buyer id all come from
        // this store.
        SharedPreferences prefs = getSharedPreferences("buyer_android", 0);
        String password = prefs.getString("password", "");
        Boolean isDeviceLogin = prefs.getBoolean("isDeviceLogin",false);
        RemoteAccess RA = new RemoteAccess(this);
        // A stored password takes priority over device login, and with neither one no request is
        // sent.
        if(!password.equals("")) { // 常规登陆
            String loginUrl = "http://www.sample-reader.example/service/rest/emall.nologin.buyer.buyerService/collection/login";
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            String phone = prefs.getString("phone", "");
            params.add(new BasicNameValuePair("phone", phone));
            params.add(new BasicNameValuePair("loginPass", prefs.getString("password", "")));
            String mac = prefs.getString("mac", "");
            // mac is added only when one is stored.
            if(!mac.equals("")) params.add(new BasicNameValuePair("mac", mac));
            // This activity is passed as the callback, and its onRemoteAccessResult is empty here,
            // so subclasses decide what to do with the reply.
            RA.remoteGet(loginUrl, params, HashMap.class, this);
        } else if(isDeviceLogin){

            String loginUrl = "http://www.shelfapp.example/service/rest/emallapp.nologin.member.buyerService/collection/loginWithUserId";
            // In this branch the push channel id is sent as the mac parameter alongside the saved
            // buyer id. Nothing is sent when no buyer id is stored.
            String deviceTokenString = GlobalData._pushChannelId; // 获取设备保存的token串
            String deviceBuyerId = prefs.getString("deviceBuyerId",""); // 领取用户id
            if(!deviceBuyerId.equals("")) {
                List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                params.add(new BasicNameValuePair("mac", deviceTokenString));
                params.add(new BasicNameValuePair("id", deviceBuyerId));
                RA.remoteGet(loginUrl, params, HashMap.class, this);
            }
        }
    }
}
