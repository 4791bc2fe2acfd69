// Stand-in for the QQ open SDK (not served): only the members this app calls.
// Login and share requests are recorded in Tencent.SENT (a Bundle with "action" and the request's fields); answers
// come only through onActivityResultData, from the "key_response" JSON extra of the returned Intent (a sign-in's is kept for UserInfo).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Tencent {
	public static final List<Bundle> SENT = new ArrayList<Bundle>();
	private final QQToken token = new QQToken();

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	private static void record(String action, Bundle params) {
		Bundle b = new Bundle(params);
		b.putString("action", action);
		synchronized (SENT) {
			SENT.add(b);
		}
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		Bundle b = new Bundle();
		b.putString("scope", scope);
		record("login", b);
		return 0;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		record("shareToQQ", params);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		record("shareToQzone", params);
	}

	public void setOpenId(String openId) {
	}

	public void setAccessToken(String accessToken, String expiresIn) {
	}

	public QQToken getQQToken() {
		return token;
	}

	public void releaseResource() {
	}

	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		if (listener == null || (requestCode != 11101 && requestCode != 10103 && requestCode != 10104)) {
			return false;
		}
		if (resultCode == Activity.RESULT_CANCELED) {
			listener.onCancel();
			return true;
		}
		String response = data == null ? null : data.getStringExtra("key_response");
		if (response == null) {
			listener.onError(new UiError("no response"));
			return true;
		}
		try {
			JSONObject answer = new JSONObject(response);
			if (requestCode == 11101) {
				QQToken.signInAnswer = answer;
			}
			listener.onComplete(answer);
		} catch (JSONException e) {
			listener.onError(new UiError(e.getMessage()));
		}
		return true;
	}
}
