/*
 * Downloads a zip package into a directory and unpacks it, reporting each stage to a Handler as an
 * empty message whose what is one of the three codes below. The download runs through FinalHttp's
 * asynchronous callback and the unzip runs on a new thread, so callers learn of completion only
 * through the Handler. The two steps are independent: doDownLoadWork never starts the unzip, so
 * the Handler owner must call doZipUnWork itself after DOWNLOAD_SUCCESS.
 */
package com.zenviro.huahuoread.util;

import android.content.Context;
import android.os.Handler;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import java.io.File;

/**
 * h5资源包下载与解压；结果通过handler通知：85 下载完成，86 解压成功，1028 失败
 */
public class ZipUtils {
    public static final int DOWNLOAD_SUCCESS = 85;
    public static final int UNZIP_SUCCESS = 86;
    /**
     * Both stages send FAIL, so the Handler cannot tell a failed download from a failed unzip by
     * the code alone.
     */
    public static final int FAIL = 1028;

    public static void unZipFile(File zipFile, String targetDir) throws ZipException, InterruptedException {
        new ZipFile(zipFile).extractAll(targetDir);
    }

    public static void doDownLoadWork(String url, String dir, Context context, final Handler handler) {
        // Creates any missing directories before the download writes into dir.
        new File(dir).mkdirs();
        // The target file is dir joined directly to the url's last path segment, so dir must end
        // with a separator. For example, dir "/sd/h5/" and url ".../pkg/app.zip" save to
        // /sd/h5/app.zip.
        new FinalHttp().download(url, dir + url.substring(url.lastIndexOf("/") + 1), new AjaxCallBack<File>() {
            @Override
            public void onSuccess(File file) {
                handler.sendEmptyMessage(DOWNLOAD_SUCCESS);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                handler.sendEmptyMessage(FAIL);
            }
        });
    }

    /**
     * 后台解压，deleteZip 为 true 时解压成功后删除压缩包
     */
    public static void doZipUnWork(final String zipPath, final String dir, Context context, final boolean deleteZip, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    unZipFile(new File(zipPath), dir);
                    // The archive is deleted only after extractAll returns without throwing, so a
                    // failed unzip keeps the zip on disk.
                    if (deleteZip) {
                        new File(zipPath).delete();
                    }
                    handler.sendEmptyMessage(UNZIP_SUCCESS);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(FAIL);
                }
            }
        }).start();
    }
}
