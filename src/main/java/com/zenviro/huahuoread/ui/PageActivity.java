/*
 * Shows one bundled HTML page from the app's assets in a WebView, titled from the Page passed in
 * the intent. A loading dialog is shown before the load and dismissed when a page finishes
 * loading. Page scripts call back into the activity through a bridge object, which can close this
 * screen or open another PageActivity for a different asset file. The hardware back key is handed
 * to the page by running its osBack() function.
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

public class PageActivity extends Activity {
    private AsuiDialog asuiDialog;
    private Page page;
    private ImageView btn_title_back;
    private TextView tv_title_name;
    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page);
        Intent intent = getIntent();
        asuiDialog = new AsuiDialog(this);
        asuiDialog.show();
        // The intent must carry a "page" extra. Its title fills the header, and its file name
        // picks the asset under the yicall folder.
        page = (Page) intent.getSerializableExtra("page");
        btn_title_back = (ImageView) findViewById(R.id.btn_title_back);
        btn_title_back.setOnClickListener(onClickListener);
        tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        tv_title_name.setText(page.getTitle());
        webview = (WebView) findViewById(R.id.webViewPage);
        webview.getSettings().setJavaScriptEnabled(true);
        // Scripts reach the bridge as the global JsInterFace, and only the methods marked
        // @JavascriptInterface can be called from the page.
        webview.addJavascriptInterface(new JsInterFace(this), "JsInterFace");
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in this same WebView and returning true keeps every navigation
                // inside the activity instead of handing the URL to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Closes the loading dialog that onCreate showed before the first load.
                asuiDialog.dismiss();
            }
        });
        Log.v("url",page.getFileName());
        webview.loadUrl("file:///android_asset/yicall/" + page.getFileName());
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_title_back:
                    PageActivity.this.finish();
                    break;
            }
        }
    };

    private class JsInterFace {
        Context mContext;

        JsInterFace(Context mContext) {
            this.mContext = mContext;
        }

        @JavascriptInterface
        public void showToast(String jsonStr) {
            Log.v("JS","showToast"+jsonStr);
        }

        @JavascriptInterface
        public void showList(String jsonStr) {
            Log.v("JS","showList"+jsonStr);
        }
        @JavascriptInterface
        public void back() {
            Log.v("JS","back");
            PageActivity.this.finish();
        }
        @JavascriptInterface
        public void go(String fileName, String title){
            Intent intent = new Intent();
            intent.setClass(PageActivity.this, PageActivity.class);
            Page page = new Page();
            page.setFileName(fileName);
            page.setTitle(title);
            intent.putExtra("page", page);
            PageActivity.this.startActivity(intent);

            PageActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is forwarded to the page. Every key, back included, is reported as not
        // handled by returning false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sendBackInfoToJS();
        }
        return false;
    }
    public boolean sendBackInfoToJS() {
        // Loading a javascript: URL runs osBack() in the current page rather than navigating away.
        // The return value is always false.
        String call = "javascript:osBack()";
        webview.loadUrl(call);
        return  false;
    }

}
