// Stand-in for the QQ open SDK (not served): only the members this app calls.
// No QQ service stands behind it, so asking for the user's profile ends in an error.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
	public UserInfo(Context context, QQToken token) {
	}

	public void getUserInfo(IUiListener listener) {
		listener.onError(new UiError("QQ service unavailable"));
	}
}
