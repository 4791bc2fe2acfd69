/*
 * Downloads one image off the UI thread and reports the outcome to a Handler. doInBackground
 * fetches the bitmap with ImageUtil.getHttpBitmap and stores it with ImageUtil.saveBitmap,
 * recording the returned flag in savePicFlag; onPostExecute then runs on the main thread and posts
 * a message carrying picName, whose what code tells success from failure.
 */
package com.zenviro.huahuoread.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 下载图片的异步任务
 */

public class DownPicTask extends AsyncTask<Void, Integer, Long> {
    private final int PER = 1024;
    private final String TAG = "ZipUnTask";
    private int mProgress = 0;
    private String picUrl;
    private String savaPath;
    private String picName;
    private String extName;
    private final Context mContext;
    private boolean mReplaceAll;
    /**
     * Written by downPic on the worker thread and read in onPostExecute; 0 means the image was not
     * saved.
     */
    private Long savePicFlag = 0L;//下载图片执行结果状态

    private Handler handler;

    //构造函数
    public DownPicTask(String url, String savapath, String picname, String extmame, Context context, Handler handler) {
        this.picUrl = url;
        this.savaPath = savapath;
        this.picName = picname;
        this.extName = extmame;
        this.mContext = context;
        this.handler = handler;
    }

    @Override
    protected Long doInBackground(Void... params) {
        return downPic();
    }

    @Override
    protected void onPostExecute(Long result) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("id", picName);
        msg.setData(bundle);
        msg.obj = picName;
        // Any nonzero flag counts as success, e.g. a save result of 1 gives what 1382, while a
        // null bitmap leaves 0 and gives 1542.
        if (savePicFlag != 0) {
            msg.what = 1382;//保存图片成功
        } else {
            msg.what = 1542;//保存图片失败
        }
        handler.sendMessage(msg);
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected void onProgressUpdate(Integer... values) {
    }

    private Long downPic() {
        Bitmap bitmap = ImageUtil.getHttpBitmap(picUrl);
        Long flag = 0L;
        if (bitmap != null) {
            flag = ImageUtil.saveBitmap(bitmap, savaPath, picName, extName);
        }
        this.savePicFlag = flag;
        return flag;
    }
}
