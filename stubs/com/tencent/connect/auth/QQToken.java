// Stand-in for the QQ open SDK (not served): only the members this app calls.
package com.tencent.connect.auth;

import org.json.JSONObject;

public class QQToken {
	/** The QQ app's last sign-in answer (kept by Tencent.onActivityResultData); it carries the user's profile. */
	public static volatile JSONObject signInAnswer;
}
