/*
 * Downloads an image over HTTP into a Bitmap and writes a Bitmap to disk. Both return a neutral
 * value, null or 0, instead of throwing.
 */
package com.zenviro.huahuoread.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络图片的下载与保存
 */
public class ImageUtil {

	/** 下载网络图片，失败返回 null */
	public static Bitmap getHttpBitmap(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Both timeouts are 10 seconds.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			try {
				// decodeStream also returns null when the bytes are not an image.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** 保存图片为 dir/name.ext，成功返回文件大小（非 0），失败返回 0 */
	public static long saveBitmap(Bitmap bitmap, String dir, String name, String ext) {
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		File file = new File(folder, name + "." + ext);
		// "png" and "webp", in any case, pick those formats; any other extension, such as "jpg",
		// is written as JPEG.
		Bitmap.CompressFormat format = "png".equalsIgnoreCase(ext) ? Bitmap.CompressFormat.PNG
				: "webp".equalsIgnoreCase(ext) ? Bitmap.CompressFormat.WEBP : Bitmap.CompressFormat.JPEG;
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				// Quality is 100, which PNG ignores.
				if (!bitmap.compress(format, 100, out)) {
					return 0;
				}
			} finally {
				out.close();
			}
			// An existing file is overwritten. If the folder could not be created, opening the
			// stream fails and 0 is returned.
			return file.length();
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}
}
