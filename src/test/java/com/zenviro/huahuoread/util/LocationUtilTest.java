/*
 * Checks LocationUtil.isLocationEnabled against the shadow LocationManager: the result is false
 * with both the network and GPS providers off, and true when either one alone is on.
 */
package com.zenviro.huahuoread.util;

import android.content.Context;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationUtilTest {
	@Test
	public void reportsWhetherNetworkOrGpsIsOn() {
		Context ctx = RuntimeEnvironment.getApplication();
		ShadowLocationManager lm = shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE));
		lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		lm.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		assertFalse(LocationUtil.isLocationEnabled(ctx));
		// First network alone, then GPS alone; each is enough.
		lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		assertTrue(LocationUtil.isLocationEnabled(ctx));
		lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		assertTrue(LocationUtil.isLocationEnabled(ctx));
	}
}
