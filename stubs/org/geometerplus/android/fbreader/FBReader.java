// Stand-in for the FBReader engine (not served): only the members this app calls.
package org.geometerplus.android.fbreader;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zalratec.depend.ecall.ECallPopupWindow;

import java.io.File;

import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.ui.android.view.ZLAndroidWidget;

/**
 * The reader activity: opens the book file in its intent's data; the extra "maxNumber" is the
 * number of pages a trial may read. A tap on the page opens the app's ECall menus.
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
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
	}
}
