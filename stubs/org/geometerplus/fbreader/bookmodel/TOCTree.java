// Stand-in for the FBReader engine (not served): only the members this app calls.
package org.geometerplus.fbreader.bookmodel;

public class TOCTree {
	private final String myText;

	public TOCTree(String text) {
		myText = text;
	}

	public String getText() {
		return myText;
	}
}
