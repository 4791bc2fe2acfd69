/*
 * Walks a directory tree on a background thread and prints each regular file's absolute path and
 * last-modified time to standard output, then tells a Handler it has finished. Nothing found is
 * kept or returned: doInBackground always yields 1, and the completion message carries only the
 * code 1285.
 */
package com.zenviro.huahuoread.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 显示目录中的子目录和文件
 */
public class FileInfoGetUtilsAsync extends AsyncTask<Void, Integer, Long> {
    private String dirName;//目录名称
    private Context mContext;
    private Handler handler;//线程句柄

    /**
     * @param context 上下文
     * @param dirname 目录名称
     * @param handler 线程句柄
     */
    public FileInfoGetUtilsAsync(Context context, String dirname, Handler handler) {
        this.mContext = context;
        this.dirName = dirname;
        this.handler = handler;
    }

    /**
     * 遍历文件夹下的所有文件包括子文件夹
     */
    private void getAllFiles(String root) throws ParseException {
        //遍历原文件夹
        File file = new File(root);
        // A missing root prints nothing, and listFiles returns null when the path is not a
        // directory or cannot be read, so those cases print nothing either.
        if (file.exists()) {
            //获取根目录下所有得文件(包括文件夹)
            File files[] = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    //如果是文件夹得话,采用递归
                    if (f.isDirectory()) {
                        // Subdirectories are descended depth-first before the remaining entries of
                        // this level are printed.
                        getAllFiles(f.getPath());
                    } else {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date date = new Date(f.lastModified());
                        // lastModified is milliseconds since the epoch, formatted in the default
                        // time zone as yyyy-MM-dd HH:mm:ss.
                        System.out.println("getAllFiles:" + f.getAbsolutePath() + "modifiedtime:" + sdf.format(date));
                    }
                }
            }
        }

    }


    @Override
    protected Long doInBackground(Void... params) {
        Long flag = 1l;
        try {
            //获取文件时间
            getAllFiles(dirName);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return flag;
    }

    @Override
    protected void onPostExecute(Long result) {
        Bundle bundle = new Bundle();
        Message msg = new Message();
        // Sent on the main thread after the walk; receivers get no result data.
        msg.what = 1285;
        handler.sendMessage(msg);
    }

}
