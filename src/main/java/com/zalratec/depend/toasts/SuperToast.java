package com.zalratec.depend.toasts;

import android.os.Parcelable;
import android.view.View;

public class SuperToast {

    /**
     * Listener for a click on a toast's button; token is the Parcelable handed to the wrapper.
     */
    public interface OnClickListener {
        void onClick(View view, Parcelable token);
    }
}
