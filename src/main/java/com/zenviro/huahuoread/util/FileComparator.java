/*
 * Orders files with directories first, then by name ignoring case; the same File reference
 * compares equal.
 */
package com.zenviro.huahuoread.util;

import java.io.File;
import java.util.Comparator;

/**
 * 比较文件的名称（目录排在文件前面）
 */
public class FileComparator implements Comparator<File> {
    /**
     * Compare 2 given files by name (directories first)
     */
    @Override
    public int compare(File file1, File file2) {
        // For example a directory "Zeta" sorts before a file "a.txt", and files "b.txt" and
        // "A.txt" put A.txt first.
        return (file1 == file2 ? 0
                : (file1.isDirectory() && file2.isFile() ? -1
                : (file1.isFile() && file2.isDirectory() ? 1 :
                        file1.getName().compareToIgnoreCase(file2.getName()))));
    }
}
