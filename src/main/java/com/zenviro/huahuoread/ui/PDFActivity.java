/*
 * Displays a PDF from the path in the "fileUrl" extra with the pdfviewer library's PDFView and
 * remembers the last page per document title. The start page is read from the "pdf" preferences
 * under the "titleName" extra. onPageChanged writes every new page back under that key, so
 * reopening a document with the same title resumes where it left off. Title-bar buttons close the
 * screen or toggle between portrait and landscape.
 */
package com.zenviro.huahuoread.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.zenviro.huahuoread.R;

import java.io.File;

public class PDFActivity extends Activity implements OnPageChangeListener, OnLoadCompleteListener, OnDrawListener {
    PDFView pdfView;
    /**
     * Holds the page last reported by onPageChanged, and is first loaded from preferences in
     * displayFromFile.
     */
    private int curPage = 0;
    private String fileName;
    SharedPreferences sp;
    private ImageView btn_title_back;
    private TextView tv_title_name;
    private ImageView btn_change_screen;
    private String title_name;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);
        sp = getSharedPreferences("pdf", MODE_PRIVATE);
        pdfView = (PDFView) findViewById(R.id.pdf_view);
        btn_title_back = (ImageView) findViewById(R.id.btn_title_back);
        btn_change_screen = (ImageView) findViewById(R.id.btn_change_screen);
        btn_change_screen.setOnClickListener(onClickListener);
        btn_title_back.setOnClickListener(onClickListener);
        tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        if (getIntent() != null) {
            title_name = getIntent().getStringExtra("titleName");
            fileName = getIntent().getStringExtra("fileUrl");
            tv_title_name.setText(title_name);
        }
        // Without a "fileUrl" extra nothing is loaded and the viewer stays empty.
        if (fileName != null) {
            File file = new File(fileName);
            displayFromFile(file);
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_title_back:
                    PDFActivity.this.finish();
                    break;
                case R.id.btn_change_screen:
                    changeScreen();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 切换屏幕
     */
    private void changeScreen() {
        // Any requested orientation other than portrait, including none requested yet, switches to
        // portrait, so the first tap may give portrait rather than landscape.
        if (this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 横屏
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 竖屏

        }
    }

    /**
     * Asset-based variant that always starts at page 1 and does not read a saved position.
     */
    private void displayFromAssets(String fileName) {
        pdfView.fromAsset(fileName)
                .defaultPage(1)
                .onPageChange(this)
                .onLoad(this)
                .onDraw(this)
                .swipeHorizontal(false)
                .enableSwipe(true)
                .load();
    }

    private void displayFromFile(File file) {
        // The saved position is keyed by title, not file path, and defaults to 0 when this title
        // has none.
        curPage = sp.getInt(title_name, 0);
        pdfView.fromFile(file)
                .defaultPage(curPage)
                .onPageChange(this)
                .onLoad(this)
                .onDraw(this)
                .swipeHorizontal(false)
                .enableSwipe(true)
                .load();
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        Log.e("eeeeeeee", "当前第" + page + "页，共" + pageCount + "页.");
        // apply saves asynchronously on each page change, so the newest page is kept even if the
        // screen closes abruptly.
        curPage = page;
        sp.edit().putInt(title_name, curPage).apply();
    }

    @Override
    public void loadComplete(int nbPages) {

    }

    @Override
    public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {

    }
}
