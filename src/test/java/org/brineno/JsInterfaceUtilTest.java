/*
 * Checks that JsInterfaceUtil forwards each page call to the callback it was built with, in call
 * order, and returns the callback's parameter text unchanged. It also checks that the version
 * string comes back as a fixed value.
 */
package org.brineno;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class JsInterfaceUtilTest {
	@Test
	public void pageCallsReachTheHandedCallbackAndVersionIsAnswered() {
		Application app = RuntimeEnvironment.getApplication();
		final List<String> calls = new ArrayList<String>();
		JsInterfaceUtil page = new JsInterfaceUtil(app, new JsInterfaceCallback() {
			public void openFree(String cataId) { calls.add("openFree " + cataId); }
			public void colos() { calls.add("colos"); }
			public String getParams_2() { calls.add("getParams"); return "{\"ebookId\":\"2\"}"; }
			public void getIsFree() { calls.add("getIsFree"); }
			public void getNotFree() { calls.add("getNotFree"); }
		});
		page.openFree("c7");
		page.colos();
		// getParams must return exactly what the callback's getParams_2 returns.
		assertEquals("{\"ebookId\":\"2\"}", page.getParams());
		page.getIsFree();
		page.getNotFree();
		// The recorded order shows that each page call reached the callback once, in the order it
		// was made.
		assertEquals("[openFree c7, colos, getParams, getIsFree, getNotFree]", calls.toString());
		assertEquals("Android_1.0.0", page.getCurentVersion());
	}
}
