// Stand-in for the FBReader engine (not served): only the members this app calls.
package org.geometerplus.zlibrary.text.view;

/**
 * The book as a run of pages. A page limit (the trial's maxNumber) caps how far navigation may go.
 */
public class ZLTextView {
	private int myPagesNumber = 1;
	private int myPageLimit = 0;
	private final ZLTextWordCursor myStartCursor = new ZLTextWordCursor(1);

	public final synchronized void setModel(int pagesNumber, int pageLimit) {
		myPagesNumber = Math.max(1, pagesNumber);
		myPageLimit = Math.max(0, pageLimit);
		myStartCursor.myPage = 1;
	}

	private int lastReachablePage() {
		return myPageLimit > 0 ? Math.min(myPageLimit, myPagesNumber) : myPagesNumber;
	}

	public final synchronized void gotoHome() {
		myStartCursor.myPage = 1;
	}

	public final synchronized void gotoPage(int page) {
		myStartCursor.myPage = Math.max(1, Math.min(page, lastReachablePage()));
	}

	public final synchronized PagePosition pagePosition() {
		return new PagePosition(myStartCursor.myPage);
	}

	public final synchronized ZLTextWordCursor getStartCursor() {
		return myStartCursor;
	}

	public final synchronized void gotoPosition(ZLTextWordCursor position) {
		gotoPage(position.myPage);
	}

	public static class PagePosition {
		public final int Current;

		PagePosition(int current) {
			Current = current;
		}
	}
}
