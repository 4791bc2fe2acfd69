/*
 * Static, mutable fields shared across the app: the current activity, push and user ids, and the
 * share settings.
 */
package com.zenviro.huahuoread.domain.Alipay;

import android.app.Activity;

import com.zenviro.huahuoread.domain.Constant;

/**
 * 全局共享数据
 */
public class GlobalData {
    public static Activity _currentActivity;      // 当前activity
    public static String _pushChannelId = "";     // 设备推送token
    public static String _buyerId = "";           // 登录用户id
    public static String _shareType = "";         // 分享渠道
    public static String _shareStatus = "start";  // 分享状态：start / suc / fail
    /**
     * Both URLs are built once when the class loads, so later changes to Constant.getImageUrl do
     * not reach them.
     */
    public static String _shareGotoUrl = Constant.getImageUrl + "1";  // 分享跳转地址（应用下载）
    public static String _logoTitle = "花火Read";  // 分享标题
    public static String _shareContext = "随时随地，读好书。";  // 分享内容
    public static String _sharePicUrl = Constant.getImageUrl + "4";   // 分享图片地址
}
