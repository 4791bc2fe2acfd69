// Stand-in for the Weibo SDK (not served): only the members this app calls.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
	public int errCode;
	public String errMsg;
}
