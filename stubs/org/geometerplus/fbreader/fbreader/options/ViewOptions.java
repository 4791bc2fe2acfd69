// Stand-in for the FBReader engine (not served): only the members this app calls.
package org.geometerplus.fbreader.fbreader.options;

import org.geometerplus.zlibrary.core.options.ZLIntegerRangeOption;
import org.geometerplus.zlibrary.core.options.ZLStringOption;

public class ViewOptions {
	public final ZLIntegerRangeOption BottomMargin = new ZLIntegerRangeOption("Options", "BottomMargin", 0, 100, 4);
	public final ZLIntegerRangeOption SpaceBetweenColumns = new ZLIntegerRangeOption("Options", "SpaceBetweenColumns", 0, 300, 30);
	public final ZLStringOption ColorProfileName = new ZLStringOption("Options", "ColorProfile", ColorProfile.DAY);

	private final TextStyleCollection myTextStyleCollection = new TextStyleCollection();

	public TextStyleCollection getTextStyleCollection() {
		return myTextStyleCollection;
	}

	public ColorProfile getColorProfile() {
		return ColorProfile.get(ColorProfileName.getValue());
	}

	public static class TextStyleCollection {
		private final BaseStyle myBaseStyle = new BaseStyle();

		public BaseStyle getBaseStyle() {
			return myBaseStyle;
		}
	}

	public static class BaseStyle {
		/**
		 * This stub fixes the default at 18. FBReader's base style works its default font size out
		 * from the screen density and widens the upper bound to match.
		 */
		public final ZLIntegerRangeOption FontSizeOption = new ZLIntegerRangeOption("Style", "Base:fontSize", 5, 144, 18);
	}
}
