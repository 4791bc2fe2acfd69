/*
 * Drives MyApplication.savePicData, which reports through a Handler, and checks the message it
 * posts. The handler records each message as a what/obj pair, and answer() waits for the first one
 * carrying the SUCCESS or FAIL code passed in. One test uploads a file and reads it back by the
 * returned id; the other covers a null path and an empty file.
 */
package com.zenviro.huahuoread.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenviro.huahuoread.TestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {
	private static final int SUCCESS = 5, FAIL = 6;
	/**
	 * Synchronized so the waits in answer() can read it while the handler adds to it.
	 */
	private final List<Object[]> messages = Collections.synchronizedList(new ArrayList<>());
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			messages.add(new Object[]{msg.what, msg.obj});
		}
	};

	/**
	 * Blocks in TestSupport.waitFor until a SUCCESS or FAIL message exists, then returns the
	 * earliest; messages with any other what code are skipped.
	 */
	private Object[] answer() {
		TestSupport.waitFor(() -> messages.stream().anyMatch(m -> (int) m[0] == SUCCESS || (int) m[0] == FAIL));
		return messages.stream().filter(m -> (int) m[0] == SUCCESS || (int) m[0] == FAIL).findFirst().get();
	}

	@Test
	public void uploadsThePictureAndHandsBackTheServicesData() throws Exception {
		TestSupport.service();
		File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg");
		byte[] bytes = new byte[120 * 1024];
		// A 120 KiB pattern of i * 31 cut to one byte: i = 9 gives 279, stored as 23. A truncated
		// copy fails the byte comparison below.
		for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (i * 31);
		Files.write(picture.toPath(), bytes);

		MyApplication.savePicData(picture.getPath(), handler, SUCCESS, FAIL);
		Object[] answer = answer();
		assertEquals(SUCCESS, answer[0]);
		// The success payload is JSON; its id names the stored file, whose bytes must equal what
		// was written.
		String id = new JSONObject((String) answer[1]).getString("id");
		try (InputStream in = new URL("http://www.bookapp.example/service/rest/tk.File/" + id).openStream()) {
			assertArrayEquals(bytes, in.readAllBytes());
		}
	}

	@Test
	public void noPictureOrARefusedOneSaysSo() throws Exception {
		MyApplication.savePicData(null, handler, SUCCESS, FAIL);
		assertArrayEquals(new Object[]{FAIL, "选择图片位置发生错误"}, answer());
		// Cleared so answer() does not return the first FAIL again.
		messages.clear();
		// the service refuses an empty picture: its answer has no data
		TestSupport.service();
		File empty = new File(RuntimeEnvironment.getApplication().getFilesDir(), "empty.jpg");
		assertTrue(empty.createNewFile());
		MyApplication.savePicData(empty.getPath(), handler, SUCCESS, FAIL);
		assertArrayEquals(new Object[]{FAIL, "上传图片失败"}, answer());
	}
}
