/*
 * Tests GuideActivity: its three pages, the dots and the start button, then what the update check
 * does against the book service. That means an app-update dialog, an APK download that ends in an
 * install intent, or an H5 bundle that becomes the web root. Each test first publishes a release
 * on the shared service. tearDown republishes the default release and restores the static fields
 * Constant.zipVersion and Global that a test changes, because they persist across tests in the
 * same JVM.
 */
package com.zenviro.huahuoread.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.zenviro.android.framework.Global;
import com.zenviro.huahuoread.R;
import com.zenviro.huahuoread.TestSupport;
import com.zenviro.huahuoread.domain.Constant;
import com.zenviro.huahuoread.util.GetPathUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {
	/**
	 * Captured when the test instance is made, before any test changes them, so tearDown can put
	 * them back.
	 */
	private final String zipVersion = Constant.zipVersion;
	private final Object[] globals = {Global.context, Global.filePath, Global.dbPath};

	@After
	public void tearDown() throws Exception {
		// Publishes the same release the H5 test uses except for the fourth argument. That test
		// expects the fourth argument back from getH5Version, so here it stays at 1.0.0.
		TestSupport.service().publish(1, 1, SplashActivityTest.DESC, "1.0.0", null);
		Constant.zipVersion = zipVersion;
		Global.context = (Context) globals[0];
		Global.filePath = (String) globals[1];
		Global.dbPath = (String) globals[2];
	}

	@Test
	public void pagesDotsStartAndUpdateCheck() throws Exception {
		TestSupport.service().publish(2, 2, SplashActivityTest.NEW_DESC, "1.0.0", null);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Global.init(RuntimeEnvironment.getApplication(), Constant.loginUrl);   // done by the splash, which runs first in the app
		GuideActivity g = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager = g.findViewById(R.id.viewpager_guide);
		LinearLayout dots = g.findViewById(R.id.guide_linear);
		View start = g.findViewById(R.id.guide_txt_start);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(View.GONE, start.getVisibility());
		// Page 1 is reached by clicking its dot and the others through the pager. Only the current
		// page's dot is disabled, so page 2 gives enabled, enabled, disabled. On the last page the
		// start button appears and the dot row turns INVISIBLE, which keeps its space.
		for (int page = 0; page < 3; page++) {
			if (page == 1) dots.getChildAt(1).performClick();   // a dot moves the pager
			else pager.setCurrentItem(page);
			assertEquals(page, pager.getCurrentItem());
			for (int i = 0; i < 3; i++) {
				assertEquals(View.VISIBLE, dots.getChildAt(i).getVisibility());
				assertEquals(i != page, dots.getChildAt(i).isEnabled());   // the current page's dot stands apart
			}
			assertEquals(page == 2 ? View.VISIBLE : View.GONE, start.getVisibility());
			assertEquals(page == 2 ? View.INVISIBLE : View.VISIBLE, dots.getVisibility());
		}

		// as it opens it asks the service for a newer app
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本", shadowOf(d).getTitle().toString());
		assertEquals(SplashActivityTest.NEW_DESC, shadowOf(d).getMessage().toString());
		d.dismiss();

		// Start opens MainActivity and finishes the guide.
		start.performClick();
		Intent main = shadowOf(g).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(g.isFinishing());
	}

	@Test
	public void updateIsSavedInTheAppsFilesAndInstalled() throws Exception {
		TestSupport.service().publish(2, 1, SplashActivityTest.NEW_DESC, "1.0.0", null);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();   // roots of an earlier test
		Global.init(RuntimeEnvironment.getApplication(), Constant.loginUrl);
		GuideActivity g = Robolectric.buildActivity(GuideActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The positive button starts the download; the install intent only appears once the file
		// is written.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// peekNextStartedActivity leaves the intent queued so the next line can take it.
		TestSupport.waitFor(() -> shadowOf(g).peekNextStartedActivity() != null);
		Intent install = shadowOf(g).getNextStartedActivity();
		// The content URI is under the FileProvider's files root, so the APK was saved inside the
		// app's own files directory.
		assertEquals("content://com.zenviro.huahuoread.fileprovider/files/huahuo/yicallyifa2.apk", install.getData().toString());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void newerH5BundleOnWifiIsDownloadedUnpackedAndBecomesTheWebRoot() throws Exception {
		TestSupport.service().publish(1, 1, SplashActivityTest.DESC, "1.0.1", null);
		Context ctx = RuntimeEnvironment.getApplication();
		SplashActivityTest.wifi();
		Global.init(ctx, Constant.loginUrl);
		Robolectric.buildActivity(GuideActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));   // no newer app, so it asks for the H5 bundle
		TestSupport.waitFor(() -> "更新成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("file://" + ctx.getFilesDir() + "/yicall/", GetPathUtils.getH5Path(ctx));
		assertEquals("1.0.1", GetPathUtils.getH5Version(ctx));
	}
}
