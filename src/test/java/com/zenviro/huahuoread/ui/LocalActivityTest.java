/*
 * Tests LocalActivity, the screen that browses external storage and imports a book for a buyer, on
 * a fixed tree. The root holds notes.txt and the folders aa, Books and empty, and Books holds four
 * one-character files of different types. The tests check sorting, moving into a folder and back,
 * the empty view, and refusal of an unknown type. An import goes through the book service and
 * comes back as a result with extras, succeeding or not depending on whether the service knows the
 * buyer. Unmounted storage makes the screen close at once.
 */
package com.zenviro.huahuoread.ui;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenviro.huahuoread.R;
import com.zenviro.huahuoread.TestSupport;
import com.zenviro.huahuoread.ui.component.LocalActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalActivityTest {
	private File root;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		root = Environment.getExternalStorageDirectory();
		// Files are written out of name order, so the sorted listings below show the screen's
		// sorting rather than creation order.
		for (String f : new String[]{"Books/c.pdf", "Books/a.txt", "Books/d.doc", "Books/b.epub", "notes.txt"}) {
			File file = new File(root, f);
			file.getParentFile().mkdirs();
			java.nio.file.Files.write(file.toPath(), "书".getBytes(StandardCharsets.UTF_8));
		}
		new File(root, "empty").mkdirs();
		new File(root, "aa").mkdirs();
	}

	private LocalActivity open(String buyer) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), LocalActivity.class).putExtra("bayid", buyer);
		// The buyer id goes in under the extra name bayid, as the import request uses it.
		return Robolectric.buildActivity(LocalActivity.class, i).setup().get();
	}

	/** The rows' names as shown. */
	private static List<String> rows(LocalActivity a) {
		RecyclerView list = a.findViewById(R.id.rl_all_file);
		// A RecyclerView makes no child rows until it is measured and laid out; 4000 px is tall
		// enough that every row of this tree is bound.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_file_name)).getText().toString());
		}
		return names;
	}

	private static void tap(LocalActivity a, String name) {
		// Fails with the name as its message when no such row is on screen.
		int at = rows(a).indexOf(name);
		assertTrue(name, at >= 0);
		((RecyclerView) a.findViewById(R.id.rl_all_file)).getChildAt(at).performClick();
	}

	@Test
	public void browsesFoldersFirstUpToTheRoot() {
		LocalActivity a = open("1001");
		List<String> top = rows(a);
		// Folders come before files, and case is ignored: plain String order would put Books
		// before aa, since uppercase B sorts before lowercase a.
		assertEquals(Arrays.asList("aa", "Books", "empty", "notes.txt"), top);
		assertEquals(View.GONE, a.findViewById(R.id.empty_view).getVisibility());

		tap(a, "Books");
		// Inside Books the order is by name alone, whatever the file type.
		assertEquals(Arrays.asList("a.txt", "b.epub", "c.pdf", "d.doc"), rows(a));
		a.findViewById(R.id.tv_back).performClick();
		assertEquals(top, rows(a));
		// A second back at the root shows a toast and leaves the list as it was.
		a.findViewById(R.id.tv_back).performClick();
		assertEquals("最外层了", ShadowToast.getTextOfLatestToast());
		assertEquals(top, rows(a));

		// An empty folder shows the empty view and no rows; going back hides the view again.
		tap(a, "empty");
		assertEquals(View.VISIBLE, a.findViewById(R.id.empty_view).getVisibility());
		assertTrue(rows(a).isEmpty());
		a.findViewById(R.id.tv_back).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.empty_view).getVisibility());
	}

	@Test
	public void importsABookToTheShelfAndRefusesOtherFiles() throws Exception {
		// Imports are posted to the book service, so it must be running.
		TestSupport.service();
		LocalActivity a = open("1001");
		tap(a, "Books");
		// A .doc file is refused with a toast and the screen stays open.
		tap(a, "d.doc");
		assertTrue(ShadowToast.showedToast("未知文件无法导入"));
		assertFalse(a.isFinishing());

		tap(a, "c.pdf");
		TestSupport.waitFor(a::isFinishing);
		// A successful import finishes with result code 4. The uuid is 32 lowercase hex digits,
		// path is the absolute file path, fileName drops the extension and fileTyle holds it.
		assertEquals(4, shadowOf(a).getResultCode());
		Intent result = shadowOf(a).getResultIntent();
		String uuid = result.getStringExtra("uuid");
		assertTrue(uuid, uuid.matches("[0-9a-f]{32}"));
		assertEquals(new File(root, "Books/c.pdf").getPath(), result.getStringExtra("path"));
		assertEquals("c", result.getStringExtra("fileName"));
		assertEquals("pdf", result.getStringExtra("fileTyle"));
		assertEquals("true", result.getStringExtra("isSuccess"));

		// the service has the book on the buyer's shelf
		String again = post("http://www.shelfapp.example/service/rest/emall.nologin.buyer.buyerService/collection/addBookShelf",
				"ebookId=" + uuid + "&buyerId=1001&ebookTitle=c&type=Local");
		assertEquals("书架中已有此书，已更新", new JSONObject(again).getString("message"));

		// the service refuses a buyer it does not know
		LocalActivity b = open("9999");
		tap(b, "Books");
		tap(b, "a.txt");
		TestSupport.waitFor(b::isFinishing);
		assertEquals("false", shadowOf(b).getResultIntent().getStringExtra("isSuccess"));
	}

	@Test
	public void withoutStorageSaysSoAndCloses() {
		// With storage unmounted the screen shows its toast and finishes during setup, before any
		// row is made.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		LocalActivity a = open("1001");
		assertEquals("存储卡不可用", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}

	/**
	 * Sends form fields as a URL-encoded POST and returns the body as UTF-8; getInputStream throws
	 * if the reply has an error status.
	 */
	private static String post(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
