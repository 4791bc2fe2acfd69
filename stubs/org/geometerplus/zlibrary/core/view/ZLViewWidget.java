// Stand-in for the FBReader engine (not served): only the members this app calls.
package org.geometerplus.zlibrary.core.view;

public interface ZLViewWidget {
	void reset();
	void repaint();
}
