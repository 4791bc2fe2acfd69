/*
 * Application class whose static savePicData uploads an image on a new background thread. Results
 * go back through the caller's Handler: the "data" field of the JSON reply under the success code,
 * or an error text under the fail code. Errors cover a null path, a "0" result and unparsable
 * JSON.
 */
package com.zenviro.huahuoread.ui;

import android.os.Handler;
import android.os.Message;

import com.zenviro.huahuoread.util.HttpAssist;

import org.geometerplus.zlibrary.ui.android.library.ZLAndroidApplication;
import org.json.JSONException;
import org.json.JSONObject;

public class MyApplication extends ZLAndroidApplication {

	/**
	 * Single HttpAssist instance from getInstance, obtained when the class loads.
	 */
	private static HttpAssist httpAssist= HttpAssist.getInstance();// 异经的上传图片

	@Override
	public void onCreate() {
		super.onCreate();
	}

	public static void savePicData(final String picPath, final Handler handler, final int success, final int fail) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (picPath != null) {
					// The part after the last "/" becomes the fileName parameter;
					// "/sdcard/a/b.jpg" gives "b.jpg".
					String result = httpAssist.uploadFile(handler, picPath, "http://www.bookmall.example/service/rest/rs.File/collection/uploadByApp?fileName=" + picPath.substring(picPath.lastIndexOf("/") + 1));// 文件上传到服务器，并返回结果

					// uploadFile returning "0" is reported as a timeout.
					if (!result.equals("0")) {
						try {
							JSONObject objData = new JSONObject(result);// 将字符串转化为JSONObject对象

							Message message = new Message();
							message.what = success;
							message.obj = objData.get("data");
							handler.sendMessage(message);
						} catch (JSONException e) {
							e.printStackTrace();
							Message msg = new Message();
							msg.obj = "上传图片失败";
							msg.what = fail;
							handler.sendMessage(msg);
						}

					} else {
						Message msg = new Message();
						msg.obj = "上传图片超时";
						msg.what = fail;
						handler.sendMessage(msg);
					}
				} else {
					Message msg = new Message();
					msg.obj = "选择图片位置发生错误";
					msg.what = fail;
					handler.sendMessage(msg);
				}

			}
		}).start();
	}

}
