/*
 * Shows a web page described by a serialized Page extra in a WebView with JavaScript enabled,
 * keeping link navigation inside the view. A loading dialog opens on create and closes whenever a
 * page finishes loading. The WebView and title view are static, so goURLByData can load another
 * URL from elsewhere, but only after onCreate has set them. The back key steps through WebView
 * history before leaving.
 */
package com.zenviro.huahuoread.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenviro.huahuoread.R;
import com.zenviro.huahuoread.domain.Page;
import com.zenviro.huahuoread.ui.component.AsuiDialog;

public class OpenURLActivity extends Activity {
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_title_back:
				OpenURLActivity.this.finish();
				break;

			default:
				break;
			}
		}
	};
	private ImageView btn_title_back;
	private Page page;
	private AsuiDialog asuiDialog;
	private static WebView webview;
	private static TextView tv_title_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_page);
		Intent intent = getIntent();
		asuiDialog = new AsuiDialog(OpenURLActivity.this);
		asuiDialog.show();
		// The "page" extra must be present, since getTitle and getUrl are called on it.
		page = (Page) intent.getSerializableExtra("page");
		btn_title_back = (ImageView) findViewById(R.id.btn_title_back);
		btn_title_back.setOnClickListener(onClickListener);
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		tv_title_name.setText(page.getTitle());
		webview = (WebView) findViewById(R.id.webViewPage);
		webview.getSettings().setJavaScriptEnabled(true);
		// Exposes JsInterFace to page scripts under the name "JsInterFace"; its one annotated
		// method only logs.
		webview.addJavascriptInterface(new JsInterFace(this), "JsInterFace");
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL in the same view and returning true keeps navigation inside this
				// WebView.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				asuiDialog.dismiss();
			}
		});
		Log.v("url", page.getUrl());
		// Builds url + "?" + parameter, so "a/b" with "x=1" loads "a/b?x=1".
		webview.loadUrl(page.getUrl() + "?" + page.getParameter());
	}

	/**
	 * Uses the static views from the latest onCreate and builds the URL the same way.
	 */
	public static void goURLByData(String url, String parameter, String title) {
		tv_title_name.setText(title);
		webview.loadUrl(url + "?" + parameter);
	}

	private class JsInterFace {

		Context mContext;

		/** Instantiate the interface and set the context */
		JsInterFace(Context c) {
			mContext = c;
		}

		/** Log a call from the web page */
		@JavascriptInterface
		public void showToast(String name) {
			Log.v("JS", "showToast" + name);
		}

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			// 返回上一页面
			sendBackInfoToJS();
			// While history exists, back steps the WebView back and the activity stays open.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * BACK
	 */
	public boolean sendBackInfoToJS() {
		webview.goBack();
		return false;
	}
}
