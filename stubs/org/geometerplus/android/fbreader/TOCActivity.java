// Stand-in for the FBReader engine (not served): only the members this app calls.
package org.geometerplus.android.fbreader;

import android.app.Activity;
import android.os.Bundle;

import org.geometerplus.zlibrary.ui.android.R;

/** The contents screen; the stand-in engine parses no contents, so its list stays empty. */
public class TOCActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toc_tree_pay_tem);
	}
}
