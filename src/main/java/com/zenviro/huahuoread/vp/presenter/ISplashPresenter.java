/*
 * Declares the splash presenter's steps: APK check and download, and HTML check, download and
 * unzip.
 */
package com.zenviro.huahuoread.vp.presenter;

import java.io.File;

public interface ISplashPresenter {
    void checkUpdate(String appType,String type, int version);
    void downloadUpdateApk(String url, String target);
    void checkHtmlUpdate(String version);
    void downloadUpdateHtml(String url, String target);
    void unZipHtmlFile(File sourcePath, String targetPath);
}
