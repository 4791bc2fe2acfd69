/*
 * Bridge object exposed to page JavaScript. Each annotated method passes its arguments and return
 * value unchanged to the JsInterfaceCallback given at construction. The preferences passed to
 * initSharePreference are only stored, so it makes no difference to the forwarding methods whether
 * it is called before or after them.
 */
package com.zenviro.huahuoread.jsinterface;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.JavascriptInterface;

/**
 * 以 "JsInterFace" 名称注入 H5 页面的对象，把页面的调用转交给 JsInterfaceCallback
 */
public class JsInterfaceUtil {
	private final Context mContext;
	/**
	 * Must be non-null, because every bridge method calls it without a check.
	 */
	private final JsInterfaceCallback callback;
	private SharedPreferences sharedPreferences;
	private SharedPreferences sharedPreferencesHtml;
	private SharedPreferences.Editor editor;

	public JsInterfaceUtil(Context context, JsInterfaceCallback callback) {
		this.mContext = context;
		this.callback = callback;
	}

	/**
	 * Stores the two preference files and the editor as given, replacing any earlier set.
	 */
	public void initSharePreference(SharedPreferences sharedPreferences, SharedPreferences sharedPreferencesHtml, SharedPreferences.Editor editor) {
		this.sharedPreferences = sharedPreferences;
		this.sharedPreferencesHtml = sharedPreferencesHtml;
		this.editor = editor;
	}

	@JavascriptInterface
	public boolean exitToast() {
		// The returned boolean goes back to the calling script.
		return callback.exitToast();
	}

	@JavascriptInterface
	public boolean quickExitAPP() {
		return callback.quickExitAPP();
	}

	@JavascriptInterface
	public void installApk() {
		callback.installApk();
	}

	@JavascriptInterface
	public void systemPhoto(String data) {
		callback.systemPhoto(data);
	}

	@JavascriptInterface
	public void cameraPhoto(String data) {
		callback.cameraPhoto(data);
	}

	@JavascriptInterface
	public void startShare() {
		callback.startShare();
	}

	@JavascriptInterface
	public void setGuidePic(String data) {
		callback.setGuidePic(data);
	}

	@JavascriptInterface
	public void setGuideData(String data) {
		callback.setGuideData(data);
	}

	@JavascriptInterface
	public void getPay(String pay) {
		callback.getPay(pay);
	}

	@JavascriptInterface
	public void startAlipay(String payInfo) {
		callback.startAlipay(payInfo);
	}

	@JavascriptInterface
	public void startWxPay(String orderInfo) {
		callback.startWxPay(orderInfo);
	}

	@JavascriptInterface
	public void getNewAppData(int flag) {
		// A JavaScript number argument arrives here converted to int.
		callback.getNewAppData(flag);
	}

	@JavascriptInterface
	public void startScanQRCode() {
		callback.startScanQRCode();
	}

	@JavascriptInterface
	public void openLocal(String data) {
		callback.openLocal(data);
	}

	@JavascriptInterface
	public void loginWXAndQQ(String type) {
		callback.loginWXAndQQ(type);
	}

	@JavascriptInterface
	public void deleteBook(String bookKey) {
		callback.deleteBook(bookKey);
	}

	@JavascriptInterface
	public void startDownloadEpub(String bookKey) {
		callback.startDownloadEpub(bookKey);
	}
}
