/*
 * Native actions that an H5 page can request through JsInterfaceUtil, which forwards each call
 * unchanged; implementations supply the behaviour.
 */
package com.zenviro.huahuoread.jsinterface;

/**
 * H5 页面通过 JsInterFace 调用的原生功能
 */
public interface JsInterfaceCallback {
	/**
	 * The two boolean methods are the only ones whose answer goes back to the page.
	 */
	boolean exitToast();

	boolean quickExitAPP();

	void installApk();

	void systemPhoto(String data);

	void cameraPhoto(String data);

	void startShare();

	void setGuidePic(String data);

	void setGuideData(String data);

	void getPay(String pay);

	void startAlipay(String payInfo);

	void startWxPay(String orderInfo);

	void getNewAppData(int flag);

	void startScanQRCode();

	void openLocal(String data);

	void loginWXAndQQ(String type);

	void deleteBook(String bookKey);

	void startDownloadEpub(String bookKey);
}
