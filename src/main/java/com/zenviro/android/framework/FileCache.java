/*
 * Scans one directory for regular files whose names contain a substring and describes the last
 * match as a FileEntity. It returns null when nothing matches or the directory can't be listed.
 */
package com.zenviro.android.framework;

import com.zenviro.android.framework.domain.FileEntity;

import java.io.File;

public class FileCache {
	private static File[] fileList;

	public static FileEntity indexFile(String path, String name) {
		FileEntity file = null;

		File dirFile = new File(path);
		fileList = dirFile.listFiles();
		if (fileList != null) {
			for (File f : fileList) {
				// Later matches overwrite earlier ones, so the listing order decides which file is
				// returned.
				if (f.getName().indexOf(name) >= 0 && f.isFile()) {
					file = new FileEntity();
					file.setFile(f);
					file.setModifyTime(f.lastModified());
					file.setName(f.getName());
					file.setSize(f.length());
					// Plain concatenation, so path must already end with a separator.
					file.setPath(path + f.getName());
				}
			}
		}
		return file;
	}
}
