/*
 * Checks QRScanActivity in three cases: the camera allowed, the camera allowed but the screen torn
 * down, and the camera refused. A decoded text is simulated through the ZBarView's
 * onPostParseData. With permission and a live screen, the text comes back in the "result" extra
 * with RESULT_OK; otherwise no result is set or the screen stays open.
 */
package com.zenviro.huahuoread.ui;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.zenviro.huahuoread.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cn.bingoogolapple.qrcode.zbar.ZBarView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QRScanActivityTest {

	@Test
	public void withTheCameraAllowedAScannedTextIsReturned() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		QRScanActivity a = Robolectric.buildActivity(QRScanActivity.class).setup().get();
		((ZBarView) a.findViewById(R.id.zbarview)).onPostParseData("http://www.bookapp.example/book?id=9");

		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("http://www.bookapp.example/book?id=9", shadowOf(a).getResultIntent().getStringExtra("result"));
	}

	@Test
	public void leavingTheScreenStopsTheScan() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		ActivityController<QRScanActivity> c = Robolectric.buildActivity(QRScanActivity.class).setup();
		ZBarView scan = c.get().findViewById(R.id.zbarview);
		// After destroy, a late decode result must set no result intent.
		c.pause().stop().destroy();
		scan.onPostParseData("http://www.bookapp.example/book?id=9");
		assertNull(shadowOf(c.get()).getResultIntent());
	}

	@Test
	public void refusingTheCameraAsksToAllowIt() {
		QRScanActivity a = Robolectric.buildActivity(QRScanActivity.class).setup().get();
		// Without a grant, setup asks for exactly the camera permission.
		ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
		assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
		a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});

		// A refusal shows a toast asking for the camera, and a later decode does not close the
		// screen.
		assertEquals("请开启相机权限", ShadowToast.getTextOfLatestToast());
		((ZBarView) a.findViewById(R.id.zbarview)).onPostParseData("http://www.bookapp.example/book?id=9");
		assertFalse(a.isFinishing());
	}
}
