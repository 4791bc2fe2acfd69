/*
 * Checks that the H5 web root and version come from the bundled assets by default, and from
 * files/yicall once updatazip is "1" and a ver.txt exists there.
 */
package com.zenviro.huahuoread.util;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class GetPathUtilsTest {
	@Test
	public void webRootAndVersionFromAssetsThenFromUpdate() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		assertEquals("file:///android_asset/yicall/", GetPathUtils.getH5Path(ctx));
		assertEquals("1.0.0", GetPathUtils.getH5Version(ctx));

		File dir = new File(ctx.getFilesDir(), "yicall");
		assertTrue(dir.mkdirs());
		// The version is read without its leading v, so "v1.0.1" is reported as 1.0.1.
		Files.write(new File(dir, "ver.txt").toPath(), "v1.0.1".getBytes(StandardCharsets.UTF_8));
		SharedpreferencesUtil.putString(ctx, "updatazip", "1");
		assertEquals("file://" + ctx.getFilesDir() + "/yicall/", GetPathUtils.getH5Path(ctx));
		assertEquals("1.0.1", GetPathUtils.getH5Version(ctx));
	}
}
