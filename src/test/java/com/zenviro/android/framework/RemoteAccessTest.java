/*
 * Robolectric tests of RemoteAccess, Global and LocalStorage against the TestSupport book service,
 * plus a local HttpServer recorder for requests that need inspecting. Calls are asynchronous: the
 * callback appends results and file paths to thread-safe lists, and next and file poll those lists
 * for a new entry. The response cache is the SQLite table remote_cach in remoteaccess.db3 under
 * Global.dbPath, which tests age or rewrite with SQL. The session cookie is kept in the "NetInfo"
 * preferences, and setUp saves Global's static paths and context so tearDown can restore them.
 */
package com.zenviro.android.framework;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.sun.net.httpserver.HttpServer;
import com.zenviro.android.framework.domain.RemoteAccessResult;
import com.zenviro.android.framework.interfaces.RemoteAccessCallbackInterface;
import com.zenviro.huahuoread.TestSupport;
import com.zenviro.huahuoread.ui.LoginActivity;

import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The remote access layer as the screens use it, against the stand-in book service. */
@RunWith(RobolectricTestRunner.class)
public class RemoteAccessTest {
	// the login path the splash hands to Global.init
	private static final String LOGIN = "http://www.sample-reader.example/service/rest/emall.nologin.buyer.buyerService/collection/login";
	private static final String REST = "http://www.bookapp.example/service/rest/";
	private static final String SAVE = REST + "rs.File/collection/saveBase64File"; // not "nologin": checks the session
	private static final String PHONE = "13800000001", PASS = "123456";

	private Application app;
	private String filePath0, dbPath0;
	private Context context0;
	private HttpServer server;
	/**
	 * The recorder's handler thread appends here, so this uses a copy-on-write list.
	 */
	private final List<String> seen = new CopyOnWriteArrayList<>();
	/**
	 * The callback appends from worker threads while the test thread polls.
	 */
	private final List<RemoteAccessResult> results = new CopyOnWriteArrayList<>();
	private final List<String> files = new CopyOnWriteArrayList<>();
	private final RemoteAccessCallbackInterface callback = new RemoteAccessCallbackInterface() {
		public void onRemoteAccessResult(String url, RemoteAccessResult r) {
			results.add(r);
		}

		public void onRemoteAccessFile(String url, String fileId, String path) {
			files.add(path);
		}
	};

	@Before
	public void setUp() {
		TestSupport.service();
		filePath0 = Global.filePath;
		dbPath0 = Global.dbPath;
		context0 = Global.context;
		app = RuntimeEnvironment.getApplication();
		Global.init(app, LOGIN);
	}

	@After
	public void tearDown() {
		Global.filePath = filePath0;
		Global.dbPath = dbPath0;
		Global.context = context0;
		if (server != null) server.stop(0);
	}

	/** A server beside the book service: notes each request as "METHOD uri body" and answers 200 with the given body. */
	private String recorder(String answer) throws IOException {
		// Port 0 lets the system pick a free port. The bind address can be overridden with the
		// bookservice.address property.
		server = HttpServer.create(new InetSocketAddress(System.getProperty("bookservice.address", "127.0.0.1"), 0), 0);
		server.createContext("/", ex -> {
			seen.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			byte[] b = answer.getBytes(StandardCharsets.UTF_8);
			// Length -1 tells HttpServer there is no body; 0 would mean a chunked body.
			ex.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		server.start();
		// Callers append a path to this base url.
		return "http://www.bookapp.example:" + server.getAddress().getPort() + "/";
	}

	private RemoteAccessResult next(Runnable call) {
		// Counting before the call means the returned entry is the one this call added, not a
		// result of an earlier call. This assumes one call in flight at a time.
		int n = results.size();
		call.run();
		TestSupport.waitFor(() -> results.size() > n);
		return results.get(n);
	}

	private static List<BasicNameValuePair> params(String... kv) {
		List<BasicNameValuePair> l = new ArrayList<>();
		// Builds pairs from alternating name and value arguments; an odd count throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < kv.length; i += 2) {
			l.add(new BasicNameValuePair(kv[i], kv[i + 1]));
		}
		return l;
	}

	/** MainActivity's picture save through the cached POST: every real call stores a new file, so a new id. */
	private RemoteAccessResult save(RemoteAccess ra, Class<?> tclass, String limit) {
		return next(() -> ra.remoteGet(SAVE, params("picData", "YWJj", "fileName", "a.png"), tclass, limit, callback));
	}

	private void sql(String sql, Object... args) {
		// Opens the cache database file directly, outside RemoteAccess, and closes it after each
		// statement.
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(Global.dbPath + "remoteaccess.db3", null);
		db.execSQL(sql, args);
		db.close();
	}

	private void ageCache(long seconds) {
		// Backdates every cache row's createtime by the given seconds, in the same text form, so
		// limits can be tested without waiting. For example, 7200 makes every row two hours old.
		sql("update remote_cach set createtime = ?", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date(System.currentTimeMillis() - seconds * 1000)));
	}

