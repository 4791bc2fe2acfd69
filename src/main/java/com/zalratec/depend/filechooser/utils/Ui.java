/*
 * Hides the on-screen keyboard for the window that owns the given token, and does nothing when no
 * input method service is returned.
 */
package com.zalratec.depend.filechooser.utils;

import android.content.Context;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

public class Ui {

    public static void hideSoftKeyboard(final Context c, final IBinder token) {
        InputMethodManager imm = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(token, 0);
    }
}
