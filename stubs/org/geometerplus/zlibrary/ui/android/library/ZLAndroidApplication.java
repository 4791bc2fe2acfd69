// Stand-in for the FBReader engine (not served): only the members this app calls.
package org.geometerplus.zlibrary.ui.android.library;

import android.app.Application;

public class ZLAndroidApplication extends Application {
}
