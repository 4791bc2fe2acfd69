// Stand-in for the FBReader engine (not served): only the members this app calls.
package org.geometerplus.zlibrary.core.options;

import java.util.HashMap;
import java.util.Map;

/** Options with the same group and name share one value, kept in memory as the engine's config keeps it. */
public abstract class ZLOption {
	private static final Map<String, Object> ourValues = new HashMap<String, Object>();
	private final String myKey;
	private final Object myDefault;

	protected ZLOption(String group, String optionName, Object defaultValue) {
		myKey = group + ":" + optionName;
		myDefault = defaultValue;
	}

	protected final Object getRawValue() {
		synchronized (ourValues) {
			return ourValues.containsKey(myKey) ? ourValues.get(myKey) : myDefault;
		}
	}

	protected final void setRawValue(Object value) {
		synchronized (ourValues) {
			ourValues.put(myKey, value);
		}
	}
}
