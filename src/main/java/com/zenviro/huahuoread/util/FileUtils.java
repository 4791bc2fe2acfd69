/*
 * Lists a folder's entries as filtered, sorted FileEntity objects, and deletes single paths.
 */
package com.zenviro.huahuoread.util;

import com.zenviro.android.framework.domain.FileEntity;
import com.zenviro.huahuoread.adapter.FileSelectFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileUtils {

    /** 列出目录下符合过滤条件的文件（文件夹在前，再按名称） */
    public static List<FileEntity> getFileListByDirPath(String path, FileSelectFilter filter) {
        List<FileEntity> list = new ArrayList<>();
        File[] files = new File(path).listFiles(filter);
        // listFiles gives null when the path is not a readable directory, so an empty list is
        // returned instead.
        if (files == null) {
            return list;
        }
        Arrays.sort(files, new FileComparator());
        for (File f : files) {
            FileEntity entity = new FileEntity();
            entity.setFile(f);
            // Size, time and path are left at 0 or null.
            entity.setName(f.getName());
            list.add(entity);
        }
        return list;
    }

    /** 删除文件 */
    public static boolean delete(String path) {
        // Works only on files and empty directories; anything else returns false.
        return new File(path).delete();
    }
}
