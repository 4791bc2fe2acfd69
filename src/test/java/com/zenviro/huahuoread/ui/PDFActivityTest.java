/*
 * Opens PDFActivity on a small three-page PDF and checks the title, the starting page, the
 * orientation toggle and the back button. It also checks that turning pages is stored per title in
 * the "pdf" preferences. open() passes the title and file path as extras and runs the main looper
 * so the viewer has loaded before any check.
 */
package com.zenviro.huahuoread.ui;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.zenviro.huahuoread.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PDFActivityTest {

	private static PDFActivity open(Application app, String title, File pdf) throws Exception {
		Intent i = new Intent(app, PDFActivity.class).putExtra("titleName", title).putExtra("fileUrl", pdf.getPath());
		PDFActivity a = Robolectric.buildActivity(PDFActivity.class, i).setup().get();
		// a phone starts the screen in its manifest orientation (Robolectric's activity starts unspecified)
		a.setRequestedOrientation(app.getPackageManager().getActivityInfo(a.getComponentName(), 0).screenOrientation);
		// Runs posted work, so the document is loaded and the stored page is applied before the
		// caller reads the view.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	@Test
	public void opensAtTheStoredPageRemembersPagesRotatesAndCloses() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File pdf = new File(app.getFilesDir(), "book.pdf");
		// A bare PDF whose Pages object counts 3 pages; ISO_8859_1 keeps one byte per character.
		Files.write(pdf.toPath(), ("%PDF-1.4\n1 0 obj << /Type /Pages /Count 3 >> endobj\n2 0 obj << /Type /Page >> endobj\n"
				+ "3 0 obj << /Type /Page >> endobj\n4 0 obj << /Type /Page >> endobj\n%%EOF\n").getBytes(StandardCharsets.ISO_8859_1));
		SharedPreferences pages = app.getSharedPreferences("pdf", 0);
		// Pages are keyed by the title; page 2 of 0..2 is the last of the three.
		pages.edit().putInt("三体", 2).commit();

		PDFActivity a = open(app, "三体", pdf);
		assertEquals("三体", ((TextView) a.findViewById(R.id.tv_title_name)).getText().toString());
		PDFView view = a.findViewById(R.id.pdf_view);
		assertEquals(3, view.getPageCount());
		assertEquals(2, view.getCurrentPage());

		view.jumpTo(1); // the reader turns back a page
		// jumpTo writes the new page back under the same title straight away.
		assertEquals(1, pages.getInt("三体", -1));
		// A title with no stored page opens at page 0.
		assertEquals(0, ((PDFView) open(app, "另一本", pdf).findViewById(R.id.pdf_view)).getCurrentPage());

		View rotate = a.findViewById(R.id.btn_change_screen);
		rotate.performClick();
		// From the manifest orientation, the first click turns to landscape and the second turns
		// back to portrait.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
		rotate.performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());

		a.findViewById(R.id.btn_title_back).performClick();
		assertTrue(a.isFinishing());
	}
}
