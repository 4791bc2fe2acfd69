/*
 * FileFilter for File.listFiles that keeps directories and matches file names against an extension
 * list, ignoring case.
 */
package com.zenviro.huahuoread.adapter;

import java.io.File;
import java.io.FileFilter;

/**
 * 文件选择过滤：文件夹都显示，文件只显示后缀在列表中的（列表为空时显示所有文件）
 */
public class FileSelectFilter implements FileFilter {
    private final String[] mTypes;

    public FileSelectFilter(String[] types) {
        mTypes = types;
    }

    @Override
    public boolean accept(File file) {
        if (file.isDirectory() || mTypes == null || mTypes.length == 0) {
            return true;
        }
        String name = file.getName().toLowerCase();
        for (String type : mTypes) {
            // Both sides are lower-cased, so types {"EPUB"} accept "Book.epub". The dot is added
            // here, so types are given without it, and "notepub" does not match.
            if (name.endsWith("." + type.toLowerCase())) {
                return true;
            }
        }
        return false;
    }
}
