/*
 * Bridges JavaScript in an H5 page to the app: each annotated method forwards a page event or
 * request to the callback given at construction, and the stored Context serves only the version
 * lookup.
 */
package org.brineno;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.zenviro.huahuoread.domain.Alipay.GlobalFunc;

/**
 * js调用java
 *
 */
public class JsInterfaceUtil {
	private Context mContext;
	private JsInterfaceCallback interfaceCallback;
	
	public JsInterfaceUtil(Context context, JsInterfaceCallback callback) {
		this.mContext = context;
		this.interfaceCallback = callback;
	}
	/**
	 * h5页面跳转书籍回调接口
	 */
	@JavascriptInterface
	public void openFree(String openCataId) {
		interfaceCallback.openFree(openCataId);
	}
	/**
	 * H5页面关闭按钮回调接口
	 */
	@JavascriptInterface
	public void colos() {
		interfaceCallback.colos();
	}
	/**
	 * H5页面初始化时调用的接口
	 * @return
	 */
	@JavascriptInterface
	public String getParams() {
		// The page calls getParams, and the callback answers it through getParams_2.
		return interfaceCallback.getParams_2();
	}
	/**
	 * 账户购买成功后
	 */
	@JavascriptInterface
	public void getIsFree() {
		interfaceCallback.getIsFree();
	}
	
	/**
	 * 游客点击h5中购买按钮
	 */
	@JavascriptInterface
	public void getNotFree() {
		interfaceCallback.getNotFree();
	}
	
	/**
	 * 获取当前app版本号
	 * @return
	 */
	@JavascriptInterface
	public String getCurentVersion() {
		String versionName = GlobalFunc.getVersionName(mContext);
		// A version name of 2.3 would reach the page as Android_2.3.
		return "Android_" + versionName;
	}
}
