/*
 * Robolectric tests that drive MainActivity's book, photo and share jobs by calling the page
 * bridge (JsInterfaceUtil) the way the page's buttons do. Set-up and tear-down are borrowed from a
 * MainActivityTest instance, so its stub service, its record of loaded URLs, its saved static
 * globals and its `last()` helper apply here too. Each test calls a bridge method and plays the
 * other side with Robolectric shadows: it grants permissions, hands back activity results and
 * writes the files a camera or crop app would write. It then checks the started intents, the files
 * under the "huahuo/epub" shelf, dialogs, toasts and the last `javascript:` URL the page received.
 */
package com.zenviro.huahuoread.ui;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.graphics.BitmapFactory;
import android.net.*;
import android.os.*;
import android.provider.*;
import android.widget.*;

import com.tencent.mm.sdk.modelmsg.*;
import com.tencent.mm.sdk.openapi.*;
import com.tencent.tauth.Tencent;
import com.zenviro.huahuoread.R;
import com.zenviro.huahuoread.TestSupport;
import com.zenviro.huahuoread.wxapi.WXEntryActivity;

import org.geometerplus.android.fbreader.FBReader;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;

import static com.zenviro.huahuoread.ui.MainActivityTest.FILES;
import static com.zenviro.huahuoread.ui.MainActivityTest.last;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The page's book, photo and share jobs on the main screen (same set-up as MainActivityTest). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.RecordingWebView.class)
public class MainActivityBooksTest {
	/**
	 * The stub book service's sample picture, used both as the album photo and as the camera shot.
	 */
	private static final Path PIC = Paths.get("stubs/bookservice/data/files/4.png");
	private final MainActivityTest m = new MainActivityTest();
	private MainActivity a;
	private File shelf;

	@Before
	public void setUp() throws ReflectiveOperationException {
		// The stub service and the saved globals must be in place before start() builds the
		// activity; `m.a` is only assigned by start(), so it is read afterwards.
		m.setUp();
		m.start();
		a = m.a;
		// External storage is marked mounted so the download code has a shelf to write to; the
		// shelf path below is where downloaded books are expected.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shelf = new File(Environment.getExternalStorageDirectory(), "huahuo/epub");
	}

	@After
	public void tearDown() throws Exception {
		m.tearDown();
	}

	/**
	 * Builds a book item in the page's lenient single-quoted form, with buyerId and number fixed
	 * at 1001 and 10; for example `book("L1","false","n","Local","/p")` gives
	 * `{fileId:'L1',fileUrl:'/p',isPDF:'false',fileName:'n',buyerId:'1001',type:'Local',number:'10'}`.
	 */
	private static String book(String id, String pdf, String name, String type, String url) {
		return "{fileId:'" + id + "',fileUrl:'" + url + "',isPDF:'" + pdf + "',fileName:'" + name + "',buyerId:'1001',type:'" + type + "',number:'10'}";
	}

