// Stand-in for the FBReader engine (not served): only the members this app calls.
package org.geometerplus.fbreader.bookmodel;

/** A contents entry; the stand-in parses no contents, so none is ever made. */
public abstract class TOCTree {
	public abstract String getText();
}
