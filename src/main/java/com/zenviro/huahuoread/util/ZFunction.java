/*
 * Two small helpers. One encodes a Bitmap as PNG bytes and can recycle it afterwards. The other
 * hashes fixed build properties into a name-based UUID, which stays the same on the same device
 * build.
 */
package com.zenviro.huahuoread.util;

import android.graphics.Bitmap;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

/**
 * 通用小工具
 */
public class ZFunction {

	/** 图片转为 PNG 字节数组（分享缩略图用） */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the encoder ignores the quality value of 100.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}

	/** 由设备硬件信息得出的唯一标识 */
	public static String getDeviceId() {
		String info = Build.BOARD + Build.BRAND + Build.DEVICE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT + Build.FINGERPRINT;
		// nameUUIDFromBytes gives a name-based (MD5) UUID, so equal build strings always yield the
		// same id.
		return UUID.nameUUIDFromBytes(info.getBytes()).toString();
	}
}
