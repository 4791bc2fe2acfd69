/*
 * Builds preconfigured horizontal ProgressDialogs for the book-info update, unzip and download
 * screens; each is returned unshown and set non-cancelable, so the caller must show it, drive its
 * progress and dismiss it itself.
 */
package com.zenviro.huahuoread.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 生成ProgressDialog的工厂
 */
public class DialogFactory {

    /**
     * 更新书籍介绍,下载显示对话框
     */
    public static ProgressDialog getSplashHtmlDownloadDialog(Context context) {
        ProgressDialog pd = new ProgressDialog(context);
        pd.setTitle("更新新书籍信息");
        pd.setMessage("加载中……");
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The listener runs only when cancel() is called from code, because setCancelable(false)
        // below stops the back key from cancelling the dialog.
        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.cancel();
            }
        });
        pd.setCancelable(false);
        return pd;
    }

    /**
     * 更新书籍介绍,解压显示对话框
     */
    public static ProgressDialog getSplashHtmlUnzipDialog(Context context) {
        ProgressDialog pd = new ProgressDialog(context);
        pd.setTitle("书籍初始化……");
        pd.setMessage("");
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setCancelable(false);
        return pd;
    }

    /**
     * 创建一个正在下载并且水平形状的对话框
     */
    public static ProgressDialog getSplashDialog(Context context) {
        ProgressDialog myProgressDialog = new ProgressDialog(context);
        myProgressDialog.setTitle("花火下载");
        myProgressDialog.setMessage("下载中.....");
        myProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        myProgressDialog.setCancelable(false);

        return myProgressDialog;
    }

    /**
     * 创建一个正在下载并且水平形状的对话框
     */
    public static ProgressDialog getDownBookDialog(Context context) {
        // Same setup as getSplashDialog except the title; the horizontal bar shows 0 of the
        // default maximum of 100 until the caller sets max and progress.
        ProgressDialog myProgressDialog = new ProgressDialog(context);
        myProgressDialog.setTitle("书籍下载");
        myProgressDialog.setMessage("下载中.....");
        myProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        myProgressDialog.setCancelable(false);

        return myProgressDialog;
    }

}
