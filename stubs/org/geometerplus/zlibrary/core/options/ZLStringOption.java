// Stand-in for the FBReader engine (not served): only the members this app calls.
package org.geometerplus.zlibrary.core.options;

public final class ZLStringOption extends ZLOption {
	public ZLStringOption(String group, String optionName, String defaultValue) {
		super(group, optionName, defaultValue != null ? defaultValue : "");
	}

	public String getValue() {
		return (String)getRawValue();
	}

	public void setValue(String value) {
		setRawValue(value != null ? value : "");
	}
}