	private String session() {
		return app.getSharedPreferences("NetInfo", 0).getString("JSESSIONID", "");
	}

	private void staleSession() {
		// Stores a cookie the service does not know, so the next session-checked call gets code 1.
		app.getSharedPreferences("NetInfo", 0).edit().putString("JSESSIONID", "STALE").commit();
	}

	private long broadcasts(String action) {
		// Counts broadcasts with the app-prefixed action that are limited to this package.
		return shadowOf(app).getBroadcastIntents().stream()
				.filter(i -> ("com.zenviro.huahuoread." + action).equals(i.getAction()) && app.getPackageName().equals(i.getPackage())).count();
	}

	/** NotLoginReceiver has opened the login screen, as a new task (it starts it from a receiver). */
	private void loginOpened() {
		Intent login = shadowOf(app).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// Checks only the NEW_TASK bit; other flags may also be set.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	@Test
	public void remoteGetAnswersFromItsCacheWithinTheTimeLimit() {
		RemoteAccess ra = new RemoteAccess(app);
		Object first = save(ra, null, null).getData(); // no time limit: asks the service and stores the answer
		assertTrue(String.valueOf(first), ((String) first).startsWith("{\"id\":"));
		// Each limit from 30 seconds to 2 days returns the stored answer, because the entry was
		// written moments ago. "0s" expires it at once and stores a new one.
		for (String limit : new String[]{"30s", "5m", "1h", "2d"}) {
			assertEquals(limit, first, save(ra, null, limit).getData());
		}
		Object zero = save(ra, null, "0s").getData();
		assertNotEquals(first, zero);
		Object second = save(ra, null, "0").getData(); // "0" as the methods' notes give it: no cache
		assertNotEquals(zero, second);
		// Cache entries are keyed by url and parameters together.
		Object other = next(() -> ra.remoteGet(SAVE, params("picData", "YWJj", "fileName", "b.png"), null, "1h", callback)).getData();
		assertNotEquals("other parameters are another entry", second, other);
		// After two hours of backdating, a 2d limit still hits. A 1h limit misses, asks the
		// service and replaces the entry, which 5m then returns.
		ageCache(2 * 3600);
		assertEquals(second, save(ra, null, "2d").getData());
		Object third = save(ra, null, "1h").getData(); // expired: asks again and stores the new answer
		assertNotEquals(second, third);
		assertEquals(third, save(ra, null, "5m").getData());
	}

	@Test
	public void remoteGetParsesDataByItsClass() {
		RemoteAccess ra = new RemoteAccess(app);
		// Data is parsed into the given class, and a JSON array string becomes a List of that
		// class. A null class leaves the data as raw text.
		RemoteAccessResult map = save(ra, java.util.HashMap.class, null);
		assertEquals(0, map.getCode());
		assertTrue(((Map<?, ?>) map.getData()).get("id") instanceof String);
		// Rewriting the cached row feeds chosen JSON through the cache path; data holds an escaped
		// JSON array string.
		sql("update remote_cach set data = ?", "{\"code\":0,\"message\":\"ok\",\"data\":\"[{\\\"id\\\":\\\"7\\\"},{\\\"id\\\":\\\"8\\\"}]\"}");
		List<?> list = (List<?>) save(ra, java.util.HashMap.class, "1h").getData();
		assertEquals(2, list.size());
		assertEquals("8", ((Map<?, ?>) list.get(1)).get("id"));
		assertEquals("[{\"id\":\"7\"},{\"id\":\"8\"}]", save(ra, null, "1h").getData());
	}

	@Test
	public void codeOneLogsInAgainWithTheSavedUserAndRepeatsTheCall() {
		new LocalStorage(app).saveUserInfo(PHONE, PASS);
		RemoteAccess ra = new RemoteAccess(app);
		staleSession(); // the stale cookie is sent and the service answers code 1
		// The POST sends the stale cookie and gets code 1. RemoteAccess then logs in with the
		// saved phone and password, stores the new 32-hex-digit session id and repeats the call,
		// so the callback sees code 0.
		RemoteAccessResult post = next(() -> ra.remoteAccess(SAVE, params("picData", "YWJj", "fileName", "a.png"), callback));
		assertEquals(post.getMessage(), 0, post.getCode());
		assertTrue(session(), session().matches("[0-9A-F]{32}"));
		staleSession();
		RemoteAccessResult get = next(() -> ra.remoteAccess(SAVE + "?picData=YWJj&fileName=b.png", callback));
		assertEquals(get.getMessage(), 0, get.getCode());
		assertTrue(session().matches("[0-9A-F]{32}"));
		// Each call reports once, because the failed first attempt never reaches the callback.
		assertEquals(2, results.size());
	}

	@Test
	public void loggingInAgainPostsThePhoneAndPasswordAsAForm() throws IOException {
		new LocalStorage(app).saveUserInfo(PHONE, PASS);
		// Points the stored loginUrl at the recorder, which accepts any login with code 0.
		app.getSharedPreferences("NetInfo", 0).edit().putString("loginUrl", recorder("{\"code\":0}") + "login").commit();
		RemoteAccess ra = new RemoteAccess(app);
		staleSession();
		assertEquals(0, next(() -> ra.remoteAccess(SAVE, params("picData", "YWJj", "fileName", "a.png"), callback)).getCode());
		// The login is a form POST of phone then loginPass, and it is the only request the
		// recorder sees.
		assertEquals(Arrays.asList("POST /login phone=" + PHONE + "&loginPass=" + PASS), seen);
	}

	@Test
	public void anEmptyAnswerFailsTheCallAndLaterCallsStillRun() throws IOException {
		RemoteAccess ra = new RemoteAccess(app);
		String empty = recorder("");
		// An empty body gives code -1 to the callback, and the next call still completes.
		assertEquals(-1, next(() -> ra.remoteAccess(empty + "save", params("a", "b"), callback)).getCode());
		assertEquals(0, save(ra, null, null).getCode());
	}

	@Test
	public void withNoLoginUrlStoredNoCallCountsAsTheLogin() {
		new LocalStorage(app).saveUserInfo(PHONE, PASS);
		app.getSharedPreferences("NetInfo", 0).edit().remove("loginUrl").commit();
		RemoteAccess ra = new RemoteAccess(app);
		Object first = save(ra, null, null).getData();
		assertEquals(first, save(ra, null, "1h").getData()); // cached as any call
		next(() -> ra.remoteAccess(SAVE, params("picData", "YWJj", "fileName", "b.png"), callback));
		next(() -> ra.remoteAccess(SAVE + "?picData=YWJj&fileName=c.png", callback));
		// None of these calls overwrites the saved password.
		assertEquals(PASS, new LocalStorage(app).getUserInfo().get("loginPass"));
	}

	@Test
	public void codeOneWithNoWorkingLoginOpensTheLoginScreenAndRemoteGetGivesMinusOne() {
		RemoteAccess ra = new RemoteAccess(app);
		staleSession();
		// No callback result is expected here, so the test waits for the NOTLOGIN broadcast
		// instead.
		ra.remoteAccess(SAVE, params("picData", "YWJj", "fileName", "a.png"), callback);
		TestSupport.waitFor(() -> broadcasts("NOTLOGIN") == 1);   // no saved user
		loginOpened();
		new LocalStorage(app).saveUserInfo(PHONE, "wrong");
		staleSession();
		ra.remoteAccess(SAVE + "?picData=YWJj&fileName=a.png", callback);
		TestSupport.waitFor(() -> broadcasts("NOTLOGIN") == 2);   // the saved user's login fails
		loginOpened();
		staleSession();
		// With a stale session and a failing login, remoteGet reports -1, and this is the only
		// result the callback has received.
		RemoteAccessResult r = save(ra, null, null);
		assertEquals(-1, r.getCode());
		assertEquals("no answer for the calls that broadcast NOTLOGIN", 1, results.size());
	}

	@Test
	public void httpErrorsAreBroadcastAndToasted() {
		// Port 1 refuses the connection, which gives the network toast. The unknown nologin path
		// gives the 404 toast.
		new RemoteAccess(app).remoteAccess("http://www.bookapp.example:1/service/rest/nothing", callback);
		TestSupport.waitFor(() -> "无法连接服务器，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		new RemoteAccess(app).remoteGet(REST + "emall.nologin.basis.basisService/collection/nothing", null, callback);
		TestSupport.waitFor(() -> "http请求异常，状态码：404".equals(ShadowToast.getTextOfLatestToast()));
		Intent last = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals("com.zenviro.huahuoread.HTTPERROR", last.getAction());
		assertEquals(2, broadcasts("HTTPERROR"));
		// HTTP errors go only to broadcasts and toasts, never to the callback.
		assertTrue(results.isEmpty());
	}

	@Test
	public void remoteAccessGetAndPostKeepTheLoginsSession() {
		RemoteAccess ra = new RemoteAccess(app);
		RemoteAccessResult get = next(() -> ra.remoteAccess(REST + "emall.nologin.basis.basisService/collection/getNewAppHtml?version=0.0.1&appType=1", callback));
		assertEquals(0, get.getCode());
		assertTrue((String) get.getData(), ((String) get.getData()).contains("\"isHasNew\":true"));
		// A successful login call saves the phone and password in LocalStorage and keeps the new
		// session cookie.
		RemoteAccessResult login = next(() -> ra.remoteAccess(LOGIN, params("phone", PHONE, "loginPass", PASS), callback));
		assertEquals(login.getMessage(), 0, login.getCode());
		assertEquals(PHONE, new LocalStorage(app).getUserInfo().get("phone"));
		String sid = session();
		assertTrue(sid, sid.matches("[0-9A-F]{32}"));
		assertEquals(0, save(ra, null, null).getCode()); // the kept cookie is one the service knows (a stale one gives -1)
		new LocalStorage(app).clearUserInfo();
		// A login sent by GET with query parameters also saves the user and starts a new session.
		assertEquals(0, next(() -> ra.remoteAccess(LOGIN + "?phone=" + PHONE + "&loginPass=" + PASS, callback)).getCode());
		assertEquals(PASS, new LocalStorage(app).getUserInfo().get("loginPass"));
		assertNotEquals(sid, session());
	}

	@Test
	public void remoteGetFileDownloadsIntoFilePathAndKeepsFreshFiles() throws Exception {
		RemoteAccess ra = new RemoteAccess(app);
		// The expected bytes come from the service's own data file, read relative to the working
		// directory.
		byte[] png = Files.readAllBytes(Paths.get("stubs/bookservice/data/files/4.png"));
		String path = file(ra, "4", "1h");
		assertEquals(Environment.getExternalStorageDirectory() + "/com.zenviro.huahuoread/cache/4.png", path);
		assertArrayEquals(png, Files.readAllBytes(Paths.get(path)));
		// Overwriting the file shows whether a later call downloaded again or used the file
		// already on disk.
		Files.write(Paths.get(path), "cached".getBytes(StandardCharsets.UTF_8));
		assertEquals(path, file(ra, "4", "1h")); // younger than the limit: from the cache
		assertEquals("cached", new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
		file(ra, "4", "0s");
		assertArrayEquals(png, Files.readAllBytes(Paths.get(path)));
		Files.write(Paths.get(path), "cached".getBytes(StandardCharsets.UTF_8));
		// Backdating the modification time to two hours ago makes a 1h limit download again, so
		// freshness is judged by the file's time.
		new File(path).setLastModified(System.currentTimeMillis() - 2 * 3600 * 1000L);
		assertEquals(path, file(ra, "4", "1h")); // older than the limit: downloaded again
		assertArrayEquals(png, Files.readAllBytes(Paths.get(path)));
		// An unknown id reports a null path and leaves no file, so the directory holds only 4.png.
		assertNull(file(ra, "999", null));
		assertEquals(Arrays.asList("4.png"), Arrays.asList(new File(Global.filePath).list()));
	}

	private String file(RemoteAccess ra, String id, String limit) {
		// Returns the path the callback reports for this call, or null when nothing could be
		// downloaded.
		int n = files.size();
		ra.remoteGetFile("pic" + id, REST + "tk.File/", null, id, limit, callback);
		TestSupport.waitFor(() -> files.size() > n);
		return files.get(n);
	}
}
