/*
 * Drives the app from its splash screen inside Robolectric, playing the phone's part for an
 * activity stack that the app itself cannot manage in a unit-test runtime. start() loops for up to
 * 60 s of wall time. On each pass it idles the main looper and sleeps so background threads
 * progress, grants pending permission requests, opens what an activity started, taps agree on
 * YszcActivity, and removes finished activities through finishDone(). open() and finishDone() keep
 * the lists stack, callers and intents aligned index by index, which is how a finished activity's
 * result reaches the activity that started it. The run ends once MainActivity has stayed on top
 * with a web view showing a page, and print() dumps and pictures screens on the way.
 */
package com.zenviro.huahuoread;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenviro.huahuoread.ui.MainActivity;
import com.zenviro.huahuoread.ui.SplashActivity;
import com.zenviro.huahuoread.ui.YszcActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (./start.sh): launches the app from its launcher activity and plays the host's part only —
 * what the phone and a user do: it builds each activity the app starts, delivers results and permission answers
 * (allow), agrees on the privacy page, lets time pass, and prints and pictures each screen until MainActivity shows.
 * Named so the normal test run (surefire's *Test includes) leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = StartApp.PageWebView.class)
public class StartApp {
	/**
	 * Controllers in the order their activities were opened; the last one is the top, and index i
	 * here matches index i in callers and intents.
	 */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/**
	 * getLastRequestedPermission keeps returning the same request on later passes, so this list
	 * stops it being granted and delivered again each time.
	 */
	private final List<Object> answered = new ArrayList<>();
	/**
	 * Counter for the picture file names, giving 01, 02 and so on in the order screens were
	 * printed.
	 */
	private int shot;

	@Test
	public void start() throws Exception {
		// The book service must be running before the splash starts, since its requests go there.
		TestSupport.service();
		open(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class), null);
		// The deadline is wall time, but topSince below is Robolectric's uptime clock, which
		// advances only by idling: each pass adds 100 ms to it, whatever real time the pass takes.
		long end = System.currentTimeMillis() + 60000;
		long topSince = SystemClock.uptimeMillis();
		Activity shown = null;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS); // time passes
			Thread.sleep(20);                                                               // background work too
			Activity top = stack.get(stack.size() - 1).get();
			// A new top resets the dwell timer; the 500 ms and 1000 ms thresholds below both count
			// from here.
			if (top != shown) {
				shown = top;
				topSince = SystemClock.uptimeMillis();
			}
			if (top instanceof MainActivity) {
				String url = loadedUrl(top.getWindow().getDecorView());
				// With 100 ms of uptime per pass, MainActivity must stay on top for at least 11
				// passes and also have a web view that loaded a non-javascript URL before the run
				// succeeds.
				if (url != null && SystemClock.uptimeMillis() - topSince > 1000) {
					print(top, "URL: " + url);
					return;
				}
			}
			// Walks from the top down because an activity lower in the stack can still hold a
			// permission request or a started intent; the break after open() leaves the new top to
			// the next pass.
			for (int i = stack.size() - 1; i >= 0; i--) {
				Activity a = stack.get(i).get();
				ShadowActivity sa = shadowOf(a);
				ShadowActivity.PermissionsRequest req = sa.getLastRequestedPermission();
				if (req != null && !answered.contains(req)) {          // the permission prompt: allow
					answered.add(req);
					shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(req.requestedPermissions);
					int[] granted = new int[req.requestedPermissions.length];
					Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
					System.out.println("[host] allowed " + Arrays.toString(req.requestedPermissions));
					a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, granted);
				}
				// getNextStartedActivity removes the intent from the shadow's queue, so each
				// started intent is opened once.
				Intent next = sa.getNextStartedActivity();
				if (next != null) {
					// Only a screen that stayed on top for more than half a second is pictured, so
					// screens passed through quickly produce no output.
					if (a == top && SystemClock.uptimeMillis() - topSince > 500) {
						print(a, null);                                // the screen being left
					}
					open(next, a);
					break;
				}
			}
			Activity last = stack.get(stack.size() - 1).get();
			// last differs from top when an activity was opened on this pass, so agree is not
			// tapped on a page that was just covered; isFinishing keeps it from tapping a page
			// already on its way out.
			if (last == top && top instanceof YszcActivity && SystemClock.uptimeMillis() - topSince > 1000 && !top.isFinishing()) {
				print(top, null);                                      // the user reads the privacy page and agrees
				View agree = top.findViewById(R.id.btn_yszc_agree);
				System.out.println("[host] user taps \"" + ((TextView) agree).getText() + "\"");
				agree.performClick();
			}
			// Runs at the end of every pass, so an activity finished by a tap or a result leaves
			// the stack before the next pass reads the top.
			finishDone();
		}
		throw new AssertionError("MainActivity with a loaded page not reached in 60 s; top: " + stack.get(stack.size() - 1).get());
	}

	/**
	 * caller is the activity whose shadow queued the intent, or null for the first launch.
	 */
	private void open(Intent sent, Activity caller) throws ClassNotFoundException {
		Intent intent = sent;
		// A permission request shows up as a started activity; the loop already answered it, so
		// nothing is opened.
		if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
			return;                              // the permission prompt, answered above
		}
		if (intent.getComponent() == null) {   // implicit: the phone opens it if an activity of this app handles it
			android.content.pm.ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
			if (ri == null || !ri.activityInfo.packageName.equals(RuntimeEnvironment.getApplication().getPackageName())) {
				System.out.println("[host] no activity here handles " + intent);
				return;
			}
			// The resolved copy is used for building the activity, while sent stays as the app
			// sent it for the filterEquals match and for delivering the result.
			intent = new Intent(intent).setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
		}
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		boolean forResult = false;
		ShadowActivity.IntentForResult r;
		// Drains every for-result record the caller queued so stale ones cannot match a later
		// intent; the open counts as for a result if any record has a non-negative request code
		// and an intent equal to sent under filterEquals.
		while (caller != null && (r = shadowOf(caller).getNextStartedActivityForResult()) != null) {
			forResult |= r.requestCode >= 0 && r.intent.filterEquals(sent);
		}
		System.out.println("[host] starting " + cls.getSimpleName() + (forResult ? " for a result" : ""));
		ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		// The covered activity is paused before the new one is set up and stopped after it, as
		// when one screen covers another. A finishing one is skipped because finishDone() will
		// pause, stop and destroy it.
		if (below != null && !below.get().isFinishing()) below.pause();
		stack.add(Robolectric.buildActivity(cls, intent).setup());
		if (below != null && !below.get().isFinishing()) below.stop();
		// A null entry means that no result is delivered when this activity finishes.
		callers.add(forResult ? caller : null);
		intents.add(sent);
	}

	private final List<Activity> callers = new ArrayList<>();
	private final List<Intent> intents = new ArrayList<>();

	/** Finished activities leave the stack; one started for a result hands its result to the activity that started it. */
	private void finishDone() {
		// Going from the top down means that removing index i leaves the lower indices still to be
		// visited unchanged.
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = stack.get(i);
			Activity a = c.get();
			if (!a.isFinishing()) continue;
			// Must be read before the removal, which changes the stack size.
			boolean wasTop = i == stack.size() - 1;
			c.pause().stop().destroy();
			stack.remove(i);
			Activity caller = callers.remove(i);
			Intent sent = intents.remove(i);
			// The result goes back only to a caller that is still alive. The intent is passed as
			// sent so the caller's shadow can match it to the request it made.
			if (caller != null && !caller.isFinishing()) {
				ShadowActivity sa = shadowOf(a);
				System.out.println("[host] result " + sa.getResultCode() + " from " + a.getClass().getSimpleName() + " to " + caller.getClass().getSimpleName());
				shadowOf(caller).receiveResult(sent, sa.getResultCode(), sa.getResultIntent());
			}
			// Only losing the top brings the activity below back. For example, stack [Splash,
			// Yszc] with Yszc finishing leaves Splash, which is restarted and resumed.
			if (wasTop && !stack.isEmpty()) {
				stack.get(stack.size() - 1).restart().resume();
			}
		}
	}

	private void print(Activity a, String extra) throws Exception {
		View root = a.getWindow().getDecorView();
		System.out.println("==== screen: " + a.getClass().getName());
		List<String> texts = new ArrayList<>();
		texts(root, texts);
		for (String t : texts) System.out.println("  " + t);
		if (extra != null) System.out.println("  " + extra);
		File dir = new File("target/screens");
		dir.mkdirs();
		// createBitmap rejects a zero width or height, which a root that was never laid out would
		// have, so each side is at least 1.
		Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		// For example, the third picture taken, of MainActivity, is saved as 03-MainActivity.png.
		File f = new File(dir, String.format("%02d-%s.png", ++shot, a.getClass().getSimpleName()));
		try (FileOutputStream out = new FileOutputStream(f)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  picture: " + f.getPath());
	}

	private static void texts(View v, List<String> out) {
		// isShown is false for a hidden view or one under a hidden ancestor, so returning here
		// drops the whole subtree.
		if (!v.isShown()) return;
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.toString().trim().length() > 0) {
				String s = t.toString().trim().replace('\n', ' ');
				// Text is trimmed, its newlines become spaces and it is cut at 160 characters with
				// an ellipsis; buttons get a tag.
				out.add((v instanceof android.widget.Button ? "[button] " : "") + (s.length() > 160 ? s.substring(0, 160) + "…" : s));
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
		}
	}

	/** The phone's web view: javascript: loads run script on the page, they don't navigate; others show a page. */
	@org.robolectric.annotation.Implements(android.webkit.WebView.class)
	public static class PageWebView extends org.robolectric.shadows.ShadowWebView {
		/**
		 * The last non-javascript URL loaded, or null if no such load has happened.
		 */
		String page;

		@Override
		@org.robolectric.annotation.Implementation
		protected void loadUrl(String url, java.util.Map<String, String> headers) {
			// The super call keeps ShadowWebView's own record of loads as well.
			super.loadUrl(url, headers);
			if (url != null && !url.startsWith("javascript:")) page = url;
		}
	}

	private static String loadedUrl(View v) {
		// The cast holds because the class-level Config installs PageWebView as the WebView
		// shadow; a web view with no page gives null, and the search then goes on to the following
		// siblings.
		if (v instanceof android.webkit.WebView) return ((PageWebView) org.robolectric.shadow.api.Shadow.extract(v)).page;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String u = loadedUrl(((ViewGroup) v).getChildAt(i));
				if (u != null) return u;
			}
		}
		return null;
	}
}
