// Stand-in for the FBReader engine (not served): only the members this app calls.
package org.geometerplus.fbreader.fbreader.options;

import java.util.HashMap;

import org.geometerplus.zlibrary.core.options.ZLColorOption;
import org.geometerplus.zlibrary.core.options.ZLStringOption;
import org.geometerplus.zlibrary.core.util.ZLColor;

public class ColorProfile {
	public static final String DAY = "defaultLight";
	public static final String NIGHT = "defaultDark";
	private static final HashMap<String, ColorProfile> ourProfiles = new HashMap<String, ColorProfile>();

	public static ColorProfile get(String name) {
		synchronized (ourProfiles) {
			ColorProfile profile = ourProfiles.get(name);
			if (profile == null) {
				profile = new ColorProfile(name);
				ourProfiles.put(name, profile);
			}
			return profile;
		}
	}

	public final ZLStringOption WallpaperOption;
	public final ZLColorOption BackgroundOption;
	public final ZLColorOption RegularTextOption;

	private ColorProfile(String name) {
		final boolean night = NIGHT.equals(name);
		WallpaperOption = new ZLStringOption("Colors", name + ":Wallpaper", night ? "" : "wallpapers/sepia.jpg");
		BackgroundOption = new ZLColorOption("Colors", name + ":Background", night ? new ZLColor(0, 0, 0) : new ZLColor(255, 255, 255));
		RegularTextOption = new ZLColorOption("Colors", name + ":Text", night ? new ZLColor(192, 192, 192) : new ZLColor(0, 0, 0));
	}
}
