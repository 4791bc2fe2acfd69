package com.zenviro.huahuoread.domain.Alipay;

import android.app.Activity;

/**
 * 全局共享数据
 */
public class GlobalData {
    public static Activity _currentActivity;      // 当前activity
    public static String _pushChannelId = "";     // 设备推送token
    public static String _buyerId = "";           // 登录用户id
    public static String _shareType = "";         // 分享渠道
    public static String _shareStatus = "start";  // 分享状态：start / suc / fail
    public static String _shareGotoUrl = "";      // 分享跳转地址
    public static String _logoTitle = "";         // 分享标题
    public static String _shareContext = "";      // 分享内容
    public static String _sharePicUrl = "";       // 分享图片地址
}
