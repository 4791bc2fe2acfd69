/*
 * Checks that a 3×2 bitmap with two coloured pixels comes back pixel-identical after a Base64
 * round trip, and that encoding null gives null.
 */
package com.zenviro.huahuoread.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.*;

/**
 * Native graphics mode keeps real pixel data, which sameAs compares.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class bitmapBase64Test {
	@Test
	public void pictureSurvivesBase64RoundTrip() {
		Bitmap b = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
		b.setPixel(0, 0, Color.RED);
		b.setPixel(2, 1, Color.BLUE);
		Bitmap back = bitmapBase64.base64ToBitmap(bitmapBase64.bitmapToBase64(b));
		assertTrue(b.sameAs(back));
		assertNull(bitmapBase64.bitmapToBase64(null));
	}
}
