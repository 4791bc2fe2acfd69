package com.zenviro.huahuoread;

import android.app.Activity;
import com.zenviro.huahuoread.ui.SplashActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@Test
	public void launches() {
		TestSupport.service();
		Activity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
		android.content.Intent next = Shadows.shadowOf(a).getNextStartedActivity();
		System.out.println("NEXT " + next);
		assertNotNull(next);
	}
}
