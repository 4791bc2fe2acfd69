/*
 * Builds request cache keys from parameter lists.
 */
package com.zenviro.android.utils;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class StringUtil {
	/**
	 * 参数列表转为缓存键：name=value&...，不含每次调用都不同的时间戳参数
	 */
	public static String bnvpToString(List<BasicNameValuePair> param) {
		StringBuilder sb = new StringBuilder();
		// Order follows the list and values are not encoded. For a=1, timeStampRemoteAccess=9, b=2
		// the key is "a=1&b=2", and an empty list gives "".
		for (BasicNameValuePair p : param) {
			if ("timeStampRemoteAccess".equals(p.getName())) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(p.getName()).append('=').append(p.getValue());
		}
		return sb.toString();
	}
}
