// Stand-in for the FBReader engine (not served): only the members this app calls.
package org.geometerplus.zlibrary.core.options;

public final class ZLIntegerRangeOption extends ZLOption {
	public final int MinValue;
	public final int MaxValue;

	public ZLIntegerRangeOption(String group, String optionName, int minValue, int maxValue, int defaultValue) {
		super(group, optionName, Math.max(minValue, Math.min(maxValue, defaultValue)));
		MinValue = minValue;
		MaxValue = maxValue;
	}

	public int getValue() {
		return (Integer)getRawValue();
	}

	public void setValue(int value) {
		setRawValue(Math.max(MinValue, Math.min(MaxValue, value)));
	}
}
