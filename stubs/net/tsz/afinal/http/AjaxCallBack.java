// Stand-in for afinal's FinalHttp (not served): working replacement through okhttp; only the members this app calls.
package net.tsz.afinal.http;

/** Download callbacks, all called on the main thread. */
public abstract class AjaxCallBack<T> {
    public void onLoading(long count, long current) {
    }

    public void onSuccess(T t) {
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
