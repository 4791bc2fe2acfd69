package com.zenviro.huahuoread;

import android.content.pm.PackageInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import bookservice.BookService;

/** Shared by the tests: the stand-in book service on port 80 (reached through stubs/hosts), and waiting for work. */
public final class TestSupport {
	private static BookService service;

	private TestSupport() {
	}

	/** Starts the book service once for this test JVM. */
	public static synchronized BookService service() {
		if (service == null) {
			service = BookService.start(80);
		}
		return service;
	}

	/** Installs an (empty) app package, as a phone with that app has it. */
	public static void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** Runs the main looper until the condition holds (background threads get time too), at most 20 s. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached in 20 s");
			}
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		ShadowLooper.idleMainLooper();
	}
}
