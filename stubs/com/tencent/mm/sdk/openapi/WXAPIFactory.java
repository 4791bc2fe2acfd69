// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served): only the members this app calls.
// The API it makes records every request sent (WXAPIFactory.SENT) and reports WeChat as installed only when the
// package com.tencent.mm is installed; nothing answers, as no WeChat app is behind it.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
	public static final List<BaseReq> SENT = new ArrayList<BaseReq>();

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return isWXAppInstalled();
			}

			boolean isWXAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			public boolean sendReq(BaseReq req) {
				synchronized (SENT) {
					SENT.add(req);
				}
				return isWXAppInstalled();
			}

			// Reads the answer WeChat returns with in the Intent extras: sign-in (command type 1), share (type 2) or
			// pay (type 5; a pay answer that names no result is a failure, never "paid").
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				int type = intent == null ? 0 : intent.getIntExtra("_wxapi_command_type", 0);
				if (type != 1 && type != 2 && type != 5) {
					return false;
				}
				BaseResp resp;
				if (type == 1) {
					SendAuth.Resp auth = new SendAuth.Resp();
					auth.code = intent.getStringExtra("_wxapi_sendauth_resp_token");
					resp = auth;
				} else if (type == 2) {
					resp = new SendMessageToWX.Resp();
				} else {
					resp = new PayResp();
				}
				resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", type == 5 ? BaseResp.ErrCode.ERR_COMM : 0);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
