/*
 * Receives WeChat SDK callbacks in a short-lived Activity: each launching intent goes to
 * IWXAPI.handleIntent, which calls back onReq or onResp, and the Activity then finishes. A
 * successful login leaves a pending message in a static field, and infoData later delivers it once
 * to a WebView page by calling a JavaScript function. Share results are written to
 * GlobalData._shareStatus instead. loginWeixin starts the authorization request from elsewhere,
 * and infoData has something to deliver only after onResp has stored a successful authorization.
 */
package com.zenviro.huahuoread.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.WebView;
import com.zenviro.huahuoread.domain.Alipay.GlobalData;

/**
 * 微信回调页：微信登录授权、微信分享结果
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	/** 已完成、尚未交给页面的微信登录信息 */
	private static volatile String loginMes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handle(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return the newest callback rather than the intent
		// that first created the Activity.
		setIntent(intent);
		handle(intent);
	}

	private void handle(Intent intent) {
		// A new API object is created for each intent. The false argument turns off signature
		// checking.
		IWXAPI api = WXAPIFactory.createWXAPI(this, APP_ID, false);
		// handleIntent returns false when the intent is not a WeChat callback. The Activity then
		// closes at once, because no onReq or onResp will come to finish it.
		if (!api.handleIntent(intent, this)) {
			finish();
		}
	}

	/** 发起微信登录授权 */
	public static void loginWeixin(Context context, IWXAPI api) {
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		// state is a fixed tag that WeChat returns with the response.
		req.state = "huahuoread_wx_login";
		api.sendReq(req);
	}

	/** 把已完成的微信登录交给页面（只交一次） */
	public static void infoData(WebView webview) {
		// Copying to a local and clearing the field before loading makes delivery one-shot: a
		// second call finds null and does nothing. A null webview leaves the message pending for a
		// later call.
		String mes = loginMes;
		if (mes != null && webview != null) {
			loginMes = null;
			// The message goes inside a single-quoted JS string literal. For example, code "abc"
			// with share type 1 gives kuaijiedengluBack('abc**1**').
			webview.loadUrl("javascript:kuaijiedengluBack('" + mes + "')");
		}
	}

	@Override
	public void onReq(BaseReq req) {
		// Requests started from WeChat are not handled here; the Activity just closes.
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp instanceof SendAuth.Resp) {
			// Only ERR_OK stores a login. A cancel or any other error shows a toast and leaves any
			// earlier pending message as it was.
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				// 授权码即本次登录的标识（用户资料要向微信服务器换取，不在本应用内）
				loginMes = ((SendAuth.Resp) resp).code + "**" + GlobalData._shareType + "**";
			} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
				Toast.makeText(this, "取消授权", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
			}
		} else {
			// 分享结果，由分享页的计时器读取
			GlobalData._shareStatus = resp.errCode == BaseResp.ErrCode.ERR_OK ? "suc" : "fail";
		}
		// Every path finishes the Activity, including share results handled in the else branch.
		finish();
	}
}
