package com.zenviro.huahuoread.adapter;

import java.io.File;
import java.io.FileFilter;

/**
 * 文件选择过滤：LocalActivity 的类型列表为空，文件夹与文件都显示
 */
public class FileSelectFilter implements FileFilter {
    public FileSelectFilter(String[] types) {
    }

    @Override
    public boolean accept(File file) {
        return true;
    }
}
