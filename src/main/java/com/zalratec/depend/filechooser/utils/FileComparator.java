/*
 * Orders file entries for a listing. Directories come before files, and entries of the same kind
 * are ranked by natural name order, by modification time or by size, as chosen by the sort type
 * and order given to the constructor. The ".." entry is placed first among entries of its kind,
 * whatever the sort order.
 */
package com.zalratec.depend.filechooser.utils;

import com.zalratec.depend.filechooser.io.IFile;
import com.zalratec.depend.filechooser.services.IFileProvider;

import java.util.Comparator;

import org.fbreader.util.NaturalOrderComparator;

public class FileComparator implements Comparator<IFile> {
    private final IFileProvider.SortType mSortType;
    private final IFileProvider.SortOrder mSortOrder;

    private final static NaturalOrderComparator ourNaturalOrderComparator = new NaturalOrderComparator();

    public FileComparator(final IFileProvider.SortType p_sortType, final IFileProvider.SortOrder p_sortOrder) {
        mSortType = p_sortType;
        mSortOrder = p_sortOrder;
    }


    @Override
    public int compare(IFile f1, IFile f2) {
        int _result;
        if ((f1.isDirectory() && f2.isDirectory()) || (f1.isFile() && f2.isFile())) {
            // Name order is the default and the tie-breaker, because date and size overwrite it
            // only when those values differ.
            _result = ourNaturalOrderComparator.compare(f1.getSecondName(), f2.getSecondName());
            switch (mSortType) {
                case SortByDate:
                    if (f1.lastModified() > f2.lastModified()) {
                        _result = 1;
                    } else if (f1.lastModified() < f2.lastModified()) {
                        _result = -1;
                    }
                    break;
                case SortBySize:
                    if (f1.length() > f2.length()) {
                        _result = 1;
                    } else if (f1.length() < f2.length()) {
                        _result = -1;
                    }
                    break;
            }

            // Descending order negates the result, except when either entry is "..".
            if (!f1.getSecondName().equals("..") && !f2.getSecondName().equals("..")) {
                _result = mSortOrder == IFileProvider.SortOrder.Ascending ? _result : -_result;
            } else {
                // Puts ".." ahead: if f1 is ".." and f2 isn't, compare(false, true) gives -1.
                _result = Boolean.compare(f2.getSecondName().equals(".."), f1.getSecondName().equals(".."));
            }

        } else if (f1.isDirectory()) {
            _result = -1;
        } else {
            _result = 1;
        }
        return _result;
    }
}
