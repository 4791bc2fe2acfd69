/*
 * Serializable description of a page: its local file name, its title, and a remote url with
 * parameters. All are plain strings that may be null until set.
 */
package com.zenviro.huahuoread.domain;

import java.io.Serializable;

/**
 * 页面信息：本地页面文件名、标题、远程地址及参数
 */
public class Page implements Serializable {
	private String fileName;
	private String title;
	private String url;
	private String parameter;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getParameter() {
		return parameter;
	}

	public void setParameter(String parameter) {
		this.parameter = parameter;
	}
}
