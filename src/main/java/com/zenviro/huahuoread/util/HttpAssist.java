/*
 * Uploads one local file to a URL as a multipart/form-data POST and reports to a Handler as it
 * goes. uploadFile first posts the file name (what 129), streams the part header, the file bytes
 * in 50 KB chunks and the closing boundary, posting a percentage after each chunk (what 21), then
 * returns the last line of a 200 response. Any other status, a null path or an I/O error yields
 * FAILURE.
 */
package com.zenviro.huahuoread.util;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 上传文件
 */
public class HttpAssist {
    private static HttpAssist httpAssist;
    private static final String TAG = "uploadFile";
    private static final int TIME_OUT = 100000000; // 超时时间
    public static final String SUCCESS = "1";
    public static final String FAILURE = "0";
    private static final String CHARSET = "utf-8"; // 设置编码
    private static long fileSize;
    private static long start = 0;
    private long stop = 1024 * 1024;
    private int times = 0;

    /**
     * Lazily creates one shared instance on first call; uploadFile is static and needs no
     * instance.
     */
    public static HttpAssist getInstance() {
        if (httpAssist == null) {
            httpAssist = new HttpAssist();
        }

        return httpAssist;
    }

    /***
     * 上传文件到服务器
     *
     * @param handler  人机交互界面,这里需要显示上传文件的名称和上传进度
     * @param pic      要上传的文件路径
     * @param realUrl  上传地址
     * @return 服务器响应的最后一行,失败时为FAILURE
     */
    public static String uploadFile(Handler handler, String pic, String realUrl) {
        // A fresh random boundary per request keeps the delimiter from matching bytes inside the
        // file.
        String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
        String PREFIX = "--";
        String LINE_END = "\r\n";
        String CONTENT_TYPE = "multipart/form-data"; // 内容类型
        try {
            URL url = new URL(realUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(TIME_OUT);
            conn.setConnectTimeout(TIME_OUT);
            conn.setDoInput(true); // 允许输入流
            conn.setDoOutput(true); // 允许输出流
            conn.setUseCaches(false); // 不允许使用缓存
            conn.setRequestMethod("POST"); // 请求方式
            conn.setRequestProperty("Charset", CHARSET); // 设置编码
            conn.setRequestProperty("connection", "keep-alive");
            conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);
            long len = 0;
            if (pic != null) {
                //显示名称
                String name = pic.substring(pic.lastIndexOf("/")+1);
                Message nameMsg = new Message();
                nameMsg.what = 129;
                nameMsg.obj = name;
                handler.sendMessage(nameMsg);
                conn.getOutputStream();
                DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                File file = new File(pic);
                StringBuffer sb = new StringBuffer();
                sb.append(PREFIX);
                sb.append(BOUNDARY);
                sb.append(LINE_END);
                // The part's header goes out before the file bytes, the closing boundary after them.
                sb.append("Content-Disposition: form-data; name=\"uimages\"; filename=\"" + file.getName() + "\"" + LINE_END);
                sb.append("Content-Type: application/octet-stream; charset=UTF-8" + LINE_END);
                sb.append(LINE_END);
                dos.write(sb.toString().getBytes(CHARSET));
                InputStream is = new FileInputStream(file);
                List<Integer> contentLists = new ArrayList<>();
                //得到输入流的大小
                long totalBytes = is.available();
                int bytes = 0;
                int bufferSize = 50 * 1024;
                byte[] buffer = new byte[bufferSize];//每读取50K字节发送一次进度消息
                while ((bytes = is.read(buffer)) != -1) {
                    dos.write(buffer, 0, bytes);
                    len += bytes;
                    Message message = new Message();
                    message.what = 21;
                    // Example: for a 200 KB file the first 50 KB chunk gives 51200 / 204800 =
                    // 0.25, sent as 25; an empty file reads -1 at once, so no progress is sent.
                    float scale = (float) len / totalBytes;
                    float value = scale * 100;
                    message.obj = (int) value;
                    handler.sendMessage(message);
                }
                is.close();
                // The closing delimiter is the boundary followed by "--", after a CRLF that ends
                // the file data.
                dos.write((LINE_END + PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes(CHARSET));
                dos.flush();
                // getResponseCode sends the buffered body if needed and blocks until the server's
                // status arrives.
                int res = conn.getResponseCode();
                if (res == 200) {
                    InputStream input = conn.getInputStream();
                    BufferedReader reader;
                    reader = new BufferedReader(new InputStreamReader(input));
                    String result = "";
                    String line;
                    // Only the final line is kept, e.g. a two-line body "ok" then "1" returns "1".
                    while ((line = reader.readLine()) != null) {
                        result = line;
                    }
                    return result;
                }
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return FAILURE;
    }
}
