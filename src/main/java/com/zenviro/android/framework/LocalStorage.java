/*
 * Saves, blanks and reads a phone number and password in the UserInfo shared preferences, using
 * the key names from Global.
 */
package com.zenviro.android.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.HashMap;
import java.util.Map;

/**
 * 保存本地环境数据
 */
public class LocalStorage {
	Context context;

	public LocalStorage(Context c) {
		context = c;
	}

	/**
	 * 保存用户登录信息
	 */
	public void saveUserInfo(String phone, String password) {
		SharedPreferences sp = context.getSharedPreferences(Global.USERINFO, 0);
		Editor edit = sp.edit();
		edit.putString(Global.PHONE, phone).putString(Global.PASSWORD, password).commit();
	}

	/**
	 * 清空用户登录信息
	 */
	public void clearUserInfo() {
		SharedPreferences sp = context.getSharedPreferences(Global.USERINFO, 0);
		Editor edit = sp.edit();
		// Overwrites the values with empty strings rather than removing them, so getUserInfo
		// afterwards returns a map of empty strings, not null.
		edit.putString(Global.PHONE, "").putString(Global.PASSWORD, "").commit();
	}

	/**
	 * 获取用户登录信息
	 */
	public Map<String, String> getUserInfo() {
		// Stays null when either value was never saved; the map keys "phone" and "loginPass" match
		// Global.PHONE and Global.PASSWORD.
		Map<String, String> m = null;
		SharedPreferences sp = context.getSharedPreferences(Global.USERINFO, 0);
		String phone = sp.getString(Global.PHONE, null);
		String loginPass = sp.getString(Global.PASSWORD, null);
		if (phone != null && loginPass != null) {
			m = new HashMap<String, String>();
			m.put("phone", phone);
			m.put("loginPass", loginPass);
		}
		return m;
	}
}
