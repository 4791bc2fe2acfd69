// Stand-in for the QQ open SDK (not served): only the members this app calls.
// No QQ service stands behind it: the profile is the one the QQ app's sign-in answer carried (nickname, gender,
// figureurl); without one, asking for it ends in an error.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class UserInfo {
	public UserInfo(Context context, QQToken token) {
	}

	public void getUserInfo(IUiListener listener) {
		JSONObject answer = QQToken.signInAnswer;
		if (answer == null || !answer.has("nickname")) {
			listener.onError(new UiError("no profile in the sign-in answer"));
		} else {
			listener.onComplete(answer);
		}
	}
}
