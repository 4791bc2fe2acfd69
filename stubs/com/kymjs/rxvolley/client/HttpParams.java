// Stand-in for RxVolley (not served): working replacement through okhttp; only the members this app calls.
package com.kymjs.rxvolley.client;

import java.util.LinkedHashMap;
import java.util.Map;

/** Request parameters, sent as the query of a GET or the form body of a POST. */
public class HttpParams {
    private final Map<String, String> params = new LinkedHashMap<>();

    public void put(String key, String value) {
        params.put(key, value);
    }

    public void put(String key, int value) {
        params.put(key, String.valueOf(value));
    }

    public Map<String, String> getParams() {
        return params;
    }
}
