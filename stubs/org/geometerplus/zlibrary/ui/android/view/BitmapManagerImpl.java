// Stand-in for the FBReader engine (not served): only the members this app calls.
package org.geometerplus.zlibrary.ui.android.view;

public final class BitmapManagerImpl {
	private final ZLAndroidWidget myWidget;

	public BitmapManagerImpl(ZLAndroidWidget widget) {
		myWidget = widget;
	}
}
