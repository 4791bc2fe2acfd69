// Stand-in for the FBReader engine (not served): only the members this app calls.
package org.geometerplus.android.fbreader;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zalratec.depend.ecall.ECallPopupWindow;
import com.zenviro.huahuoread.util.bitmapBase64;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.ui.android.view.ZLAndroidWidget;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The reader activity: opens the book file in its intent's data; the extra "maxNumber" is the
 * number of pages a trial may read. A tap on the page opens the app's ECall menus. An epub's
 * title, author and cover go to the preferences named by the extra "fileId" ("bookname", "author",
 * "bookImage" as Base64), where the app's share board reads them.
 */
public class FBReader extends Activity {
	public Tencent mTencent;
	public IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onComplete(Object response) {
			Toast.makeText(FBReader.this, "分享成功", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onError(UiError e) {
			Toast.makeText(FBReader.this, "分享失败：" + e.errorMessage, Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(FBReader.this, "分享失败", Toast.LENGTH_LONG).show();
		}
	};
	private FBReaderApp myFBReaderApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		myFBReaderApp = new FBReaderApp();
		final ZLAndroidWidget widget = new ZLAndroidWidget(this);
		myFBReaderApp.setViewWidget(widget);
		setContentView(widget);
		widget.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ECallPopupWindow.getInstance(FBReader.this, myFBReaderApp).showMenu();
			}
		});
		openBook(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		openBook(intent);
	}

	private void openBook(Intent intent) {
		final Uri data = intent.getData();
		final File book = data != null && data.getPath() != null ? new File(data.getPath()) : null;
		if (book == null || !book.isFile() || !book.canRead()) {
			Toast.makeText(this, "无法打开书籍", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		int pageLimit = 0;
		try {
			pageLimit = Math.max(1, Integer.parseInt(intent.getStringExtra("maxNumber").trim()));
		} catch (NullPointerException | NumberFormatException e) {
			// no number: no trial limit
		}
		myFBReaderApp.openBook(book, pageLimit);
		storeBookInfo(book, intent.getStringExtra("fileId"));
	}

	private static final String DC = "http://purl.org/dc/elements/1.1/", OPF = "http://www.idpf.org/2007/opf";

	/** Reads the epub's package file (named by META-INF/container.xml): dc:title, dc:creator and the cover item. */
	private void storeBookInfo(File book, String fileId) {
		try (ZipFile zip = new ZipFile(book)) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Document container = factory.newDocumentBuilder().parse(zip.getInputStream(zip.getEntry("META-INF/container.xml")));
			String opfPath = ((Element) container.getElementsByTagNameNS("urn:oasis:names:tc:opendocument:xmlns:container", "rootfile").item(0)).getAttribute("full-path");
			Document opf = factory.newDocumentBuilder().parse(zip.getInputStream(zip.getEntry(opfPath)));
			SharedPreferences.Editor info = getSharedPreferences(fileId, MODE_PRIVATE).edit();
			info.putString("bookname", text(opf.getElementsByTagNameNS(DC, "title")));
			info.putString("author", text(opf.getElementsByTagNameNS(DC, "creator")));
			String coverId = null;
			NodeList metas = opf.getElementsByTagNameNS(OPF, "meta");
			for (int i = 0; i < metas.getLength(); i++) {
				if ("cover".equals(((Element) metas.item(i)).getAttribute("name"))) {
					coverId = ((Element) metas.item(i)).getAttribute("content");
				}
			}
			NodeList items = opf.getElementsByTagNameNS(OPF, "item");
			for (int i = 0; i < items.getLength(); i++) {
				Element item = (Element) items.item(i);
				if (item.getAttribute("id").equals(coverId)) {
					String href = opfPath.substring(0, opfPath.lastIndexOf('/') + 1) + item.getAttribute("href");
					info.putString("bookImage", bitmapBase64.bitmapToBase64(BitmapFactory.decodeStream(zip.getInputStream(zip.getEntry(href)))));
				}
			}
			info.apply();
		} catch (IOException | ParserConfigurationException | SAXException e) {
			// not an epub (a txt book): no details to store
		}
	}

	private static String text(NodeList nodes) {
		Node first = nodes.item(0);
		return first == null ? "" : first.getTextContent().trim();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
	}
}
