/*
 * Reuses the WeChat callback Activity so that payment responses reach MainActivity.startWxPayBack
 * with the raw errCode. Login and share responses fall through to the parent.
 */
package com.zenviro.huahuoread.wxapi;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.zenviro.huahuoread.domain.Alipay.GlobalData;
import com.zenviro.huahuoread.ui.MainActivity;

/**
 * 微信支付回调页：把支付结果（errCode）交给主页面
 */
public class WXPayEntryActivity extends WXEntryActivity {

	@Override
	public void onResp(BaseResp resp) {
		if (!(resp instanceof PayResp)) {
			super.onResp(resp);
			return;
		}
		// When the current Activity is not MainActivity, the result is dropped, but the Activity
		// still finishes.
		if (GlobalData._currentActivity instanceof MainActivity) {
			((MainActivity) GlobalData._currentActivity).startWxPayBack(resp.errCode);
		}
		finish();
	}
}
