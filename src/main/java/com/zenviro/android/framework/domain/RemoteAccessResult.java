/*
 * Result of one remote call. Code defaults to 0, so a result built with the no-argument
 * constructor reads as success until setCode changes it.
 */
package com.zenviro.android.framework.domain;

/**
 * 远程访问结果：code 0成功，-1失败，1未登录
 */
public class RemoteAccessResult {
	private int code;
	private String message;
	private Object data;

	public RemoteAccessResult() {
	}

	public RemoteAccessResult(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
