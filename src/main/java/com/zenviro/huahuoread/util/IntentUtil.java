/*
 * Starts MainActivity from the given activity, leaving that activity on the back stack.
 */
package com.zenviro.huahuoread.util;

import android.app.Activity;
import android.content.Intent;

import com.zenviro.huahuoread.ui.MainActivity;

public class IntentUtil {
    public static void intentToMainActivity(Activity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
    }
}
