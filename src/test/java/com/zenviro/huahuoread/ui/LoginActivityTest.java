/*
 * Tests LoginActivity against the book service: phone and password login, the form's enabling and
 * its refusal dialogs, the back behaviour, and device login. It also tests the re-login a
 * ZActivity does when the app comes back from the background. setUp starts the service, saves the
 * static fields of Global, GlobalData and Constant, and calls Global.init as the splash would.
 * tearDown restores those fields and removes any user a device login created, so later tests see
 * the same statics and service. The shared preferences buyer_android are where a login stores its
 * results; tests read them to check results and write them to seed stored logins.
 */
package com.zenviro.huahuoread.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenviro.android.framework.Global;
import com.zenviro.android.framework.LocalStorage;
import com.zenviro.android.framework.domain.RemoteAccessResult;
import com.zenviro.huahuoread.R;
import com.zenviro.huahuoread.TestSupport;
import com.zenviro.huahuoread.domain.Alipay.GlobalData;
import com.zenviro.huahuoread.domain.Constant;
import com.zenviro.huahuoread.ui.component.ZActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	private Application app;
	private SharedPreferences buyer;
	private String deviceUserId;
	/**
	 * The order here matches the indexes tearDown restores from.
	 */
	private Object[] saved;
	private boolean[] savedFlags;

	/** A screen of the app as ZActivity makes it, noting the answers its requests get. */
	public static class Screen extends ZActivity {
		/**
		 * Synchronized so the test thread, polling through waitFor, sees additions made by the
		 * callback whichever thread it runs on.
		 */
		final List<Object[]> answers = Collections.synchronizedList(new ArrayList<>());

		@Override
		public void onRemoteAccessResult(String url, RemoteAccessResult result) {
			// Each answer is stored as the URL and its result, and assertAnswer reads it back in
			// that order.
			answers.add(new Object[]{url, result});
		}
	}

	@Before
	public void setUp() {
		TestSupport.service();
		app = RuntimeEnvironment.getApplication();
		saved = new Object[]{Global.context, Global.filePath, Global.dbPath, GlobalData._currentActivity, GlobalData._pushChannelId, GlobalData._buyerId};
		savedFlags = new boolean[]{Constant.bCanDeviceLogin, Constant.bDeviceLogin};
		// the splash does this at every launch
		Global.init(app, "http://www.sample-reader.example/service/rest/emall.nologin.buyer.buyerService/collection/login");
		// The same preferences file the login writes, read by stored() and used by tests to seed
		// earlier logins.
		buyer = app.getSharedPreferences("buyer_android", 0);
	}

	@After
	public void tearDown() {
		Global.context = (Context) saved[0];
		Global.filePath = (String) saved[1];
		Global.dbPath = (String) saved[2];
		GlobalData._currentActivity = (Activity) saved[3];
		GlobalData._pushChannelId = (String) saved[4];
		GlobalData._buyerId = (String) saved[5];
		Constant.bCanDeviceLogin = savedFlags[0];
		Constant.bDeviceLogin = savedFlags[1];
		if (deviceUserId != null) TestSupport.service().removeUser(deviceUserId);
	}

	private LoginActivity start() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	private static void type(Activity a, String phone, String password) {
		((EditText) a.findViewById(R.id.user_input_edit)).setText(phone);
		((EditText) a.findViewById(R.id.pass_input_edit)).setText(password);
	}

	/**
	 * A key that was never stored gives null, so a failed comparison shows which values were
	 * missing.
	 */
	private List<String> stored(String... keys) {
		List<String> values = new ArrayList<>();
		for (String k : keys) values.add(buyer.getString(k, null));
		return values;
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so each started activity can be
	 * checked once.
	 */
	private static void assertOpensMain(Activity a) {
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	/**
	 * Null when no dialog has been shown; String.valueOf turns a null message into the text null.
	 */
	private static String dialogMessage() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? null : String.valueOf(shadowOf(d).getMessage());
	}

	@Test
	public void logsInWithPhoneAndPassword() {
		LoginActivity a = start();
		type(a, "13800000001", "123456");
		a.findViewById(R.id.login_btn).performClick();
		TestSupport.waitFor(a::isFinishing);

		// A password login sets login and clears isDeviceLogin, and stores the buyer's fields,
		// with mac left empty.
		assertTrue(buyer.getBoolean("login", false));
		assertFalse(buyer.getBoolean("isDeviceLogin", true));
		assertEquals(Arrays.asList("1001", "13800000001", "123456", "张晓明", "1" /* 男 */, "", "b01", "c01"),
				stored("buyerId", "phone", "password", "name", "gender", "mac", "buildingId", "companyId"));
		assertOpensMain(a);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// RemoteAccess took it as the login it logs in again with
		assertEquals("123456", new LocalStorage(app).getUserInfo().get("loginPass"));
	}

	@Test
	public void formNeedsBothFieldsAndShowsTheServicesRefusal() {
		LoginActivity a = start();
		Button login = a.findViewById(R.id.login_btn);
		// The device-login link stays hidden while Constant.bCanDeviceLogin is off. The button
		// needs both fields non-blank, so a password of spaces keeps it disabled.
		assertEquals(View.GONE, a.findViewById(R.id.deviceLoginTV).getVisibility());
		assertFalse(login.isEnabled());
		type(a, "13800000001", "  ");
		assertFalse(login.isEnabled());
		type(a, "13800000001", "x");
		assertTrue(login.isEnabled());
		type(a, "", "x");
		assertFalse(login.isEnabled());

		// performClick calls the listener even on a disabled button, so this reaches the
		// activity's own empty-input check and its dialog.
		login.performClick();
		TestSupport.waitFor(() -> a.getString(R.string.msg_input_empty).equals(dialogMessage()));

		type(a, "13800000001", "654321");
		login.performClick();
		// A wrong password gets the service's refusal as a dialog; the screen stays and no login
		// flag is saved.
		TestSupport.waitFor(() -> "密码错误".equals(dialogMessage()));
		assertFalse(a.isFinishing());
		assertFalse(buyer.getBoolean("login", false));
	}

	@Test
	public void backOpensTheMainScreen() {
		LoginActivity a = start();
		a.findViewById(R.id.title_back_btn).performClick();
		assertOpensMain(a);

		LoginActivity b = start();
		b.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertOpensMain(b);

		// Once a login is stored, back only finishes the screen and opens nothing.
		buyer.edit().putBoolean("login", true).commit();
		LoginActivity c = start();
		c.findViewById(R.id.title_back_btn).performClick();
		assertTrue(c.isFinishing());
		assertNull(shadowOf(c).getNextStartedActivity());
	}

	@Test
	public void deviceLoginFirstByDeviceThenByStoredUserId() {
		// Turns device login on so the link shows; tearDown puts the flag back.
		Constant.bCanDeviceLogin = true;
		LoginActivity a = start();
		View device = a.findViewById(R.id.deviceLoginTV);
		assertEquals(View.VISIBLE, device.getVisibility());
		// With no push token the click only shows a toast and nothing is sent.
		device.performClick(); // no push token yet
		assertEquals(a.getString(R.string.nodevicetoken), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());

		GlobalData._pushChannelId = "token-6";
		device.performClick();
		TestSupport.waitFor(a::isFinishing);
		// The service creates a new user for the token, so its id is neither empty nor the
		// password user 1001; tearDown removes it.
		deviceUserId = buyer.getString("deviceBuyerId", "");
		assertNotEquals("", deviceUserId);
		assertNotEquals("1001", deviceUserId);
		// A device user has no password, its name is the id with a fixed prefix, and gender is 0.
		assertEquals(Arrays.asList(deviceUserId, "", "用户" + deviceUserId, "0" /* "" */), stored("buyerId", "password", "name", "gender"));
		assertEquals(deviceUserId, GlobalData._buyerId);
		assertTrue(buyer.getBoolean("isDeviceLogin", false));
		assertTrue(Constant.bDeviceLogin);
		assertOpensMain(a);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());

		// the next time the stored id is enough, with or without a push token
		GlobalData._pushChannelId = "";
		buyer.edit().putString("buyerId", "").commit();
		LoginActivity b = start();
		b.findViewById(R.id.deviceLoginTV).performClick();
		TestSupport.waitFor(b::isFinishing);
		assertEquals(deviceUserId, buyer.getString("buyerId", null));
		assertOpensMain(b);

		// An id the service does not know gives an error toast and keeps the screen open.
		buyer.edit().putString("deviceBuyerId", "999999").commit();
		LoginActivity c = start();
		c.findViewById(R.id.deviceLoginTV).performClick();
		TestSupport.waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(c.isFinishing());
	}

	@Test
	public void logsInAgainWhenBackFromTheBackground() {
		// Seeds the phone and password a previous login would have stored, which the re-login
		// sends.
		buyer.edit().putString("phone", "13800000001").putString("password", "123456").commit();
		ActivityController<Screen> c = Robolectric.buildActivity(Screen.class).setup();
		Screen s = c.get();
		backFromBackground(c);
		TestSupport.waitFor(() -> s.answers.size() == 1);
		assertAnswer(s.answers.get(0), "emall.nologin.buyer.buyerService/collection/login");

		// a device login has no password: it logs in by the stored user id
		buyer.edit().putString("password", "").putBoolean("isDeviceLogin", true).putString("deviceBuyerId", "1001").commit();
		backFromBackground(c);
		TestSupport.waitFor(() -> s.answers.size() == 2);
		assertAnswer(s.answers.get(1), "emallapp.nologin.member.buyerService/collection/loginWithUserId");
	}

	/**
	 * The process is reported as cached while the screen pauses and stops, and as foreground by
	 * the time it restarts, which the return to the foreground needs. The order of these steps is
	 * what makes the screen see a return from the background.
	 */
	private void backFromBackground(ActivityController<Screen> c) {
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
		info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(info));
		c.pause().stop();
		info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		c.restart().start().resume();
	}

	/**
	 * Both logins must reach the expected service call with code 0, and both must name user 1001.
	 */
	private static void assertAnswer(Object[] answer, String call) {
		assertTrue((String) answer[0], ((String) answer[0]).endsWith("/service/rest/" + call));
		RemoteAccessResult r = (RemoteAccessResult) answer[1];
		assertEquals(0, r.getCode());
		assertEquals("1001", ((Map<?, ?>) r.getData()).get("id"));
	}
}
