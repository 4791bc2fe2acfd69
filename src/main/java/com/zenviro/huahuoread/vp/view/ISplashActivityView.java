/*
 * Declares the callbacks a splash presenter reports to: APK check result or failure, APK download
 * progress, success or failure, HTML check result, HTML download progress and outcome, and unzip
 * outcome. Progress values arrive as whole percentages.
 */
package com.zenviro.huahuoread.vp.view;

import com.zenviro.huahuoread.domain.entities.NewApkResultEntity;
import com.zenviro.huahuoread.domain.entities.NewHtmlResultEntity;

import java.io.File;

public interface ISplashActivityView {
    void onRequestUpdateApkResultFail();
    void onRequestUpdateApkResult(NewApkResultEntity newResult);
    void onDownloadApkProgress(int progress);
    void onDownloadFail(String msg);
    void onDownloadApkSuccess(File file);
    void onCheckHtmlUpdateSuccess(NewHtmlResultEntity newResult);
    void onCheckHtmlUpdateFail();
    void onDownloadHtmlProgress(int progress);
    void onDownloadHtmlSuccess(File file);
    void onDownloadHtmlFail();
    void onUnzipHtmlSuccess(String htmlName);
    void onUnzipHtmlFail();
}
