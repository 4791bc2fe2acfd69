/*
 * Wraps a toast click listener together with a string tag and a stored parcelable token. Clicks go
 * to the wrapped listener with the stored token.
 */
package com.zalratec.depend.toasts.util;

import android.os.Parcelable;
import android.view.View;

import com.zalratec.depend.toasts.SuperToast;

public class OnClickWrapper implements SuperToast.OnClickListener {

    private Parcelable mToken;
    private final SuperToast.OnClickListener mOnClickListener;
    private final String mTag;

    public OnClickWrapper(final String key, final SuperToast.OnClickListener listener) {
        mTag = key;
        mOnClickListener = listener;
    }

    public String getTag() {
        return mTag;
    }

    public void setToken(final Parcelable token) {
        mToken = token;
    }

    @Override
    public void onClick(final View view, final Parcelable token) {
        // Ignores the token argument and passes mToken, which stays null until setToken is called.
        mOnClickListener.onClick(view, mToken);
    }
}
