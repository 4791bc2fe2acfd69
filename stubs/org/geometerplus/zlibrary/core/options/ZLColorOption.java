// Stand-in for the FBReader engine (not served): only the members this app calls.
package org.geometerplus.zlibrary.core.options;

import org.geometerplus.zlibrary.core.util.ZLColor;

public final class ZLColorOption extends ZLOption {
	public ZLColorOption(String group, String optionName, ZLColor defaultValue) {
		super(group, optionName, defaultValue);
	}

	public ZLColor getValue() {
		return (ZLColor)getRawValue();
	}

	public void setValue(ZLColor value) {
		if (value != null) {
			setRawValue(value);
		}
	}
}
