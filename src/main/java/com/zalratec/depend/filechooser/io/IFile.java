package com.zalratec.depend.filechooser.io;

/**
 * A file or folder shown by the file chooser.
 */
public interface IFile {
    boolean isDirectory();

    boolean isFile();

    String getSecondName();

    long lastModified();

    long length();
}
