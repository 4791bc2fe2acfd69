// Stand-in for the FBReader engine (not served): only the members this app calls.
package org.geometerplus.zlibrary.ui.android.view;

public final class BitmapManagerImpl {
	public BitmapManagerImpl(ZLAndroidWidget widget) {
	}
}
