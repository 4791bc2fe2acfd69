/*
 * Robolectric tests that drive the reader's popup menus end to end. A book is opened either
 * through ECallEntrance or by downloading it via MainActivity's page bridge. A tap on the reader's
 * view then shows the top and bottom popups held in ECallPopupWindow's static fields. Clicks on
 * their views are checked against reader options, started activities, window brightness and the
 * share requests recorded by the WeChat and QQ SDK classes. Menus, reader app and option values
 * all live in static state, so reset clears them after every test and each test starts from a new
 * reader.
 */
package com.zalratec.depend.ecall;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.zenviro.huahuoread.TestSupport;
import com.zenviro.huahuoread.jsinterface.JsInterfaceUtil;
import com.zenviro.huahuoread.ui.MainActivity;

import org.Constant;
import org.evmenex.CustomShareBoard;
import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.android.fbreader.TOCActivity;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.fbreader.fbreader.options.ColorProfile;
import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.geometerplus.zlibrary.core.options.ZLIntegerRangeOption;
import org.geometerplus.zlibrary.core.options.ZLOption;
import org.geometerplus.zlibrary.core.util.ZLColor;
import org.geometerplus.zlibrary.core.view.ZLViewEnums;
import org.geometerplus.zlibrary.ui.android.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ECallPopupWindowTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void reset() throws Exception {
		// Popups are dismissed before their fields are nulled, so no window stays attached. Then
		// the static fields, the book type, the recorded SDK sends and ZLOption's static ourValues
		// map are cleared. Without this, a later test would act on an earlier test's reader or see
		// its option values.
		if (ECallPopupWindow.popupWindowTop != null) ECallPopupWindow.popupWindowTop.dismiss();
		if (ECallPopupWindow.popupWindowBottom != null) ECallPopupWindow.popupWindowBottom.dismiss();
		for (String f : new String[]{"popupWindow", "fileId", "menuAction", "rootActivity", "readerApp", "popupWindowTop", "popupWindowBottom"}) {
			field(ECallPopupWindow.class, f).set(null, null);
		}
		Constant.type = "";
		WXAPIFactory.SENT.clear();
		Tencent.SENT.clear();
		((Map<?, ?>) field(ZLOption.class, "ourValues").get(null)).clear();
	}

	/**
	 * Looks up a declared field, private or not, on exactly class c and not its superclasses, then
	 * makes it accessible. For static fields, get and set take null as the object.
	 */
	private static Field field(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** Opens the reader as ECallEntrance does on a 10 KB book (five stand-in pages). */
	private FBReader open(String type) throws Exception {
		File book = new File(app.getFilesDir(), "b.epub");
		try (FileOutputStream out = new FileOutputStream(book)) {
			out.write(new byte[10 * 1024]);
		}
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		// ECallEntrance starts the reader from a plain caller Activity. The started intent is
		// taken from the caller's shadow and used to build the FBReader under test; fileId "2" is
		// what the contents test later expects.
		ECallEntrance.openBookActivity(caller, book.getPath(), "2", type, "1001", "");
		return Robolectric.buildActivity(FBReader.class, shadowOf(caller).getNextStartedActivity()).setup().get();
	}

	/**
	 * Clicks the first child of the Activity's content frame, which is the view the reader listens
	 * on for taps.
	 */
	private static void tap(FBReader reader) {
		((ViewGroup) reader.findViewById(android.R.id.content)).getChildAt(0).performClick();
	}

	/**
	 * Finds views in the bottom popup only. The generic return lets callers assign to SeekBar or
	 * RadioButton without a cast; a wrong type fails with ClassCastException at the assignment.
	 */
	private static <T extends View> T bottom(int id) {
		return ECallPopupWindow.popupWindowBottom.getContentView().findViewById(id);
	}

	/**
	 * Looks in the bottom popup first and then the top one, so ids from either menu work. An id in
	 * neither throws NullPointerException.
	 */
	private static void click(int id) {
		View v = ECallPopupWindow.popupWindowBottom.getContentView().findViewById(id);
		(v != null ? v : ECallPopupWindow.popupWindowTop.getContentView().findViewById(id)).performClick();
	}

	/**
	 * The FBReaderApp that ECallPopupWindow keeps in a private static field, which is the instance
	 * the menus change.
	 */
	private static FBReaderApp readerApp() throws Exception {
		return (FBReaderApp) field(ECallPopupWindow.class, "readerApp").get(null);
	}

	/**
	 * One-element array, so the anonymous action can increment a counter it captures. Tests zero
	 * it before counting.
	 */
	private static int[] ran = new int[1];

	/**
	 * Replaces whatever is registered under id in the reader's action map. A menu button that runs
	 * that id then bumps the counter instead of doing its normal work.
	 */
	private static void addCountingAction(FBReaderApp r, String id) {
		r.getActionMap().put(id, new ZLApplication.ZLAction() {
			@Override
			protected void run(Object... params) {
				ran[0]++;
			}
		});
	}

	/** The main page has the service's epub 2 (bought) downloaded; returns the reader intent MainActivity starts. */
	private Intent downloadBook() throws Exception {
		TestSupport.service();
		// Grants write access to external storage before MainActivity starts, so the download is
		// not held up on a permission request.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The page's JavaScript bridge is private, so it is read by reflection and then called the
		// way the page would call it.
		JsInterfaceUtil page = (JsInterfaceUtil) field(MainActivity.class, "jsInterface").get(main);
		// The JSON the page sends: fileId 2 is fetched from the tk.File url, fileName names the
		// saved book, and type "Buy" becomes the reader's book type.
		page.startDownloadEpub("{\"fileId\":\"2\",\"fileUrl\":\"http://www.reader.example/service/rest/tk.File/2\","
				+ "\"isPDF\":\"false\",\"fileName\":\"sample\",\"buyerId\":\"1001\",\"type\":\"Buy\",\"number\":\"3\"}");
		Intent[] started = new Intent[1];
		// The download is asynchronous, so the test polls until MainActivity has started the next
		// Activity and keeps that intent in the one-element array.
		TestSupport.waitFor(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
		return started[0];
	}

	@Test
	public void downloadedEpubOpensReaderAndTapOpensMenusOnce() throws Exception {
		Intent open = downloadBook();
		assertEquals(FBReader.class.getName(), open.getComponent().getClassName());
		File book = new File(open.getData().getPath());
		// The book lands under huahuo/epub, named from the page's fileName with the .epub suffix,
		// and is not empty.
		assertTrue(book.getPath().endsWith("huahuo/epub/sample.epub") && book.length() > 0);
		assertEquals("2", open.getStringExtra("fileId"));
		assertEquals("Buy", open.getStringExtra("type"));
		// Opening the book also records its type in the shared org.Constant.type.
		assertEquals("Buy", Constant.type);

		FBReader reader = Robolectric.buildActivity(FBReader.class, open).setup().get();
		tap(reader);
		PopupWindow top = ECallPopupWindow.popupWindowTop, bottom = ECallPopupWindow.popupWindowBottom;
		assertTrue(top.isShowing() && bottom.isShowing());
		// A second tap dismisses the pair on screen and shows a newly built pair, so only one pair
		// is visible at a time.
		tap(reader);
		assertFalse(top.isShowing() || bottom.isShowing());
		assertNotSame(top, ECallPopupWindow.popupWindowTop);
		assertTrue(ECallPopupWindow.popupWindowTop.isShowing() && ECallPopupWindow.popupWindowBottom.isShowing());
	}

	@Test
	public void contentsAndPosition() throws Exception {
		FBReader reader = open("Buy");
		tap(reader);
		// The first bottom button starts the table of contents for a result with request code 4,
		// passing the file id.
		click(R.id.popupwindow_bottom_1_img);
		ShadowActivity.IntentForResult toc = shadowOf(reader).getNextStartedActivityForResult();
		assertEquals(TOCActivity.class.getName(), toc.intent.getComponent().getClassName());
		assertEquals("2", toc.intent.getStringExtra("fileId"));
		assertEquals(4, toc.requestCode);
		FBReaderApp r = readerApp();
		// The second button toggles the progress panel. Opening it on page 3 remembers that page,
		// and closing it after a move to page 5 returns the reader to page 3.
		r.getTextView().gotoPage(3);
		click(R.id.popupwindow_bottom_2_img);
		assertEquals(View.VISIBLE, bottom(R.id.popupwindow_bottom_jindu_layout).getVisibility());
		r.getTextView().gotoPage(5);
		click(R.id.popupwindow_bottom_2_img);
		assertEquals(3, r.getTextView().pagePosition().Current);
		assertEquals(View.GONE, bottom(R.id.popupwindow_bottom_jindu_layout).getVisibility());
	}

	@Test
	public void brightnessAndDayNight() throws Exception {
		FBReader reader = open("Buy");
		tap(reader);
		// The third button shows the brightness panel.
		click(R.id.popupwindow_bottom_3_img);
		assertEquals(View.VISIBLE, bottom(R.id.popupwindow_bottom_liandu_layout).getVisibility());
		SeekBar bar = bottom(R.id.popupwindow_bottom_liandu_seekBar);
		assertEquals(50, bar.getProgress()); // no brightness of its own yet: the middle, not 0
		// Seek bar progress maps to screenBrightness as progress/100: 50 gives 0.5 and 70 gives
		// 0.7. The new value is also saved in the "Brightness" preferences.
		assertEquals(0.5f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
		bar.setProgress(70);
		assertEquals(0.7f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
		assertEquals(0.7f, reader.getSharedPreferences("Brightness", 0).getFloat("screenBrightness", 0), 0.001f);
		// The night button switches the colour profile to NIGHT, drops brightness to 0.2 and moves
		// the bar to 20 to match. The base font size reads 18 afterwards.
		click(R.id.popupwindow_bottom_liandu_hei_but);
		assertEquals(ColorProfile.NIGHT, readerApp().ViewOptions.ColorProfileName.getValue());
		assertEquals(0.2f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
		assertEquals(20, bar.getProgress());
		assertEquals(18, readerApp().ViewOptions.getTextStyleCollection().getBaseStyle().FontSizeOption.getValue());
		click(R.id.popupwindow_bottom_liandu_bai_but);
		assertEquals(ColorProfile.DAY, readerApp().ViewOptions.ColorProfileName.getValue());
	}

	@Test
	public void fontSize() throws Exception {
		FBReader reader = open("Buy");
		tap(reader);
		FBReaderApp r = readerApp();
		ZLIntegerRangeOption size = r.ViewOptions.getTextStyleCollection().getBaseStyle().FontSizeOption;
		// 144 is above the bar's range, so opening the font panel clamps both the bar and the
		// option to 100.
		size.setValue(144);
		click(R.id.popupwindow_bottom_4_img);
		SeekBar bar = bottom(R.id.popupwindow_bottom_font_seekBar);
		assertEquals(100, bar.getProgress());
		assertEquals(100, size.getValue());
		// Moving the bar writes its progress straight into the font size option.
		bar.setProgress(30);
		assertEquals(30, size.getValue());
		// The small and large buttons step by 2: 30 goes to 28, and two large taps go 28, 30, 32.
		// Reset returns the size to 50.
		click(R.id.popupwindow_bottom_font_Small_but);
		assertEquals(28, size.getValue());
		click(R.id.popupwindow_bottom_font_large_but);
		click(R.id.popupwindow_bottom_font_large_but);
		assertEquals(32, size.getValue());
		click(R.id.popupwindow_bottom_font_reset_but);
		assertEquals(50, size.getValue());
		ran[0] = 0;
		addCountingAction(r, "preferences");
		// The settings button runs the reader's "preferences" action exactly once.
		click(R.id.popupwindow_bottom_font_setting_but);
		assertEquals(1, ran[0]);
	}

	@Test
	public void coloursWallpaperSpacingAnimationBookmarks() throws Exception {
		tap(open("Buy"));
		FBReaderApp r = readerApp();
		ColorProfile p = r.ViewOptions.getColorProfile();
		click(R.id.rb_back_1);
		// rb_back_1 sets a white background and clears the wallpaper, so the colour shows.
		assertEquals(new ZLColor(255, 255, 255), p.BackgroundOption.getValue());
		assertEquals("", p.WallpaperOption.getValue());
		click(R.id.rb_back_2_1);
		assertEquals(new ZLColor(217, 228, 246), p.BackgroundOption.getValue());
		// The background radio rows act as one group: choosing rb_back_2_1 unchecks rb_back_1, and
		// rb_back_3 unchecks rb_back_2_1. Each choice writes its colour to the profile's
		// background option.
		assertFalse(this.<RadioButton>bottom(R.id.rb_back_1).isChecked());
		click(R.id.rb_back_3);
		assertFalse(this.<RadioButton>bottom(R.id.rb_back_2_1).isChecked());
		assertEquals(new ZLColor(234, 229, 225), p.BackgroundOption.getValue());
		click(R.id.rb_word_1);
		assertEquals(new ZLColor(117, 134, 162), p.RegularTextOption.getValue());
		click(R.id.rb_word_2_3);
		// The text colour rows are grouped the same way and write to RegularTextOption.
		assertFalse(this.<RadioButton>bottom(R.id.rb_word_1).isChecked());
		assertEquals(new ZLColor(46, 46, 45), p.RegularTextOption.getValue());

		// rb_back_l sets the default day wallpaper. rb_back_h clears it again and sets a black
		// background.
		click(R.id.rb_back_l);
		assertEquals("wallpapers/day_default.jpg", p.WallpaperOption.getValue());
		click(R.id.rb_back_h);
		assertEquals("", p.WallpaperOption.getValue());
		assertEquals(new ZLColor(0, 0, 0), p.BackgroundOption.getValue());

		click(R.id.radio_line_but_two);
		// The line-spacing value is read through a new option with the same group and name, which
		// sees the value the button stored.
		assertEquals(18, new ZLIntegerRangeOption("Style", "Base:lineSpacing", 5, 20, 12).getValue());

		// The four animation buttons follow the order of ZLViewEnums.Animation's constants, so the
		// i-th click must set the i-th value.
		int[] ids = {R.id.animation_no, R.id.animation_slide, R.id.animation_slide_old, R.id.animation_move};
		for (int i = 0; i < ids.length; i++) {
			click(ids[i]);
			assertEquals(ZLViewEnums.Animation.values()[i], r.PageTurningOptions.Animation_2.getValue());
		}
		ran[0] = 0;
		addCountingAction(r, "bookmarks");
		// The fifth bottom button runs the "bookmarks" action.
		click(R.id.popupwindow_bottom_5_img);
		assertEquals(1, ran[0]);
	}

	@Test
	public void exitClosesMenusAndReader() throws Exception {
		FBReader reader = open("Buy");
		tap(reader);
		PopupWindow top = ECallPopupWindow.popupWindowTop, bottom = ECallPopupWindow.popupWindowBottom;
		// The first top button dismisses both popups and finishes the reader.
		click(R.id.popupwindow_top_1_img);
		assertFalse(top.isShowing() || bottom.isShowing());
		assertTrue(reader.isFinishing());
		// the next book opens in a new reader, whose menus act on it
		FBReader next = open("Buy");
		tap(next);
		click(R.id.popupwindow_top_1_img);
		assertTrue(next.isFinishing());
	}

	@Test
	public void shareBoardSharesTheBooksTitleAuthorCoverAndLink() throws Exception {
		// Uses the downloaded epub, which carries the title, author and cover that the shares are
		// checked against.
		FBReader reader = Robolectric.buildActivity(FBReader.class, downloadBook()).setup().get();
		tap(reader);
		PopupWindow top = ECallPopupWindow.popupWindowTop;
		// The second top button closes the top popup, clears its static field and shows a share
		// board. The board is held in the _shareBoard field of the object in popupWindow.
		click(R.id.popupwindow_top_2_img);
		assertFalse(top.isShowing());
		assertNull(ECallPopupWindow.popupWindowTop);
		PopupWindow board = (PopupWindow) field(ECallPopupWindow.class, "_shareBoard").get(field(ECallPopupWindow.class, "popupWindow").get(null));
		assertTrue(board.isShowing());
		View panel = board.getContentView();
		// With neither app installed, each share button only shows a toast.
		panel.findViewById(R.id.wechat_friend).performClick();
		assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
		Field picture = field(board.getClass(), "pictureId");
		// The board fetches the cover's picture id in the background. The test waits until
		// pictureId is "4" before sharing to QQ, whose image url is built from that id.
		TestSupport.waitFor(() -> {
			try {
				return "4".equals(picture.get(board));
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		});
		panel.findViewById(R.id.qq_space).performClick();
		assertEquals("未安装QQ", ShadowToast.getTextOfLatestToast());

		// Once both packages are installed, the same buttons send requests, recorded in order in
		// WXAPIFactory.SENT and Tencent.SENT.
		TestSupport.install("com.tencent.mm");
		TestSupport.install("com.tencent.mobileqq");
		WXAPIFactory.SENT.clear();
		Tencent.SENT.clear();
		panel.findViewById(R.id.wechat_friend).performClick();
		panel.findViewById(R.id.wechat_circle).performClick();
		panel.findViewById(R.id.qq_friend).performClick();
		// Runs pending main-looper tasks before the recorded sends are read.
		ShadowLooper.idleMainLooper();
		String link = "http://www.reader.example/read/index.html?ebookId=2";
		// The friend share puts title and author in separate fields. The circle share joins them
		// with a newline in the title.
		SendMessageToWX.Req friend = (SendMessageToWX.Req) WXAPIFactory.SENT.get(0), circle = (SendMessageToWX.Req) WXAPIFactory.SENT.get(1);
		assertEquals("示例图书", friend.message.title);
		assertEquals("佚名", friend.message.description);
		assertEquals("示例图书\n佚名", circle.message.title);
		for (SendMessageToWX.Req r : new SendMessageToWX.Req[]{friend, circle}) {
			assertEquals(link, ((WXWebpageObject) r.message.mediaObject).webpageUrl);
			// Each thumbnail decodes from thumbData as the cover: 100 pixels wide, with the
			// cover's colour at the centre.
			Bitmap thumb = BitmapFactory.decodeByteArray(r.message.thumbData, 0, r.message.thumbData.length);
			assertEquals(100, thumb.getWidth());
			assertEquals(Color.rgb(200, 60, 40), thumb.getPixel(50, 50)); // the epub's cover.png
		}
		Bundle qq = Tencent.SENT.get(0);
		assertEquals("shareToQQ", qq.getString("action"));
		assertEquals("示例图书", qq.getString("title"));
		assertEquals("佚名", qq.getString("summary"));
		assertEquals(link, qq.getString("targetUrl"));
		// QQ receives an image url built from picture id 4 rather than thumbnail bytes.
		assertEquals("http://www.reader.example/service/rest/tk.File/4", qq.getString("imageUrl"));

		// a new board's first tap is on QQ: the share waits for the picture id
		Tencent.SENT.clear();
		synchronized (TestSupport.service()) { // the service answers only after the tap
			new CustomShareBoard(reader, "2").getContentView().findViewById(R.id.qq_friend).performClick();
		}
		// The delayed QQ share is sent once the service answers after the lock is released, so the
		// test polls for it.
		TestSupport.waitFor(() -> !Tencent.SENT.isEmpty());
		assertEquals("http://www.reader.example/service/rest/tk.File/4", Tencent.SENT.get(0).getString("imageUrl"));
		// a book with no cover stored goes to WeChat without a picture
		reader.getSharedPreferences("2", 0).edit().putString("bookImage", "").commit();
		WXAPIFactory.SENT.clear();
		new CustomShareBoard(reader, "2").getContentView().findViewById(R.id.wechat_friend).performClick();
		// The empty bookImage stored in preferences file "2" leaves thumbData null.
		assertNull(((SendMessageToWX.Req) WXAPIFactory.SENT.get(0)).message.thumbData);

		// With the book type set to "Local", the earlier board refuses to share and shows a toast,
		// so the type is checked at click time.
		Constant.type = "Local";
		panel.findViewById(R.id.wechat_circle).performClick();
		assertEquals("本地文件不能分享", ShadowToast.getTextOfLatestToast());
	}
}
