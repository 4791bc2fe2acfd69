// Stand-in for the FBReader engine (not served): only the members this app calls.
package org.geometerplus.fbreader.fbreader;

import java.io.File;

import org.geometerplus.fbreader.bookmodel.TOCTree;
import org.geometerplus.fbreader.fbreader.options.ColorProfile;
import org.geometerplus.fbreader.fbreader.options.PageTurningOptions;
import org.geometerplus.fbreader.fbreader.options.ViewOptions;
import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.geometerplus.zlibrary.core.options.ZLIntegerRangeOption;
import org.geometerplus.zlibrary.text.view.ZLTextView;

public final class FBReaderApp extends ZLApplication {
	/** Bytes of the book file counted as one page by this stand-in. */
	private static final int PAGE_BYTES = 2048;

	public final ViewOptions ViewOptions = new ViewOptions();
	public final PageTurningOptions PageTurningOptions = new PageTurningOptions();
	private final ZLTextView myTextView = new ZLTextView();

	public FBReaderApp() {
		addAction("day", new SwitchProfileAction(ColorProfile.DAY));
		addAction("night", new SwitchProfileAction(ColorProfile.NIGHT));
		addAction("increaseFont", new ChangeFontSizeAction(2));
		addAction("decreaseFont", new ChangeFontSizeAction(-2));
	}

	/** Opens the book; pageLimit > 0 keeps navigation within the first pageLimit pages. */
	public void openBook(File book, int pageLimit) {
		myTextView.setModel((int)((book.length() + PAGE_BYTES - 1) / PAGE_BYTES), pageLimit);
		if (getViewWidget() != null) {
			getViewWidget().reset();
			getViewWidget().repaint();
		}
	}

	public ZLTextView getTextView() {
		return myTextView;
	}

	/** The stand-in parses no table of contents, so there is no current element. */
	public TOCTree getCurrentTOCElement() {
		return null;
	}

	public void clearTextCaches() {
	}

	private class SwitchProfileAction extends ZLAction {
		private final String myProfileName;

		SwitchProfileAction(String profileName) {
			myProfileName = profileName;
		}

		@Override
		protected void run(Object... params) {
			ViewOptions.ColorProfileName.setValue(myProfileName);
			getViewWidget().reset();
			getViewWidget().repaint();
		}
	}

	private class ChangeFontSizeAction extends ZLAction {
		private final int myDelta;

		ChangeFontSizeAction(int delta) {
			myDelta = delta;
		}

		@Override
		protected void run(Object... params) {
			final ZLIntegerRangeOption option = ViewOptions.getTextStyleCollection().getBaseStyle().FontSizeOption;
			option.setValue(option.getValue() + myDelta);
			clearTextCaches();
			getViewWidget().repaint();
		}
	}
}
