// Stand-in for RxVolley (not served): working replacement through okhttp; only the members this app calls.
package com.kymjs.rxvolley;

import com.kymjs.rxvolley.client.HttpParams;
import com.kymjs.rxvolley.rx.Result;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;

public class RxVolley {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    public static class Builder {
        private String url;
        private HttpParams params = new HttpParams();
        private int httpMethod = Method.GET;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder params(HttpParams params) {
            this.params = params;
            return this;
        }

        /** Kept for the callers' chain; the body is always a form (the service reads form or query parameters). */
        public Builder contentType(int contentType) {
            // RxVolley itself sends the parameters as JSON when given its JSON content type; here
            // the argument is dropped.
            return this;
        }

        public Builder httpMethod(int httpMethod) {
            this.httpMethod = httpMethod;
            return this;
        }

        /** The request runs when subscribed (on the subscriber's scheduler); a non-2xx answer is an error. */
        public Observable<Result> getResult() {
            return Observable.fromCallable(new Callable<Result>() {
                @Override
                public Result call() throws Exception {
                    Request.Builder request = new Request.Builder();
                    if (httpMethod == Method.POST) {
                        FormBody.Builder form = new FormBody.Builder();
                        for (Map.Entry<String, String> e : params.getParams().entrySet()) {
                            form.add(e.getKey(), e.getValue());
                        }
                        request.url(url).post(form.build());
                    } else {
                        HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
                        for (Map.Entry<String, String> e : params.getParams().entrySet()) {
                            query.addQueryParameter(e.getKey(), e.getValue());
                        }
                        request.url(query.build());
                    }
                    try (Response response = CLIENT.newCall(request.build()).execute()) {
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code() + " " + url);
                        }
                        return new Result(response.body().bytes());
                    }
                }
            });
        }
    }
}
