// Stand-in for the FBReader engine (not served): only the members this app calls.
package org.geometerplus.zlibrary.core.application;

import java.util.HashMap;

import org.geometerplus.zlibrary.core.view.ZLViewWidget;

public abstract class ZLApplication {
	private final HashMap<String, ZLAction> myIdToActionMap = new HashMap<String, ZLAction>();
	private ZLViewWidget myViewWidget;

	public final void addAction(String actionId, ZLAction action) {
		myIdToActionMap.put(actionId, action);
	}

	public final HashMap<String, ZLAction> getActionMap() {
		return myIdToActionMap;
	}

	public final void runAction(String actionId, Object... params) {
		final ZLAction action = myIdToActionMap.get(actionId);
		if (action != null) {
			// Runs the action unconditionally; in FBReader, runAction goes through the action's
			// checkAndRun, which skips an action that is not enabled.
			action.run(params);
		}
	}

	public final void setViewWidget(ZLViewWidget widget) {
		myViewWidget = widget;
	}

	public final ZLViewWidget getViewWidget() {
		return myViewWidget;
	}

	public void onWindowClosing() {
	}

	public static abstract class ZLAction {
		protected abstract void run(Object... params);
	}
}
