/*
 * Checks that OnClickWrapper's two-argument onClick passes the clicked view, and the token set by
 * setToken, to the wrapped listener, using identity checks.
 */
package com.zalratec.depend.toasts.util;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class OnClickWrapperTest {
	@Test
	public void handsItsTokenToWrappedListener() {
		Object[] got = new Object[2];
		OnClickWrapper w = new OnClickWrapper("undo", (v, t) -> {
			got[0] = v;
			got[1] = t;
		});
		Bundle token = new Bundle();
		token.putString("id", "42");
		w.setToken(token);
		View view = new View(RuntimeEnvironment.getApplication());
		// null is cast to pick the Parcelable overload. The listener must still receive the stored
		// Bundle, not that argument.
		w.onClick(view, (Parcelable) null);
		assertSame(view, got[0]);
		assertSame(token, got[1]);
	}
}
