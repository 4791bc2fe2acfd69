// Stand-in for the FBReader engine (not served): only the members this app calls.
package org.geometerplus.zlibrary.ui.android.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import org.geometerplus.zlibrary.core.view.ZLViewWidget;

/** The page view; the stand-in draws no text. */
public class ZLAndroidWidget extends View implements ZLViewWidget {
	public ZLAndroidWidget(Context context) {
		super(context);
	}

	/**
	 * This stub's reset only schedules a redraw, while FBReader's widget instead clears its cached
	 * page bitmaps through its bitmap manager.
	 */
	@Override
	public void reset() {
		postInvalidate();
	}

	@Override
	public void repaint() {
		postInvalidate();
	}

	public void setScreenBrightness(int percent) {
		if (getContext() instanceof Activity) {
			final Activity activity = (Activity)getContext();
			final WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
			attrs.screenBrightness = percent * 0.01f;
			activity.getWindow().setAttributes(attrs);
		}
	}

	public int getScreenBrightness() {
		if (getContext() instanceof Activity) {
			final float level = ((Activity)getContext()).getWindow().getAttributes().screenBrightness;
			if (level >= 0) {
				return (int)(level * 100);
			}
		}
		return 50;
	}
}
