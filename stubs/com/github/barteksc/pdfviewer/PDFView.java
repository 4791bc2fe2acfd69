// Stand-in for the AndroidPdfViewer library's PDFView (com.github.barteksc, not served): a plain view that
// counts the document's pages instead of rendering them, opens the default page once loaded and reports
// page changes to the listener, as the real view does. Only the members this app calls, plus jumpTo.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");

    private int pageCount;
    private int currentPage;
    private boolean loaded;
    private OnPageChangeListener onPageChangeListener;
    private OnDrawListener onDrawListener;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(final File file) {
        return new Configurator(new Source() {
            public InputStream open() throws IOException {
                return new FileInputStream(file);
            }
        });
    }

    public Configurator fromAsset(final String assetName) {
        return new Configurator(new Source() {
            public InputStream open() throws IOException {
                return getContext().getAssets().open(assetName);
            }
        });
    }

    /** Shows the given page (0-based, kept within the document) and reports it. */
    public void jumpTo(int page) {
        if (!loaded) return;
        currentPage = Math.max(0, Math.min(page, pageCount - 1));
        if (onPageChangeListener != null) onPageChangeListener.onPageChanged(currentPage, pageCount);
        invalidate();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageCount() {
        return pageCount;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The view's width and height are passed here, where the library passes the displayed
        // page's scaled size.
        if (loaded && onDrawListener != null) onDrawListener.onLayerDrawn(canvas, getWidth(), getHeight(), currentPage);
    }

    /**
     * The page count comes from counting /Type /Page markers in the raw bytes, never less than 1,
     * unlike the library, which takes it from the parsed document.
     */
    private static int countPages(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            Matcher m = PAGE.matcher(new String(out.toByteArray(), StandardCharsets.ISO_8859_1));
            int count = 0;
            while (m.find()) count++;
            return Math.max(count, 1);
        } finally {
            in.close();
        }
    }

    private interface Source {
        InputStream open() throws IOException;
    }

    public class Configurator {
        private final Source source;
        private int defaultPage;
        private OnPageChangeListener pageChange;
        private OnLoadCompleteListener loadComplete;
        private OnDrawListener draw;

        private Configurator(Source source) {
            this.source = source;
        }

        public Configurator defaultPage(int page) { defaultPage = page; return this; }

        public Configurator onPageChange(OnPageChangeListener l) { pageChange = l; return this; }

        public Configurator onLoad(OnLoadCompleteListener l) { loadComplete = l; return this; }

        public Configurator onDraw(OnDrawListener l) { draw = l; return this; }

        /**
         * The argument is ignored here, as it is by enableSwipe below; the library lays pages out
         * horizontally, or turns swiping on or off.
         */
        public Configurator swipeHorizontal(boolean b) { return this; }

        public Configurator enableSwipe(boolean b) { return this; }

        /** Opens the document on the main thread's queue, like the real view's background decoding. */
        public void load() {
            loaded = false;
            onPageChangeListener = pageChange;
            onDrawListener = draw;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    try {
                        pageCount = countPages(source.open());
                    } catch (IOException e) {
                        return;
                    }
                    loaded = true;
                    if (loadComplete != null) loadComplete.loadComplete(pageCount);
                    jumpTo(defaultPage);
                }
            });
        }
    }
}