	/**
	 * Polls until the activity starts something, because a download finishes off the test thread;
	 * the one-slot array carries the intent out of the lambda, which cannot assign a local
	 * variable.
	 */
	private Intent next() {
		Intent[] i = new Intent[1];
		TestSupport.waitFor(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
		return i[0];
	}

	/** The sample page's book items (src/main/assets/yicall/index.html), as its buttons hand them to the app. */
	private static List<String> pageBooks() throws IOException {
		// Captures the single-quoted argument of each `["startDownloadEpub", '...']` in the page,
		// in page order; the tests use item 1 as the PDF and item 0 as the EPUB.
		Matcher b = Pattern.compile("\\[\"startDownloadEpub\", '([^']*)'\\]").matcher(Files.readString(Paths.get("src/main/assets/yicall/index.html")));
		List<String> books = new ArrayList<>();
		while (b.find()) books.add(b.group(1));
		return books;
	}

	@Test
	public void startDownloadEpubDownloadsWithProgressThenOpensOrOpensAtOnce() throws Exception {
		// The first call is made without the storage permission, so the job only requests
		// WRITE_EXTERNAL_STORAGE (checked as the second requested entry) and writes nothing to the
		// shelf.
		String pdf = pageBooks().get(1);
		m.js.startDownloadEpub(pdf);
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[1]);
		assertFalse(shelf.exists() && shelf.list().length > 0);
		// Drops the intent left by the permission request, so next() sees only what the download
		// starts.
		shadowOf(a).getNextStartedActivity(); // the permission request
		shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		m.js.startDownloadEpub(pdf);
		// With the permission granted, the download shows a ProgressDialog while it runs.
		ProgressDialog d = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		Intent open = next();
		// The shelf file is named from the item's fileName plus ".pdf"; its size must equal the
		// stub's 3.pdf, the progress must end at 100 and the dialog must be closed.
		File file = new File(shelf, "book2.pdf");
		assertEquals(PDFActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(file.getPath() + " book2", open.getStringExtra("fileUrl") + " " + open.getStringExtra("titleName"));
		assertEquals(Files.size(Paths.get("stubs/bookservice/data/files/3.pdf")), file.length());
		assertEquals(100, d.getProgress());
		assertFalse(d.isShowing());
		// A third call finds the book already on the shelf and opens it at once, so no wait is
		// needed.
		m.js.startDownloadEpub(pdf);
		assertEquals(file.getPath(), shadowOf(a).getNextStartedActivity().getStringExtra("fileUrl"));

		m.js.startDownloadEpub(pageBooks().get(0));
		Intent reader = next();
		assertEquals(FBReader.class.getName(), reader.getComponent().getClassName());
		assertEquals(Uri.fromFile(new File(shelf, "book1.epub")), reader.getData());
		// An EPUB opens in FBReader with the shelf file as its data, and fileId, buyerId and
		// maxNumber as extras taken from the page item.
		assertEquals("2 1 10", reader.getStringExtra("fileId") + " " + reader.getStringExtra("buyerId") + " " + reader.getStringExtra("maxNumber"));
		assertTrue(new File(shelf, "book1.epub").length() > 0);
	}

	@Test
	public void startDownloadEpubOpensALocalBookFromItsPathAndReportsAMissingOne() {
		shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// An item of type "Local" carries a device path, which is opened directly with no
		// download; the job also copies the type into Constant.type.
		m.js.startDownloadEpub(book("L1", "false", "本地", "Local", "/sdcard/本地.epub"));
		Intent reader = shadowOf(a).getNextStartedActivity();
		assertEquals(FBReader.class.getName(), reader.getComponent().getClassName());
		assertEquals(Uri.fromFile(new File("/sdcard/本地.epub")), reader.getData());
		assertEquals("Local", org.Constant.type);
		m.js.startDownloadEpub(book("L2", "true", "本地", "Local", "/sdcard/本地.pdf"));
		assertEquals("/sdcard/本地.pdf", shadowOf(a).getNextStartedActivity().getStringExtra("fileUrl"));
		// A local item with an empty path makes the page run showEbookNoFind, and nothing is
		// started.
		m.js.startDownloadEpub(book("L3", "true", "本地", "Local", ""));
		assertEquals("javascript:showEbookNoFind()", last());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void deleteBookRemovesThatBooksFile() throws Exception {
		shelf.mkdirs();
		File epub = new File(shelf, "k1.epub"), pdf = new File(shelf, "k1.pdf"), other = new File(shelf, "k2.epub");
		for (File f : new File[] {epub, pdf, other}) assertTrue(f.createNewFile());
		// Each call deletes one file that matches the id: the .epub on the first call and the .pdf
		// on the second; k2's file is never touched.
		m.js.deleteBook("k1");
		assertFalse(epub.exists());
		assertTrue(pdf.exists() && other.exists());
		m.js.deleteBook("k1");
		assertFalse(pdf.exists());
		assertTrue(other.exists());
	}

	/** The crop app writes the picture where it was asked to and returns; the picture goes to the service, its id to the page. */
	private void cropAndUpload(Intent crop, String callback) throws Exception {
		// Plays the crop app: it copies the input picture to the requested output path and returns
		// RESULT_OK. The activity then uploads the result and calls the page callback with the new
		// file id, and the test downloads `FILES + id` to confirm the upload.
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Uri out = crop.getParcelableExtra("output");
		try (InputStream in = a.getContentResolver().openInputStream(crop.getData())) {
			Files.copy(in, Paths.get(out.getPath()), StandardCopyOption.REPLACE_EXISTING);
		}
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent());
		TestSupport.waitFor(() -> last().startsWith("javascript:" + callback + "('"));
		// Takes the quoted digits at the end, for example `javascript:takePhotoBack('17')` gives
		// `17`.
		String id = last().replaceAll(".*\\('(\\d+)'\\)$", "$1");
		assertTrue(new URL(FILES + id).openStream().readAllBytes().length > 0);
	}

	/** The page asks for a picture from the album; the user picks the photo; the crop is asked for. */
	private Intent pick(String data, File photo) {
		m.js.systemPhoto(data);
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK + " image/*", pick.getAction() + " " + pick.getType());
		// The album result carries the chosen photo as a file Uri, and the activity answers it by
		// starting the crop.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void systemPhotoPicksCropsUploadsAndTellsThePage() throws Exception {
		File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/p.png");
		photo.getParentFile().mkdirs();
		Files.copy(PIC, photo.toPath());
		// a call with no data (no shape, no number) crops the whole picture
		Intent crop = pick(null, photo);
		assertEquals("1:1", crop.getIntExtra("aspectX", 0) + ":" + crop.getIntExtra("aspectY", 0));
		cropAndUpload(crop, "takePhotoBackTwo");
		crop = pick("{num:'one',shape:'square'}", photo);
		// The picked file is handed to the crop as a FileProvider content Uri under its "external"
		// root.
		assertEquals("content://com.zenviro.huahuoread.fileprovider/external/DCIM/p.png", crop.getData().toString());
		// The "square" shape asks the crop for an output 270 pixels wide; num 'one' sends the
		// answer to takePhotoBack.
		assertEquals(270, crop.getIntExtra("outputX", 0));
		cropAndUpload(crop, "takePhotoBack");
	}

