/*
 * Exercises the two web page screens, PageActivity for pages in the app's assets and
 * OpenURLActivity for remote ones, both opened with a Page in the "page" extra. The helpers reach
 * the WebView shadow, end a load as the WebView client would, send a full back key press and call
 * the page's script bridge by reflection. Each test follows a page from loading through navigation
 * to leaving.
 */
package com.zenviro.huahuoread.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenviro.huahuoread.R;
import com.zenviro.huahuoread.domain.Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PageScreensTest {

	private static <T extends Activity> T open(Class<T> type, Page page) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("page", page);
		return Robolectric.buildActivity(type, i).setup().get();
	}

	private static ShadowWebView web(Activity a) {
		return shadowOf((WebView) a.findViewById(R.id.webViewPage));
	}

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.tv_title_name)).getText().toString();
	}

	private static void backKey(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** The page finishes loading: the loading dialog goes. */
	private static void loaded(Activity a) {
		// The loading dialog must be up before the load ends and gone after onPageFinished, which
		// is called with the URL last loaded.
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		WebView w = a.findViewById(R.id.webViewPage);
		shadowOf(w).getWebViewClient().onPageFinished(w, shadowOf(w).getLastLoadedUrl());
		assertFalse(d.isShowing());
	}

	/** Calls the page's bridge as the page's script does. */
	private static void js(Activity a, String name, Object... args) throws Exception {
		Object bridge = web(a).getJavascriptInterface("JsInterFace");
		// Takes the first declared method with this name and argument count; overloads with the
		// same count are not told apart.
		for (Method m : bridge.getClass().getDeclaredMethods()) {
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				// The bridge class or method need not be public, so access is forced.
				m.setAccessible(true);
				m.invoke(bridge, args);
				return;
			}
		}
		fail("no bridge method " + name);
	}

	@Test
	public void localPageLoadsGoesOnBacksAndPassesTheBackKeyToThePage() throws Exception {
		Page page = new Page();
		page.setFileName("index.html");
		page.setTitle("帮助");
		PageActivity a = open(PageActivity.class, page);
		// A file name resolves under the asset web root.
		assertEquals("file:///android_asset/yicall/index.html", web(a).getLastLoadedUrl());
		loaded(a);
		assertEquals("帮助", title(a));

		// go opens a new page screen for the given file and title while the current screen stays
		// open.
		js(a, "go", "detail.html", "详情");
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(PageActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(a.isFinishing());
		PageActivity b = Robolectric.buildActivity(PageActivity.class, next).setup().get();
		assertEquals("file:///android_asset/yicall/detail.html", web(b).getLastLoadedUrl());
		assertEquals("详情", title(b));

		backKey(b);
		// The back key is handed to the page script instead of closing the screen; the screen
		// closes only when the script calls back.
		assertEquals("javascript:osBack()", web(b).getLastLoadedUrl());
		assertFalse(b.isFinishing());
		js(b, "back");
		assertTrue(b.isFinishing());
	}

	@Test
	public void urlPageLoadsWithItsParameterLoadsAnotherAndGoesBack() {
		Page page = new Page();
		page.setUrl("http://www.bookapp.example/notice");
		page.setParameter("id=7");
		page.setTitle("公告");
		OpenURLActivity a = open(OpenURLActivity.class, page);
		// The parameter is appended after a question mark.
		assertEquals("http://www.bookapp.example/notice?id=7", web(a).getLastLoadedUrl());
		loaded(a);
		assertEquals("公告", title(a));

		// A static call, yet it reloads the screen that is already open and changes both its URL
		// and its title.
		OpenURLActivity.goURLByData("http://www.bookapp.example/notice", "id=8", "新公告");
		assertEquals("http://www.bookapp.example/notice?id=8", web(a).getLastLoadedUrl());
		assertEquals("新公告", title(a));

		web(a).setCanGoBack(true); // the page has a history
		backKey(a);
		// With history, the back key goes back once and the screen stays. Without it, the same key
		// finishes the screen and the goBack count stays at 1.
		assertEquals(1, web(a).getGoBackInvocations());
		assertFalse(a.isFinishing());
		web(a).setCanGoBack(false); // back on the first page leaves the screen
		backKey(a);
		assertEquals(1, web(a).getGoBackInvocations());
		assertTrue(a.isFinishing());
	}
}
