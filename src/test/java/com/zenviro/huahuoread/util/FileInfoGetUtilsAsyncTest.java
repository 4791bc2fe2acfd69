/*
 * Runs FileInfoGetUtilsAsync on a books folder that holds one text file in a subfolder, and checks
 * that the first message its handler gets has what 1285. The task starts with execute(), and the
 * test waits until the main looper handler has recorded at least one message, so only the first
 * message is checked.
 */
package com.zenviro.huahuoread.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenviro.huahuoread.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class FileInfoGetUtilsAsyncTest {
	@Test
	public void sends1285AfterWalkingFolder() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		File root = new File(ctx.getFilesDir(), "books/sub");
		assertTrue(root.mkdirs());
		assertTrue(new File(root, "a.txt").createNewFile());
		List<Integer> got = new ArrayList<>();
		Handler h = new Handler(Looper.getMainLooper(), m -> got.add(m.what));
		new FileInfoGetUtilsAsync(ctx, root.getParent(), h).execute();
		TestSupport.waitFor(() -> !got.isEmpty());
		assertEquals(Integer.valueOf(1285), got.get(0));
	}
}
