/*
 * Serializable holder for one record's creation time, kept as text.
 */
package com.zenviro.huahuoread.domain;

import java.io.Serializable;

public class FormEntity implements Serializable {
	private String createTime;

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
