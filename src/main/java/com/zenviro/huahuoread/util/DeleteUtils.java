/*
 * Deletes single files or whole directory trees.
 */
package com.zenviro.huahuoread.util;

import java.io.File;

/**
 * 删除文件及目录
 */
public class DeleteUtils {
    public static boolean deleteFile(String path) {
        File file = new File(path);
        // Returns false for directories and missing paths without trying to delete them.
        return file.isFile() && file.delete();
    }

    public static boolean deleteDirectory(String path) {
        File dir = new File(path);
        if (!dir.isDirectory()) {
            return false;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    // Depth-first, because File.delete removes only empty folders. Failures below
                    // are ignored, but they make the final delete return false.
                    deleteDirectory(f.getAbsolutePath());
                } else {
                    f.delete();
                }
            }
        }
        return dir.delete();
    }
}
