// Stand-in for the FBReader engine (not served): only the members this app calls.
package org.geometerplus.zlibrary.core.options;

public final class ZLEnumOption<T extends Enum<T>> extends ZLOption {
	public ZLEnumOption(String group, String optionName, T defaultValue) {
		super(group, optionName, defaultValue);
	}

	@SuppressWarnings("unchecked")
	public T getValue() {
		return (T)getRawValue();
	}

	public void setValue(T value) {
		if (value != null) {
			setRawValue(value);
		}
	}
}
