/*
 * Static helper that makes the given activity rebuild its options menu.
 */
package com.zalratec.depend.filechooser.utils;

import android.app.Activity;

public class ActivityCompat {

    public static void invalidateOptionsMenu(Activity activity) {
        activity.invalidateOptionsMenu();
    }

}
