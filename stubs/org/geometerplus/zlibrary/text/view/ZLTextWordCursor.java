// Stand-in for the FBReader engine (not served): only the members this app calls.
package org.geometerplus.zlibrary.text.view;

/** A reading position; in this stand-in a position is a page number (1-based). */
public final class ZLTextWordCursor {
	int myPage;

	ZLTextWordCursor(int page) {
		myPage = page;
	}

	public ZLTextWordCursor(ZLTextWordCursor cursor) {
		myPage = cursor.myPage;
	}
}
