/*
 * Plain holder for a file and its metadata. The setters never read the File, so name, size, time
 * and path stay whatever the caller set, and FileUtils fills only file and name.
 */
package com.zenviro.android.framework.domain;

import java.io.File;

/**
 * 缓存目录中的文件
 */
public class FileEntity {
	private File file;
	private long modifyTime;
	private String name;
	private long size;
	private String path;

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public long getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(long modifyTime) {
		this.modifyTime = modifyTime;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
