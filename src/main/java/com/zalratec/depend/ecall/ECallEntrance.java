package com.zalratec.depend.ecall;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import org.Constant;
import org.geometerplus.android.fbreader.FBReader;

/**
 * 打开阅读器的入口
 */
public class ECallEntrance {

    /**
     * Opens the reader on the book file. fileId goes to the menus, type to org.Constant; buyerId
     * and maxNumber (the trial's page limit) travel in the intent.
     */
    public static void openBookActivity(Context context, String path, String fileId, String type, String buyerId, String maxNumber) {
        ECallPopupWindow.infoECallPopupWindow(fileId);
        Constant.type = type;
        Intent intent = new Intent(context, FBReader.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.fromFile(new File(path)));
        intent.putExtra("fileId", fileId);
        intent.putExtra("type", type);
        intent.putExtra("buyerId", buyerId);
        intent.putExtra("maxNumber", maxNumber);
        context.startActivity(intent);
    }
}
