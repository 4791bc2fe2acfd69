/*
 * Robolectric tests of MainActivity and the jobs its H5 page asks of it, run against the stub
 * service that TestSupport starts. The RecordingWebView shadow adds each loaded URL to one static
 * list, so `last()` shows the newest answer sent to the page; MainActivityBooksTest reuses setUp,
 * start, tearDown, last and FILES. setUp saves the static globals that the jobs change (GlobalData
 * share fields, the current activity, Constant.type), and tearDown restores them, cancels the
 * activity timer and clears the SDK send records. Each test calls start() first, then calls bridge
 * methods on `js` and checks preferences, files, dialogs, toasts and started intents.
 */
package com.zenviro.huahuoread.ui;

import android.app.*;
import android.content.*;
import android.os.*;
import android.support.v4.content.*;
import android.view.*;
import android.webkit.*;

import com.tencent.mm.sdk.modelmsg.*;
import com.tencent.mm.sdk.modelpay.*;
import com.tencent.mm.sdk.openapi.*;
import com.tencent.tauth.Tencent;
import com.zenviro.huahuoread.R;
import com.zenviro.huahuoread.TestSupport;
import com.zenviro.huahuoread.domain.Alipay.GlobalData;
import com.zenviro.huahuoread.jsinterface.JsInterfaceUtil;
import com.zenviro.huahuoread.ui.component.LocalActivity;
import com.zenviro.huahuoread.wxapi.WXEntryActivity;
import com.zenviro.huahuoread.wxapi.WXPayEntryActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.*;

import java.io.*;
import java.lang.reflect.*;
import java.security.*;
import java.time.*;
import java.util.*;
import java.util.concurrent.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The main screen and the jobs the H5 page asks of it through "JsInterFace"; answers to the page are "javascript:" loads. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.RecordingWebView.class)
public class MainActivityTest {
	/**
	 * The stub service's file download address; a file id is appended to fetch that file.
	 */
	static final String FILES = "http://www.bookapp.example/service/rest/tk.File/";

	/** Records every URL loaded into a web view. */
	@Implements(WebView.class)
	public static class RecordingWebView extends ShadowWebView {
		/**
		 * Static, so it outlives each WebView; setUp clears it so `last()` sees only the current
		 * test's loads.
		 */
		static final List<String> URLS = new CopyOnWriteArrayList<>();

		@Implementation
		@Override
		protected void loadUrl(String url) {
			URLS.add(url);
			// Calling super keeps ShadowWebView's own record of the load as well.
			super.loadUrl(url);
		}
	}

	ActivityController<MainActivity> controller;
	MainActivity a;
	JsInterfaceUtil js;
	private String shareType, shareStatus, bookType;
	private Activity current;
	private boolean published;

	@Before
	public void setUp() throws ReflectiveOperationException {
		TestSupport.service();
		// FileProvider keeps the roots it found first; each test has its own storage folders
		Field roots = FileProvider.class.getDeclaredField("sCache");
		roots.setAccessible(true);
		((Map<?, ?>) roots.get(null)).clear();
		shareType = GlobalData._shareType;
		shareStatus = GlobalData._shareStatus;
		current = GlobalData._currentActivity;
		bookType = org.Constant.type;
		RecordingWebView.URLS.clear();
	}

	@After
	public void tearDown() throws Exception {
		// The activity is null when a test never called start().
		if (a != null && a.mTimer != null) a.mTimer.cancel();
		GlobalData._shareType = shareType;
		GlobalData._shareStatus = shareStatus;
		GlobalData._currentActivity = current;
		org.Constant.type = bookType;
		com.zalratec.depend.ecall.ECallPopupWindow.infoECallPopupWindow(null);
		WXAPIFactory.SENT.clear();
		Tencent.SENT.clear();
		// Brings back the version-1 release that getNewAppData's test replaced.
		if (published) TestSupport.service().publish(1, 1, SplashActivityTest.DESC, "1.0.0", null);
	}

	/** Starts the main screen as the phone does and takes the object the page sees as "JsInterFace". */
	void start() {
		// setup() runs the activity through create, start and resume, so the page is already
		// loading when `js` is taken.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		a = controller.get();
		js = (JsInterfaceUtil) shadowOf(sys()).getJavascriptInterface("JsInterFace");
	}

	WebView sys() {
		// The bridge and the shadow records belong to the platform WebView that X5WebView wraps,
		// which getView returns.
		return (WebView) ((X5WebView) a.findViewById(R.id.webViewPage)).getView();
	}

	static String last() {
		List<String> u = RecordingWebView.URLS;
		// Returns "" when nothing was loaded, so checks such as startsWith fail instead of
		// throwing.
		return u.isEmpty() ? "" : u.get(u.size() - 1);
	}

