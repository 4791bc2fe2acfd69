/*
 * Drives SplashActivity through first and later launches against the test service. The tests cover
 * the privacy page and its result, the permission request, the countdown to MainActivity, the app
 * update dialog and download, the H5 package update, and the splash picture set from the main
 * page's script bridge. tearDown republishes the baseline release and restores the static Constant
 * and Global fields and the static per list, so one test's state does not reach the next. until
 * advances the paused main looper while background requests run, and opened drains the recorded
 * started activities.
 */
package com.zenviro.huahuoread.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.kymjs.rxvolley.RxVolley;
import com.zenviro.android.framework.Global;
import com.zenviro.huahuoread.R;
import com.zenviro.huahuoread.TestSupport;
import com.zenviro.huahuoread.domain.Alipay.GlobalData;
import com.zenviro.huahuoread.domain.Constant;
import com.zenviro.huahuoread.jsinterface.JsInterfaceUtil;
import com.zenviro.huahuoread.util.GetPathUtils;
import com.zenviro.huahuoread.util.SharedpreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
	/**
	 * Asked for together on a first launch once consent is given, in this order.
	 */
	static final String[] PERMS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_SETTINGS, Manifest.permission.READ_PHONE_STATE};
	static final String DESC = "1.0.0 版本：首个正式版本。", NEW_DESC = "2.0.0 版本：书架同步。";
	private Context ctx;
	private String[] constants;
	private Object[] globals;

	@Before
	public void setUp() {
		TestSupport.service();
		ctx = RuntimeEnvironment.getApplication();
		constants = new String[]{Constant.globeNewGuideItemIdShow, Constant.globeNewFileIdShow, Constant.globeNewGuideItemIdClick, Constant.globeNewFileIdClick};
		globals = new Object[]{Global.context, Global.filePath, Global.dbPath, GlobalData._currentActivity};
	}

	@After
	public void tearDown() throws Exception {
		// The release the tests start from: version 1 with H5 1.0.0 and no package bytes.
		TestSupport.service().publish(1, 1, DESC, "1.0.0", null);
		Constant.globeNewGuideItemIdShow = constants[0];
		Constant.globeNewFileIdShow = constants[1];
		Constant.globeNewGuideItemIdClick = constants[2];
		Constant.globeNewFileIdClick = constants[3];
		Global.context = (Context) globals[0];
		Global.filePath = (String) globals[1];
		Global.dbPath = (String) globals[2];
		GlobalData._currentActivity = (Activity) globals[3];
		// per is static on SplashActivity, so get(null) reads it; clearing it keeps one test's
		// entries out of the next.
		Field per = SplashActivity.class.getDeclaredField("per");
		per.setAccessible(true);
		((List<?>) per.get(null)).clear();
	}

	/** Runs the main looper with its clock moving (the splash animation and delays need it) until cond holds. */
	static void until(BooleanSupplier cond) {
		// A wall-clock limit of 15 s. Each round moves looper time by 100 ms and sleeps 20 ms so
		// network threads can answer.
		long end = System.currentTimeMillis() + 15000;
		while (!cond.getAsBoolean()) {
			assertTrue("condition not reached", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Takes the started activities so far; true when one of them is cls. */
	static boolean opened(Activity a, Class<?> cls) {
		boolean found = false;
		// Drains every started intent, even after a match, so a later call sees only activities
		// started since.
		for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
			found |= i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName());
		}
		return found;
	}

	private SplashActivity launch(boolean later) {
		// isFirstOpen is the inverse of later, so launch(false) is a first launch that shows the
		// privacy page.
		ctx.getSharedPreferences("selfConfig", 0).edit().putBoolean("isFirstOpen", !later).commit();
		// Clears intents from earlier launches so opened() sees only this one.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return Robolectric.buildActivity(SplashActivity.class).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static AlertDialog dialogTitled(String title) {
		// Waits for the newest alert whose title starts with the text; an older dialog still on
		// record does not count.
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()).startsWith(title));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void click(AlertDialog d, int which) {
		d.getButton(which).performClick();
		// Runs whatever the button click posted before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void wifi() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected WIFI network; without it the H5 update asks first.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	@Test
	public void firstLaunchConsentPermissionsCountdownThenLaterLaunch() {
		SplashActivity s = launch(false);
		Intent page = shadowOf(s).getNextStartedActivityForResult().intent;
		assertEquals(YszcActivity.class.getName(), page.getComponent().getClassName());
		// Before consent, the version label is still empty.
		assertEquals("", text(s, R.id.tv_code));
		Activity yszc = Robolectric.buildActivity(YszcActivity.class, page).setup().get();
		yszc.findViewById(R.id.btn_yszc_agree).performClick();
		assertTrue(yszc.isFinishing());
		// Hands the privacy page's result back, as the system would when that page finishes.
		shadowOf(s).receiveResult(page, shadowOf(yszc).getResultCode(), null);
		String[] asked = shadowOf(s).getLastRequestedPermission().requestedPermissions;
		assertArrayEquals(PERMS, asked);
		shadowOf(s.getApplication()).grantPermissions(asked);
		// Request code 1 with an all-zero results array, and zero is PERMISSION_GRANTED for each
		// permission.
		s.onRequestPermissionsResult(1, asked, new int[asked.length]);
		assertEquals("ver 1.0.0", text(s, R.id.tv_code));
		// The skip button's countdown reaches 3 before the main screen opens and the splash
		// finishes.
		until(() -> text(s, R.id.splash_btn_skip).equals("跳过 3"));
		until(() -> opened(s, MainActivity.class));
		assertTrue(s.isFinishing());

		// a later launch: no privacy page, no request, straight to the splash work and on to the main screen
		SplashActivity later = launch(true);
		assertEquals("ver 1.0.0", text(later, R.id.tv_code));
		assertNull(shadowOf(later).getLastRequestedPermission());
		TestSupport.waitFor(() -> SharedpreferencesUtil.getString(ctx, "htmlVersion", null) != null);   // the H5 check has answered
		until(() -> opened(later, MainActivity.class));
	}

	@Test
	public void firstLaunchWithEveryPermissionGrantedGoesOnWithoutRequest() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
		SplashActivity s = launch(false);
		Intent page = shadowOf(s).getNextStartedActivityForResult().intent;
		// With every permission already granted, agreeing goes straight on without a request and
		// clears isFirstOpen.
		shadowOf(s).receiveResult(page, Activity.RESULT_OK, null);
		assertNull(shadowOf(s).getLastRequestedPermission());
		assertEquals("ver 1.0.0", text(s, R.id.tv_code));
		assertFalse(ctx.getSharedPreferences("selfConfig", 0).getBoolean("isFirstOpen", true));
	}

	@Test
	public void appUpdateDownloadsWithProgressAndInstalls() throws Exception {
		// Version 2 is above the running version 1, so the update dialog shows with NEW_DESC as
		// its message.
		TestSupport.service().publish(2, 2, NEW_DESC, "1.0.0", null);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		SplashActivity s = launch(true);
		AlertDialog d = dialogTitled("发现新版本");
		assertEquals(NEW_DESC, shadowOf(d).getMessage().toString());
		click(d, DialogInterface.BUTTON_POSITIVE);
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		// The install intent appears only after the download ends, so the test waits for it.
		TestSupport.waitFor(() -> shadowOf(s).peekNextStartedActivity() != null);
		Intent install = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The apk is offered through the app's file provider as a content URI under files/huahuo.
		assertEquals("content://com.zenviro.huahuoread.fileprovider/files/huahuo/huahuoread2.apk", install.getData().toString());
		// The saved file must equal the service's 1.apk byte for byte, and the progress dialog
		// must end at 100 and closed.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/bookservice/data/files/1.apk")),
				Files.readAllBytes(new File(ctx.getFilesDir(), "huahuo/huahuoread2.apk").toPath()));
		assertEquals(100, progress.getProgress());
		assertFalse(progress.isShowing());
	}

	@Test
	public void leavingThePrivacyPageOrTheCountdownOpensNothing() {
		SplashActivity s = launch(false);
		// Cancelling the privacy page finishes the splash, keeps isFirstOpen true for the next
		// start and asks for no permission.
		shadowOf(s).receiveResult(shadowOf(s).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertTrue(s.isFinishing());
		assertTrue(ctx.getSharedPreferences("selfConfig", 0).getBoolean("isFirstOpen", false));
		assertNull(shadowOf(s).getLastRequestedPermission());

		ctx.getSharedPreferences("selfConfig", 0).edit().putBoolean("isFirstOpen", false).commit();
		// Built directly rather than through launch, with isFirstOpen already false.
		ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
		until(() -> ReflectionHelpers.getField(c.get(), "runnable") != null);   // the countdown to the main screen runs
		// Back and then teardown must stop the countdown, so after 5 s of looper time no main
		// screen has been started.
		c.get().onBackPressed();
		c.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertFalse(opened(c.get(), MainActivity.class));
	}

	@Test
	public void updateAtTheLeastVersionIsOfferedAndAForcedOneHasNoLater() throws Exception {
		// A second argument of 1 keeps the later button visible; republishing with 2 below hides
		// it.
		TestSupport.service().publish(2, 1, NEW_DESC, "1.0.0", null);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		launch(true);
		AlertDialog d = dialogTitled("发现新版本");
		assertEquals(View.VISIBLE, d.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		TestSupport.service().publish(2, 2, NEW_DESC, "1.0.0", null);
		launch(true);
		// The first dialog stays the latest until the second launch shows its own.
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != d);
		assertEquals(View.GONE, ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
	}

	@Test
	public void failedChecksStillCountDownToMain() throws Exception {
		SharedpreferencesUtil.putInt(ctx, "version", 2);   // an update declined before
		SharedpreferencesUtil.putString(ctx, "htmlVersion", "1.0.1");
		((OkHttpClient) ReflectionHelpers.getStaticField(RxVolley.class, "CLIENT")).connectionPool().evictAll();
		System.setProperty("http.proxyHost", "127.0.0.1");   // the network is down: nothing answers there
		System.setProperty("http.proxyPort", "9");
		try {
			// Both checks fail, yet the countdown still opens the main screen.
			SplashActivity s = launch(true);
			until(() -> opened(s, MainActivity.class));
		} finally {
			// Cleared in finally so later tests reach the service again.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	@Test
	public void appUpdateLaterStoresIgnoredVersionAndFailedDownloadIsShown() throws Exception {
		TestSupport.service().publish(2, 1, NEW_DESC, "1.0.0", null);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		SplashActivity s = launch(true);
		click(dialogTitled("发现新版本"), DialogInterface.BUTTON_NEGATIVE);
		// Choosing later stores the offered version code as ignoreVersion and moves on to the main
		// screen.
		assertEquals(2, SharedpreferencesUtil.getInt(ctx, "ignoreVersion", 0));
		assertTrue(opened(s, MainActivity.class));

		SplashActivity again = launch(true);
		assertTrue(new File(ctx.getFilesDir(), "huahuo/huahuoread2.apk").mkdirs());   // the target cannot be written
		click(dialogTitled("发现新版本"), DialogInterface.BUTTON_POSITIVE);
		// A failed download shows a toast starting with its failure text, hides the progress
		// dialog and opens nothing.
		TestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("下载失败:"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(opened(again, MainActivity.class));
	}

	@Test
	public void h5UpdateAsksOffWifiDownloadsOnWifiAndMovesTheWebRoot() throws Exception {
		// H5 version 1.0.1 is newer than the asset 1.0.0 while the app version is unchanged, so
		// only the H5 package is offered.
		TestSupport.service().publish(1, 1, DESC, "1.0.1", null);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Emptied so that the size in the title must come from the service's answer.
		Constant.zipSize = "";
		SplashActivity s = launch(true);
		AlertDialog ask = dialogTitled("当前不是wifi环境");
		assertTrue(shadowOf(ask).getTitle().toString(), shadowOf(ask).getTitle().toString().contains("有新的更新包(0.01M)"));   // the answer's zipSize
		// Declining off wifi goes to the main screen and leaves the web root in the assets.
		click(ask, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(opened(s, MainActivity.class));
		assertEquals("file:///android_asset/yicall/", GetPathUtils.getH5Path(ctx));

		wifi();
		// On wifi the package downloads without asking, unpacks under files/yicall and sets
		// updatazip to "1", which moves the web root and the reported H5 version.
		SplashActivity onWifi = launch(true);
		TestSupport.waitFor(() -> opened(onWifi, MainActivity.class));
		assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", SharedpreferencesUtil.getString(ctx, "updatazip", ""));
		assertEquals("file://" + ctx.getFilesDir() + "/yicall/", GetPathUtils.getH5Path(ctx));
		assertTrue(new File(ctx.getFilesDir(), "yicall/index.html").isFile());
		assertEquals("1.0.1", GetPathUtils.getH5Version(ctx));
	}

	@Test
	public void h5UpdateNotOnFirstLaunchAndBrokenZipFails() throws Exception {
		// The H5 package is published as bytes that are not a zip.
		TestSupport.service().publish(1, 1, DESC, "1.0.1", "not a zip".getBytes());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
		wifi();
		// A first launch on wifi with every permission granted still installs no H5 package.
		SplashActivity first = launch(false);
		shadowOf(first).receiveResult(shadowOf(first).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		until(() -> opened(first, MainActivity.class));
		assertFalse(new File(ctx.getFilesDir(), "yicall").exists());

		SplashActivity s = launch(true);
		TestSupport.waitFor(() -> opened(s, MainActivity.class));
		// The broken package fails with a toast, sets updatazip to "0" and keeps the asset web
		// root.
		assertEquals("更新失败", ShadowToast.getTextOfLatestToast());
		assertEquals("0", SharedpreferencesUtil.getString(ctx, "updatazip", ""));
		assertEquals("file:///android_asset/yicall/", GetPathUtils.getH5Path(ctx));
	}

	@Test
	public void splashPictureFromTheMainPageUntilItsEndTime() throws Exception {
		Global.init(ctx, Constant.loginUrl);   // done by the splash, which runs first in the app
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// getView returns the WebView whose shadow holds the registered bridge.
		WebView web = (WebView) ((X5WebView) main.findViewById(R.id.webViewPage)).getView();
		JsInterfaceUtil js = (JsInterfaceUtil) shadowOf(web).getJavascriptInterface("JsInterFace");
		// endTime is filled in per call: first an hour ahead, later a second in the past.
		String data = "{guideItemId:'7',fileId:'4',fileUrl:'http://www.bookapp.example/service/rest/tk.File/4',"
				+ "gotoType:'book',gotoValue:'2',extName:'png',endTime:'%d'}";
		js.setGuideData(String.format(data, System.currentTimeMillis() + 3600000));
		// The picture is saved under yicall/newguide, named by fileId and extName.
		File pic = new File(ctx.getFilesDir(), "yicall/newguide/4.png");
		// Waits until the download has recorded fileId 4 in newGuidePicIdList.
		TestSupport.waitFor(() -> SharedpreferencesUtil.getString(ctx, "newGuidePicIdList", "").contains("4"));
		assertTrue(pic.isFile());

		SplashActivity s = launch(true);
		ImageView top = s.findViewById(R.id.splash_imageView_Top);
		assertEquals(View.VISIBLE, top.getVisibility());
		assertNotNull(top.getDrawable());
		// A click on the picture opens the main screen with its gotoType and gotoValue in
		// pushBundle.
		top.performClick();
		Intent open = shadowOf(s).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		Bundle push = open.getBundleExtra("pushBundle");
		assertEquals("book", push.getString("gotoType"));
		assertEquals("2", push.getString("gotoValue"));

		js.setGuideData(String.format(data, System.currentTimeMillis() - 1000));
		// Once endTime has passed, the splash shows no picture, deletes the file and clears the
		// stored file id and goto type. A click then opens the main screen without pushBundle.
		SplashActivity after = launch(true);
		ImageView none = after.findViewById(R.id.splash_imageView_Top);
		assertNull(none.getDrawable());
		assertFalse(pic.exists());
		assertEquals("", SharedpreferencesUtil.getString(ctx, "newFileId", "x"));
		assertEquals("", SharedpreferencesUtil.getString(ctx, "newGotoType", "x"));
		none.performClick();
		assertNull(shadowOf(after).getNextStartedActivity().getBundleExtra("pushBundle"));
	}
}
