package com.zenviro.huahuoread.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 确定内置web文件存放路径
 */

public class GetPathUtils {
    private static SharedPreferences sharedPreferences;

    public static String getH5Path(Context context) {
        String path = null;
        sharedPreferences = context.getSharedPreferences("buyer_android", Context.MODE_PRIVATE);
        //获取内置标志值
        String updataZipFlag = sharedPreferences.getString("updatazip", "0");
        if ("1".equals(updataZipFlag)) {
            path = "file://" + context.getApplicationContext().getFilesDir() + "/yicall/";
        } else {
            path = "file:///android_asset/yicall/";
        }
        return path;
    }


    public static String getH5Version(Context context) {
        String data = "1";
        sharedPreferences = context.getSharedPreferences("buyer_android", Context.MODE_PRIVATE);
        //获取内置标志值
        String updataZipFlag = sharedPreferences.getString("updatazip", "0");
        if ("1".equals(updataZipFlag)) {
            FileInputStream instream = null;
            try {
                String filePath = context.getApplicationContext().getFilesDir() + "/yicall/ver.txt";
                File file = new File(filePath);
                instream = new FileInputStream(file);
                // available() sizes the buffer and a single read fills it, so the whole file is
                // expected to arrive in one read.
                int size = instream.available();
                byte[] buffer = new byte[size];
                instream.read(buffer);
                //输入文件内容
                data = new String(buffer, "UTF-8");
                //关闭输入流
                instream.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (instream != null) {
                    try {
                        instream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            InputStream in = null;
            // 读取assets中的版本文件
            try {
                String filePath = "yicall/ver.txt";
                in = context.getAssets().open(filePath);
                int size = in.available();
                byte[] buffer = new byte[size];
                in.read(buffer);
                data = new String(buffer, "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        int len = data.length();
        // The first character of the read text is dropped; if reading failed, data is still "1"
        // and the result is empty.
        return data.substring(1);

    }
}
