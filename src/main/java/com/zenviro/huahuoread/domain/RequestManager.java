/*
 * Creates RxVolley builders preset with a URL, parameters and contentType(1), which callers such
 * as RequestFactory complete by calling getResult.
 */
package com.zenviro.huahuoread.domain;

import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpParams;

/**
 * 请求管理类
 */
public class RequestManager {
    /**
     * Sets no HTTP method, leaving the builder's default, while postRequestFromUrl sets POST
     * explicitly.
     */
    public static RxVolley.Builder getRequestFromUrl(String url, HttpParams params) {
        return new RxVolley.Builder()
                .url(url).params(params).contentType(1);
    }

    public static RxVolley.Builder postRequestFromUrl(String url, HttpParams params) {
        return new RxVolley.Builder()
                .url(url)
                .httpMethod(RxVolley.Method.POST)
                .params(params)
                .contentType(1);
    }
}
