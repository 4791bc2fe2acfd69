// Stand-in for afinal's FinalHttp (not served): working replacement through okhttp; only the members this app calls.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Downloads a URL into a file on a background thread, reporting progress, success or failure on the main thread. */
public class FinalHttp {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private int timeout = 30000;

    public void configTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Returns nothing, so a started download cannot be stopped, and posts no onStart before the
     * request. In afinal, download returns an HttpHandler that can stop the transfer, and the
     * callback gets onStart first.
     */
    public void download(final String url, final String target, final AjaxCallBack<File> callBack) {
        final OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = new File(target);
                int status = 0;
                try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                    status = response.code();
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + status);
                    }
                    final long count = response.body().contentLength();
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    long current = 0;
                    byte[] buf = new byte[8192];
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        for (int n; (n = in.read(buf)) != -1; ) {
                            out.write(buf, 0, n);
                            current += n;
                            if (count > 0) {
                                final long done = current;
                                MAIN.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callBack.onLoading(count, done);
                                    }
                                });
                            }
                        }
                    }
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(file);
                        }
                    });
                } catch (final Exception e) {
                    file.delete();
                    final int errorNo = status;
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(e, errorNo, String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        }).start();
    }
}