	@Test
	public void cameraPhotoNeedsThePermissionThenShootsCropsAndUploads() throws Exception {
		// Without the CAMERA permission the job only shows a toast and starts nothing.
		m.js.cameraPhoto("{num:'two',shape:'rectangle'}");
		assertEquals("未获取拍照权限", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		m.js.cameraPhoto("{num:'two',shape:'rectangle'}");
		Intent shoot = shadowOf(a).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shoot.getAction());
		// The test writes the picture to the EXTRA_OUTPUT Uri, as a camera app would; the result
		// itself carries no data because the photo is already at that Uri.
		Uri photo = shoot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (OutputStream out = a.getContentResolver().openOutputStream(photo)) {
			Files.copy(PIC, out);
		}
		shadowOf(a).receiveResult(shoot, Activity.RESULT_OK, null);
		Intent crop = shadowOf(a).getNextStartedActivity();
		// The crop is given the shot's own Uri as its input.
		assertEquals(photo, crop.getData());
		cropAndUpload(crop, "takePhotoBackTwo");
	}

	@Test
	public void startShareShowsTheBoardAndADoneShareReachesThePage() throws IOException {
		m.js.startShare();
		// Runs the main looper so that the posted share board is shown before it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		PopupWindow board = shadowOf(a.getApplication()).getLatestPopupWindow();
		assertTrue(board.isShowing());
		board.getContentView().findViewById(R.id.qq_friend).performClick();
		assertEquals("未安装QQ", ShadowToast.getTextOfLatestToast());
		// The share taps start a timer, which is cancelled here and below because no share answer
		// comes for these taps.
		a.mTimer.cancel(); // each tap starts its own timer; these taps' shares never come

		TestSupport.install("com.tencent.mobileqq");
		board.getContentView().findViewById(R.id.qq_friend).performClick();
		a.mTimer.cancel();
		// Tencent.SENT records each bundle sent through the QQ SDK; both its target page and its
		// image must be fetchable from the service.
		Bundle qq = Tencent.SENT.get(0);
		assertEquals("shareToQQ 花火Read", qq.getString("action") + " " + qq.getString("title"));
		assertTrue(new URL(qq.getString("targetUrl")).openStream().readAllBytes().length > 0);
		assertNotNull(BitmapFactory.decodeStream(new URL(qq.getString("imageUrl")).openStream()));

		TestSupport.install("com.tencent.mm");
		board.getContentView().findViewById(R.id.wechat_friend).performClick();
		// The WeChat share goes to a chat session with the same title and target URL as the QQ
		// share, plus a thumbnail that decodes as a bitmap.
		SendMessageToWX.Req wx = (SendMessageToWX.Req) WXAPIFactory.SENT.get(0);
		assertEquals(SendMessageToWX.Req.WXSceneSession, wx.scene);
		assertEquals("花火Read " + qq.getString("targetUrl"), wx.message.title + " " + ((WXWebpageObject) wx.message.mediaObject).webpageUrl);
		assertNotNull(BitmapFactory.decodeByteArray(wx.message.thumbData, 0, wx.message.thumbData.length));
		// Builds the WeChat entry screen with command type 2 as the share's answer; the page then
		// hears startShareBack('wechat_friend') and the board closes.
		Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("_wxapi_command_type", 2)).setup();
		TestSupport.waitFor(() -> last().equals("javascript:startShareBack('wechat_friend')"));
		assertFalse(board.isShowing());
	}
}