	private void pageStarted(String url) {
		// Calls the client callback directly, then advances the main looper by 200 ms so that
		// title changes posted from it take effect.
		shadowOf(sys()).getWebViewClient().onPageStarted(sys(), url, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	@Test
	public void loadsIndexHidesTitleOnLocalPagesSendsBackToPageAndAsksTwiceBeforeExit() throws InterruptedException {
		start();
		assertEquals("file:///android_asset/yicall/index.html", RecordingWebView.URLS.get(0));
		View title = a.findViewById(R.id.title_parent);
		// The title bar stays visible on a web page and is hidden on a packaged asset page.
		pageStarted("http://www.bookapp.example/activity/index.html");
		assertEquals(View.VISIBLE, title.getVisibility());
		pageStarted("file:///android_asset/yicall/book.html");
		assertEquals(View.GONE, title.getVisibility());

		// The back key is handed to the page as osBack, while the title's back button reloads the
		// packaged index with a `?v=` query.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("javascript:osBack()", last());
		a.findViewById(R.id.btn_title_back).performClick();
		assertTrue(last(), last().startsWith("file:///android_asset/yicall/index.html?v="));

		// a second press within 2 s calls System.exit(0), ending the test JVM: only the first press and the 2-s window
		// are driven (on the real clock the app reads): after 2 s a press counts as a first press again
		assertFalse(js.exitToast());
		assertEquals("再按一次退出花火Read", ShadowToast.getTextOfLatestToast());
		// Sleeps on the real clock, which the app reads; after 2.1 s, past the 2-second window,
		// the next press counts as a first press again: a second toast is shown and the activity
		// keeps running.
		Thread.sleep(2100);
		js.exitToast();
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(a.isFinishing());

		// after an H5 update the unpacked copy is the web root
		a.getSharedPreferences("buyer_android", 0).edit().putString("updatazip", "1").commit();
		RecordingWebView.URLS.clear();
		start();
		assertEquals("file://" + a.getFilesDir() + "/yicall/index.html", RecordingWebView.URLS.get(0));
	}

	@Test
	public void setGuideDataStoresSplashPictureAndEmptyClearsIt() {
		start();
		// An end time one day (86 400 000 ms) ahead.
		String end = String.valueOf(System.currentTimeMillis() + 86400000L);
		js.setGuideData("{guideItemId:'g1',fileId:'4',fileUrl:'" + FILES + "4',gotoType:'book',gotoValue:'2',endTime:'" + end + "',extName:'png'}");
		SharedPreferences p = a.getSharedPreferences("buyer_android", 0);
		// The picture downloads off the test thread; the id list is stored with a trailing comma,
		// as "4,".
		TestSupport.waitFor(() -> p.getString("newGuidePicIdList", "").equals("4,"));
		File pic = new File(a.getFilesDir(), "yicall/newguide/4.png");
		assertTrue(pic.length() > 0);
		// The end time is stored under the file id itself, key "4".
		assertEquals("g1 4 book 2 png " + end, guide(p, "newGuideItemId", "newFileId", "newGotoType", "newGotoValue", "newExtName", "4"));

		js.setGuideData("");
		// An empty call blanks all six keys, so joining six empty values with spaces gives five
		// spaces, and the picture is deleted.
		assertEquals("     ", guide(p, "newGuidePicIdList", "newGuideItemId", "newFileId", "newGotoType", "newGotoValue", "newExtName"));
		assertFalse(pic.exists());
	}

	private static String guide(SharedPreferences p, String... keys) {
		StringBuilder sb = new StringBuilder();
		for (String k : keys) sb.append(' ').append(p.getString(k, ""));
		// Drops the leading space, so the values v1..vk come out as "v1 v2 ... vk".
		return sb.substring(1);
	}

	@Test
	public void setGuidePicReplacesGuidePicturesAndStoresTheLists() throws Exception {
		start();
		File dir = new File(a.getFilesDir(), "yicall/guide");
		dir.mkdirs();
		File stale = new File(dir, "old.png");
		assertTrue(stale.createNewFile());
		// Two entries are given, but only file 4 is saved to disk; the stale picture already in
		// the folder is removed.
		js.setGuidePic("{ver:'3',showCount:'2',guideList:[{fileId:'4',gotoType:'book',gotoValue:'2',extName:'png',endTime:''},"
				+ "{fileId:'99',gotoType:'url',gotoValue:'http://x',extName:'jpg',endTime:''}]}");
		SharedPreferences p = a.getSharedPreferences("buyer_android", 0);
		TestSupport.waitFor(() -> p.getString("newGuidePicIdList", "").contains("4,"));
		assertTrue(new File(dir, "4.png").length() > 0);
		assertFalse(stale.exists());
		assertFalse(new File(dir, "99.jpg").exists());
		// Ids, types and extensions are joined with commas, but goto values with '#'; the version
		// comes from ver.
		assertEquals("4,99 book,url 2#http://x png,jpg 3", guide(p, "guidePicIdList", "gotoTypeList", "gotoValueList", "extNameList", "guideVer"));
		assertEquals(2, p.getInt("showCount", 0));
		// showCount is stored as an int, and isShowGuid is set to false.
		assertFalse(p.getBoolean("isShowGuid", true));
	}

	@Test
	public void getPayStoresTheBalance() {
		start();
		js.getPay("12");
		// The page's "12" is stored as the int 12.
		assertEquals(12, a.getSharedPreferences("balance", 0).getInt("pay_balance", 0));
	}

	@Test
	public void startAlipaySignsTheOrderForPayTaskAndReportsItsStatus() throws Exception {
		start();
		// A fresh 1024-bit RSA key, base64 of its PKCS#8 encoding, serves as the order's
		// private_key so that signing succeeds.
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(1024);
		String key = Base64.getEncoder().encodeToString(g.generateKeyPair().getPrivate().getEncoded());
		String order = "{appid:'2021000',payId:'P1',orderType:'1',payMoney:'0.01',partner:'2088',buyerId:'1001',private_key:'%s'}";
		js.startAlipay(String.format(order, key));
		TestSupport.waitFor(() -> last().startsWith("javascript:startAlipayBack("));
		// The pay task's status code goes to the page as digits; it is not 9000 here, and the
		// failure toast is shown.
		assertTrue(last(), last().matches("javascript:startAlipayBack\\('\\d+'\\)") && !last().contains("9000"));
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

		RecordingWebView.URLS.clear();
		// A key that cannot be decoded only shows the signing-error toast; nothing is sent to the
		// page.
		js.startAlipay(String.format(order, "not-a-key"));
		assertEquals(a.getString(R.string.alipay_sign_error), ShadowToast.getTextOfLatestToast());
		// An empty appid shows the configuration dialog, and its positive button finishes the
		// activity; the empty last() shows that nothing reached the page.
		js.startAlipay(String.format(order, key).replace("2021000", ""));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("需要配置APPID | RSA_PRIVATE", shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
		assertEquals("", last());
	}

	@Test
	public void startWxPaySendsThePageOrderThroughWeChat() {
		start();
		js.startWxPay("{appId:'wx1',partnerId:'1900',prepayId:'wx2024',nonceStr:'abc',timeStamp:'1700000000',paySign:'SIGN'}");
		// The newest request sent through WeChat; packageValue is always "Sign=WXPay", whatever
		// the page sends.
		PayReq r = (PayReq) WXAPIFactory.SENT.get(WXAPIFactory.SENT.size() - 1);
		assertEquals("wx1 1900 wx2024 abc 1700000000 Sign=WXPay SIGN",
				String.join(" ", r.appId, r.partnerId, r.prepayId, r.nonceStr, r.timeStamp, r.packageValue, r.sign));
		// WeChat answers its pay entry: the user left the payment
		Robolectric.buildActivity(WXPayEntryActivity.class, new Intent().putExtra("_wxapi_command_type", 5).putExtra("_wxapi_baseresp_errcode", -2)).setup();
		// The pay entry's error code -2 reaches the page as the string '-2'.
		assertEquals("javascript:startWxPayBack('-2')", last());
	}

	@Test
	public void getNewAppDataTellsThePageAndInstallApkOffersTheUpdate() throws Exception {
		start();
		js.getNewAppData(7);
		TestSupport.waitFor(() -> last().startsWith("javascript:getNewAppBack"));
		// With no newer release the flag is '0', and the call's own argument is echoed as the
		// second value.
		assertEquals("javascript:getNewAppBack('0','7')", last());

		// Set before publishing, so tearDown restores the release even if a later assertion fails.
		published = true;
		TestSupport.service().publish(2, 1, SplashActivityTest.DESC, "1.0.0", null);
		js.getNewAppData(3);
		TestSupport.waitFor(() -> last().equals("javascript:getNewAppBack('1','3')"));
		js.installApk();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本", shadowOf(d).getTitle().toString());
		assertEquals("1.0.0 版本：首个正式版本。", shadowOf(d).getMessage().toString());
		assertEquals("下次再说", d.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		// Storage is mounted before the click so that the APK download has somewhere to go.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent[] install = new Intent[1];
		// The APK downloads off the test thread, so the install intent is polled for.
		TestSupport.waitFor(() -> (install[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertEquals("content", install[0].getData().getScheme());
		assertTrue(a.getContentResolver().openInputStream(install[0].getData()).readAllBytes().length > 0);
		// The install intent carries a FileProvider content Uri whose path starts with
		// "/files/huahuo/".
		assertTrue(install[0].getDataString(), install[0].getData().getPath().startsWith("/files/huahuo/"));
	}

	@Test
	public void pageLinksKeepTheAppsPagesAndOpenOtherSitesInTheBrowser() {
		start();
		WebViewClient c = shadowOf(sys()).getWebViewClient();
		// Packaged asset pages and pages on the app's own host load in the web view.
		for (String own : new String[]{"file:///android_asset/yicall/book.html", "http://www.bookapp.example/activity/index.html"}) {
			c.shouldOverrideUrlLoading(sys(), own);
			assertEquals(own, last());
		}
		// A page on another site is not loaded (last() still shows the previous URL); it opens
		// through ACTION_VIEW instead.
		c.shouldOverrideUrlLoading(sys(), "https://www.example.com/ad.html");
		assertEquals("http://www.bookapp.example/activity/index.html", last());
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " https://www.example.com/ad.html", view.getAction() + " " + view.getDataString());
	}

	@Test
	public void startScanQRCodeHandsTheScannedTextToThePage() {
		start();
		js.startScanQRCode();
		Intent scan = shadowOf(a).getNextStartedActivity();
		assertEquals(QRScanActivity.class.getName(), scan.getComponent().getClassName());
		// The scanned text goes back through evaluateJavascript as a quoted string with '/' and
		// '"' escaped; the single quote and "%22" pass unchanged.
		shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "https://book/2?t=it's\"%22"));
		assertEquals("scanQRCodeSuccess(\"https:\\/\\/book\\/2?t=it's\\\"%22\")", shadowOf(sys()).getLastEvaluatedJavascript());
	}

	@Test
	public void openLocalImportsThroughLocalActivityAndReportsToThePage() {
		start();
		js.openLocal("{buyerId:'1001'}");
		Intent local = shadowOf(a).getNextStartedActivity();
		assertEquals(LocalActivity.class.getName(), local.getComponent().getClassName());
		// The page's buyerId reaches LocalActivity as the "bayid" extra.
		assertEquals("1001", local.getStringExtra("bayid"));
		// Result code 4 carries the import; the page gets isSuccess and then the result extras in
		// map text, which includes "fileName=a.txt".
		shadowOf(a).receiveResult(local, 4, new Intent().putExtra("uuid", "u1").putExtra("path", "/sdcard/a.txt")
				.putExtra("fileName", "a.txt").putExtra("fileTyle", "txt").putExtra("isSuccess", "true"));
		assertTrue(last(), last().startsWith("javascript:addebookbylocationback('true','{") && last().contains("fileName=a.txt"));
	}

	@Test
	public void loginWXAndQQNeedsTheAppThenAsksItsSdk() {
		start();
		// Without the WeChat or QQ app installed, each login only shows a toast and sends nothing.
		js.loginWXAndQQ("weixin");
		assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
		js.loginWXAndQQ("qq");
		assertEquals("未安装QQ", ShadowToast.getTextOfLatestToast());
		assertTrue(WXAPIFactory.SENT.isEmpty() && Tencent.SENT.isEmpty());

		TestSupport.install("com.tencent.mm");
		TestSupport.install("com.tencent.mobileqq");
		js.loginWXAndQQ("weixin");
		// The WeChat login asks for the snsapi_userinfo scope.
		assertEquals("snsapi_userinfo", ((SendAuth.Req) WXAPIFactory.SENT.get(0)).scope);
		// WeChat comes back with the sign-in; the page gets it when the main screen shows again
		controller.pause();
		Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("_wxapi_command_type", 1)
				.putExtra("_wxapi_sendauth_resp_token", "CODE1")).setup();
		controller.resume();
		assertEquals("javascript:kuaijiedengluBack('CODE1**wx_friend**')", last());

		js.loginWXAndQQ("qq");
		assertEquals("login", Tencent.SENT.get(0).getString("action"));
		// the QQ app comes back with the sign-in and the profile
		a.onActivityResult(11101, Activity.RESULT_OK, new Intent().putExtra("key_response",
				"{openid:'OPEN1',access_token:'T1',expires_in:'7776000',nickname:'小明',gender:'男',figureurl:'http://q/1.png'}"));
		// The QQ answer goes to the page as openid, nickname, "qq_friend", picture URL and gender,
		// joined with '*'.
		assertEquals("javascript:kuaijiedengluBack('OPEN1*小明*qq_friend*http://q/1.png*男')", last());
	}
}
