package com.zalratec.depend.filechooser.services;

/**
 * Supplies files to the file chooser; sorting options.
 */
public interface IFileProvider {
    enum SortType {
        SortByName, SortBySize, SortByDate
    }

    enum SortOrder {
        Ascending, Descending
    }
}
