// Stand-in for the book service the app calls (the www.*.example hosts; stubs/hosts maps them to 127.0.0.1):
// a small HTTP server answering those calls from the state in stubs/bookservice/data/ and in memory.
package bookservice;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class BookService {
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final String[] USER_FIELDS = {"id", "phone", "contactPhone", "name", "gender", "mac", "buildingId", "companyId"};

	private final Path dataDir;
	private final List<JsonObject> users = new ArrayList<>();
	private final JsonObject release, h5;
	private final JsonArray ebooks;
	private final Map<String, String> fileNames = new HashMap<>();   // id -> stored name ("<id>.<ext>")
	private final Map<String, byte[]> fileBytes = new HashMap<>();
	private final Map<String, String> sessions = new HashMap<>();    // JSESSIONID -> user id
	private final Map<String, Map<String, JsonObject>> shelves = new HashMap<>(); // buyerId -> ebookId -> entry
	private final String h5ZipId;
	private int nextFileId = 1;

	private BookService(int port) throws IOException {
		dataDir = Paths.get(System.getProperty("bookservice.data", "stubs/bookservice/data"));
		for (JsonElement u : readJson("users.json").getAsJsonArray()) users.add(u.getAsJsonObject());
		release = readJson("release.json").getAsJsonObject();
		h5 = readJson("h5.json").getAsJsonObject();
		ebooks = readJson("ebooks.json").getAsJsonArray();
		File[] stored = dataDir.resolve("files").toFile().listFiles();
		for (File f : stored == null ? new File[0] : stored) {
			String id = f.getName().substring(0, f.getName().indexOf('.'));
			putFile(id, f.getName(), f.isDirectory() ? zip(f.toPath(), null) : Files.readAllBytes(f.toPath()));
		}
		String version = h5.get("version").getAsString();
		h5ZipId = storeFile(".zip", zip(dataDir.resolve(h5.get("dir").getAsString()), ("v" + version).getBytes(StandardCharsets.UTF_8)));
		HttpServer server = HttpServer.create(new InetSocketAddress(System.getProperty("bookservice.address", "127.0.0.1"), port), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", this::handle);
		server.start();
	}

	public static BookService start(int port) {
		try {
			return new BookService(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Removes a user (such as the account a device login created) and that user's shelf. */
	public synchronized void removeUser(String id) {
		users.removeIf(u -> u.get("id").getAsString().equals(id));
		shelves.remove(id);
	}

	/** Publishes a release and an H5 bundle (for tests); a null zip is built from the h5 folder with the new ver.txt. */
	public synchronized void publish(int versions, int leastVersion, String description, String h5Version, byte[] zip) throws IOException {
		release.addProperty("versions", versions);
		release.addProperty("leastVersion", leastVersion);
		release.addProperty("description", description);
		h5.addProperty("version", h5Version);
		putFile(h5ZipId, fileNames.get(h5ZipId), zip != null ? zip : zip(dataDir.resolve(h5.get("dir").getAsString()), ("v" + h5Version).getBytes(StandardCharsets.UTF_8)));
	}

	private JsonElement readJson(String name) throws IOException {
		return JsonParser.parseString(new String(Files.readAllBytes(dataDir.resolve(name)), StandardCharsets.UTF_8));
	}

	/** Zips a folder (an epub's "mimetype" goes first, stored); extraVer, when given, is added as ver.txt. */
	private static byte[] zip(Path dir, byte[] extraVer) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try (ZipOutputStream zos = new ZipOutputStream(bos); Stream<Path> walk = Files.walk(dir)) {
			List<Path> paths = new ArrayList<>();
			walk.filter(Files::isRegularFile).sorted().forEach(paths::add);
			paths.sort((a, b) -> Boolean.compare(!a.getFileName().toString().equals("mimetype"), !b.getFileName().toString().equals("mimetype")));
			for (Path p : paths) {
				byte[] b = Files.readAllBytes(p);
				ZipEntry e = new ZipEntry(dir.relativize(p).toString().replace(File.separatorChar, '/'));
				if (p.getFileName().toString().equals("mimetype")) {
					CRC32 crc = new CRC32();
					crc.update(b);
					e.setMethod(ZipEntry.STORED);
					e.setSize(b.length);
					e.setCrc(crc.getValue());
				}
				zos.putNextEntry(e);
				zos.write(b);
				zos.closeEntry();
			}
			if (extraVer != null) {
				zos.putNextEntry(new ZipEntry("ver.txt"));
				zos.write(extraVer);
				zos.closeEntry();
			}
		}
		return bos.toByteArray();
	}

	private synchronized void putFile(String id, String name, byte[] bytes) {
		fileNames.put(id, name);
		fileBytes.put(id, bytes);
		nextFileId = Math.max(nextFileId, Integer.parseInt(id) + 1);
	}

	/** Stores bytes under a new id; ext is the name's extension (".jpg"), taken from the given file name. */
	private synchronized String storeFile(String fileName, byte[] bytes) {
		String id = String.valueOf(nextFileId);
		int dot = fileName.lastIndexOf('.');
		putFile(id, id + (dot >= 0 ? fileName.substring(dot) : ""), bytes);
		return id;
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			if (path.contains("/tk.File/")) {
				serveFile(ex, path.substring(path.lastIndexOf('/') + 1));
				return;
			}
			Map<String, String> p = new HashMap<>();
			parseForm(ex.getRequestURI().getRawQuery(), p);
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				parseForm(new String(body, StandardCharsets.UTF_8), p);
			}
			String call = path.substring(path.lastIndexOf('/') + 1);
			String cookie = sessionCookie(ex);
			synchronized (this) {
				if (!path.contains("nologin") && !call.equals("uploadByApp") && cookie != null && !sessions.containsKey(cookie)) {
					reply(ex, 1, "未登录或登录已过期", null);
					return;
				}
				switch (call) {
					case "login": login(ex, p); break;
					case "loginWithDevice": loginWithDevice(ex, p); break;
					case "loginWithUserId": loginWithUserId(ex, p); break;
					case "getNewApp": getNewApp(ex, p); break;
					case "getNewAppHtml": getNewAppHtml(ex, p); break;
					case "addBookShelf": addBookShelf(ex, p); break;
					case "saveBase64File": saveBase64File(ex, p); break;
					case "uploadByApp": uploadByApp(ex, p, body); break;
					case "getEbookGoodsByIdAndShare": getEbookGoodsByIdAndShare(ex, p); break;
					default: send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
				}
			}
		} finally {
			ex.close();
		}
	}

	private static void parseForm(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	private static String sessionCookie(HttpExchange ex) {
		List<String> cookies = ex.getRequestHeaders().get("Cookie");
		if (cookies == null) return null;
		for (String line : cookies) {
			for (String c : line.split(";")) {
				String t = c.trim();
				if (t.startsWith("JSESSIONID=")) return t.substring("JSESSIONID=".length());
			}
		}
		return null;
	}

	private static void send(HttpExchange ex, int status, String contentType, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}

	/** The envelope the callers parse: data is JSON text inside a string. */
	private static void reply(HttpExchange ex, int code, String message, Object data) throws IOException {
		Map<String, Object> env = new LinkedHashMap<>();
		env.put("code", code);
		env.put("message", message);
		if (data != null) env.put("data", GSON.toJson(data));
		send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
	}

	private static String param(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null ? "" : v.trim();
	}

	private String baseUrl(HttpExchange ex) {
		return "http://" + ex.getRequestHeaders().getFirst("Host") + "/service/rest/tk.File/";
	}

	// ---- calls ----

	private JsonObject findUser(String field, String value) {
		for (JsonObject u : users) {
			if (!value.isEmpty() && u.has(field) && u.get(field).getAsString().equals(value)) return u;
		}
		return null;
	}

	/** Starts a session for the user and answers with the fields the login screen reads. */
	private void loggedIn(HttpExchange ex, JsonObject user, String mac) throws IOException {
		if (!mac.isEmpty()) user.addProperty("mac", mac);
		String sid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
		sessions.put(sid, user.get("id").getAsString());
		ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + sid + "; Path=/");
		Map<String, String> out = new LinkedHashMap<>();
		for (String f : USER_FIELDS) out.put(f, user.has(f) ? user.get(f).getAsString() : "");
		reply(ex, 0, "登录成功", out);
	}

	private void login(HttpExchange ex, Map<String, String> p) throws IOException {
		String phone = param(p, "phone"), pass = param(p, "loginPass");
		if (phone.isEmpty() || pass.isEmpty()) {
			reply(ex, -1, "手机号和密码不能为空", null);
			return;
		}
		JsonObject user = findUser("phone", phone);
		if (user == null) reply(ex, -1, "该手机号未注册", null);
		else if (!user.get("password").getAsString().equals(pass)) reply(ex, -1, "密码错误", null);
		else loggedIn(ex, user, param(p, "mac"));
	}

	/** One-touch login: the device's account, created on its first use. */
	private void loginWithDevice(HttpExchange ex, Map<String, String> p) throws IOException {
		String deviceId = param(p, "deviceId");
		if (deviceId.isEmpty()) {
			reply(ex, -1, "无法获取设备标识", null);
			return;
		}
		JsonObject user = findUser("deviceId", deviceId);
		if (user == null) {
			int max = 0;
			for (JsonObject u : users) max = Math.max(max, Integer.parseInt(u.get("id").getAsString()));
			user = new JsonObject();
			String id = String.valueOf(max + 1);
			for (String f : USER_FIELDS) user.addProperty(f, "");
			user.addProperty("id", id);
			user.addProperty("name", "用户" + id);
			user.addProperty("password", "");
			user.addProperty("deviceId", deviceId);
			users.add(user);
		}
		loggedIn(ex, user, param(p, "mac"));
	}

	private void loginWithUserId(HttpExchange ex, Map<String, String> p) throws IOException {
		JsonObject user = findUser("id", param(p, "id"));
		if (user == null) reply(ex, -1, "用户不存在", null);
		else loggedIn(ex, user, param(p, "mac"));
	}

	/** The latest release; when the caller names its version, only if the release is newer. */
	private void getNewApp(HttpExchange ex, Map<String, String> p) throws IOException {
		String os = param(p, "osType"), app = param(p, "appType"), asked = param(p, "versions");
		if ((!os.isEmpty() && !os.equalsIgnoreCase(release.get("osType").getAsString()))
				|| (!app.isEmpty() && !app.equals(release.get("appType").getAsString()))) {
			reply(ex, -1, "没有找到该应用的版本信息", null);
			return;
		}
		int versions = release.get("versions").getAsInt(), least = release.get("leastVersion").getAsInt();
		int have = asked.matches("-?\\d+") ? Integer.parseInt(asked) : Integer.MIN_VALUE;
		if (have != Integer.MIN_VALUE && versions <= have) {
			reply(ex, -1, "当前已是最新版本", null);
			return;
		}
		Map<String, Object> out = new LinkedHashMap<>();
		out.put("versions", versions);
		out.put("leastVersion", least);
		out.put("downloadUrl", baseUrl(ex) + release.get("apkFile").getAsString());
		out.put("description", release.get("description").getAsString());
		out.put("isForce", have != Integer.MIN_VALUE && have < least);
		reply(ex, 0, "成功", out);
	}

	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int c = Integer.compare(num(x, i), num(y, i));
			if (c != 0) return c;
		}
		return 0;
	}

	private static int num(String[] parts, int i) {
		String d = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
		return d.isEmpty() ? 0 : Integer.parseInt(d);
	}

	private void getNewAppHtml(HttpExchange ex, Map<String, String> p) throws IOException {
		String have = param(p, "version");
		byte[] zip = fileBytes.get(h5ZipId);
		Map<String, Object> out = new LinkedHashMap<>();
		out.put("version", h5.get("version").getAsString());
		out.put("isHasNew", compareVersions(h5.get("version").getAsString(), have) > 0);
		out.put("isForceUpdate", compareVersions(h5.get("leastVersion").getAsString(), have) > 0);
		out.put("zipFile", baseUrl(ex) + h5ZipId);
		out.put("zipSize", String.format(Locale.ROOT, "%.2f", Math.ceil(zip.length / 10485.76) / 100));
		reply(ex, 0, "成功", out);
	}

	private void addBookShelf(HttpExchange ex, Map<String, String> p) throws IOException {
		String buyerId = param(p, "buyerId"), ebookId = param(p, "ebookId");
		if (ebookId.isEmpty()) {
			reply(ex, -1, "图书编号不能为空", null);
			return;
		}
		if (findUser("id", buyerId) == null) {
			reply(ex, -1, "用户不存在", null);
			return;
		}
		JsonObject entry = new JsonObject();
		for (String f : Arrays.asList("ebookId", "url", "ebookTitle", "buyerId", "type")) entry.addProperty(f, param(p, f));
		Map<String, JsonObject> shelf = shelves.computeIfAbsent(buyerId, k -> new LinkedHashMap<>());
		boolean had = shelf.put(ebookId, entry) != null;
		entry.addProperty("count", shelf.size());
		reply(ex, 0, had ? "书架中已有此书，已更新" : "已加入书架", entry);
	}

	private void saveBase64File(HttpExchange ex, Map<String, String> p) throws IOException {
		byte[] bytes;
		try {
			String data = param(p, "picData");
			bytes = Base64.getMimeDecoder().decode(data.substring(data.indexOf(',') + 1));
		} catch (IllegalArgumentException e) {
			bytes = new byte[0];
		}
		if (bytes.length == 0) {
			reply(ex, -1, "图片数据为空或格式错误", null);
			return;
		}
		reply(ex, 0, "保存成功", Map.of("id", storeFile(param(p, "fileName"), bytes)));
	}

	/** The file as HttpAssist sends it: the one part of a multipart/form-data body (nothing when the body is not one); any other body as it is. */
	private void uploadByApp(HttpExchange ex, Map<String, String> p, byte[] body) throws IOException {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			String boundary = type.substring(type.indexOf("boundary=") + "boundary=".length());
			String text = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
			int start = text.indexOf("\r\n\r\n") + 4, end = text.lastIndexOf("\r\n--" + boundary + "--\r\n");
			body = text.startsWith("--" + boundary + "\r\n") && start >= 4 && end >= start ? Arrays.copyOfRange(body, start, end) : new byte[0];
		}
		if (body.length == 0) reply(ex, -1, "上传文件为空", null);
		else reply(ex, 0, "上传成功", Map.of("id", storeFile(param(p, "fileName"), body)));
	}

	private void getEbookGoodsByIdAndShare(HttpExchange ex, Map<String, String> p) throws IOException {
		String id = param(p, "id");
		for (JsonElement e : ebooks) {
			if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
				reply(ex, 0, "成功", e);
				return;
			}
		}
		reply(ex, -1, "没有找到该图书", null);
	}

	private void serveFile(HttpExchange ex, String id) throws IOException {
		String name;
		byte[] bytes;
		synchronized (this) {
			name = fileNames.get(id);
			bytes = fileBytes.get(id);
		}
		if (name == null) {
			send(ex, 404, "text/plain; charset=UTF-8", "文件不存在".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "";
		String type;
		switch (ext) {
			case "jpg": case "jpeg": type = "image/jpeg"; break;
			case "png": type = "image/png"; break;
			case "gif": type = "image/gif"; break;
			case "bmp": type = "image/bmp"; break;
			case "apk": type = "application/vnd.android.package-archive"; break;
			case "zip": type = "application/zip"; break;
			case "epub": type = "application/epub+zip"; break;
			case "pdf": type = "application/pdf"; break;
			case "txt": type = "text/plain; charset=UTF-8"; break;
			default: type = "application/octet-stream";
		}
		ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + name + "\"");
		send(ex, 200, type, bytes);
	}
}
