/*
 * Holds app-wide constants and static state. init must run first: it keeps the context, saves the
 * login URL in the NetInfo preferences, sets the cache and database directory paths, and creates
 * both directories if they are missing. Other classes take their preference file names and keys
 * from here.
 */
package com.zenviro.android.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Environment;

import java.io.File;

public class Global {
	public static final String SESSIONID = "JSESSIONID";// 全局JSESSIONID参数
	public static final String BC_USER_NOT_LOGIN = "NOTLOGIN";// 用户未登录标识
	public static final String BC_HTTP_ERROR = "HTTPERROR";// HTTP请求错误

	public static String filePath = null;
	public static String dbPath = null;
	public static final String TAG = "android_util";
	public static Context context;// 当前上下文环境
	/**
	 * Timeouts are in milliseconds: 15 seconds for POST, 10 seconds for GET.
	 */
	public static int Post_Time_Limit = 15 * 1000;// 请求超时时间
	public static int Get_Time_Limit = 10 * 1000;// 请求超时时间
	public final static String NETINFO = "NetInfo";
	public static final String LOGINURL = "loginUrl";// 保存登陆接口路径的参数
	public final static String USERINFO = "UserInfo";
	public static final String PHONE = "phone";
	public static final String PASSWORD = "loginPass";

	public static void init(Context c, String loginUrl) {
		context = c;
		SharedPreferences sp = c.getSharedPreferences(Global.NETINFO, 0);
		Editor editor = sp.edit();
		editor.putString(Global.LOGINURL, loginUrl);
		// commit writes synchronously, so the URL is stored before init goes on.
		editor.commit();
		// 缓存路径，不存在则创建
		filePath = Environment.getExternalStorageDirectory().toString() + "/" + context.getPackageName() + "/cache/";
		// 获取数据库存放路径
		dbPath = context.getApplicationContext().getFilesDir().getAbsolutePath() + "/database/";
		// Both paths end in a slash, so callers can append file names directly.
		File file = new File(filePath);
		if (!file.exists()) {
			file.mkdirs();
		}
		File dbFile = new File(dbPath);
		if (!dbFile.exists()) {
			dbFile.mkdirs();
		}
	}

}
