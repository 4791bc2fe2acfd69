// Stand-in for RxVolley (not served): working replacement through okhttp; only the members this app calls.
package com.kymjs.rxvolley.rx;

/** The answer of one request: the body bytes. */
public class Result {
    public final byte[] data;

    public Result(byte[] data) {
        this.data = data;
    }
}
