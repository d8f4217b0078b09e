package com.dalvolor.course.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the app's backend, which can't be had: a small HTTP server on 127.0.0.1 with its state in memory,
 * seeded from seed.json beside this class. startShared() points the JVM's http.proxyHost/http.proxyPort at it, so
 * every http://<any host>/... request of the app lands here and is routed by path only:
 * - /interface/index/app_key/<KEY>/c/Models_Interface_<Controller>/m/<method>: the API of shared/API.md. Parameters come from the
 *   query string and a url-encoded form body (keys trimmed, the last of a repeated key wins); the files of a multipart
 *   body are kept in Req.files.
 *   Answers are {type, message, errcode, data}; errors: 200 no app_key, 400 no class/method, 500 unknown controller,
 *   800 unknown method, 600 missing parameter or unknown id, 10000 server fault.
 *   The controllers: ResourceApi (Resource, Sign), CourseApi (Course), ActivityApi (Activity, News), OtherApi (Question, App).
 * - any path ending in /version.xml: the update description, its version = latestVersion (1 = not newer);
 * - /wenku/<key>: the files of the resources (file_key, doc_pdf_key, doc_page_key); /jiaocai/<name>.png|.jpg pictures;
 *   /upload/<name> files uploaded with addAnswer/updateCourseRecord; any *.apk a small zip; other paths from files/
 *   beside this class (the web app pages); anything else 404.
 * State: tables.get("<table>") is the list of rows (JsonObject, string fields) of one table of seed.json (users,
 * nodes, units, cates, resources, comments, favs, downloads, questions, answers, words, classes, courses,
 * appraisals, medals, impressions, activity_types, activities, activity_files, blogs, suggestions, apps, my_apps);
 * writes add or change rows there and reads are computed from them. files holds the uploads by path, requests the
 * path?query of every request received. In seed.json the strings "$now±N" (Unix seconds), "$dt±N"
 * (yyyy-MM-dd HH:mm:ss, N seconds from now) and "$mon±N" (yyyy-MM-dd, N days from this week's Monday) are resolved
 * on load; "tree" spells the getBaseNode tree (stages with their grades × subjects × textbooks).
 * In list filters a parameter value "" or "0" means "no filter".
 */
public class BackendServer {
	private static BackendServer shared;
	static final Gson GSON = new Gson();
	static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	public final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
	public final Map<String, byte[]> files = new LinkedHashMap<>();
	public final List<String> requests = new CopyOnWriteArrayList<>();
	/** The version version.xml announces; the app prompts for an update when it is above its versionCode. */
	private volatile int latestVersion = 1;
	final Map<String, Function<Req, JsonElement>> routes = new LinkedHashMap<>();
	private final HttpServer server;

	/** Starts the shared instance once and points the JVM's HTTP proxy at it. */
	public static synchronized BackendServer startShared() {
		if (shared == null) {
			shared = new BackendServer();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(shared.server.getAddress().getPort()));
		}
		return shared;
	}

	private BackendServer() {
		ResourceApi.register(this);
		CourseApi.register(this);
		ActivityApi.register(this);
		OtherApi.register(this);
		reset();
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.createContext("/", this::handle);
		// started from a daemon thread so that the dispatcher thread (which inherits it) never keeps the JVM alive
		Thread t = new Thread(server::start);
		t.setDaemon(true);
		t.start();
		try {
			t.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public void setLatestVersion(int version) {
		latestVersion = version;
	}

	/** Reloads the seed state; also clears the uploads and the request log. */
	public synchronized void reset() {
		latestVersion = 1;
		tables.clear();
		files.clear();
		requests.clear();
		JsonObject seed;
		try (Reader in = new InputStreamReader(BackendServer.class.getResourceAsStream("seed.json"), UTF_8)) {
			seed = JsonParser.parseReader(in).getAsJsonObject();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("tables").entrySet()) {
			JsonArray cols = e.getValue().getAsJsonObject().getAsJsonArray("cols");
			List<JsonObject> rows = t(e.getKey());
			for (JsonElement r : e.getValue().getAsJsonObject().getAsJsonArray("rows")) {
				JsonObject o = new JsonObject();
				for (int i = 0; i < cols.size(); i++) {
					o.addProperty(cols.get(i).getAsString(), resolve(r.getAsJsonArray().get(i).getAsString()));
				}
				rows.add(o);
			}
		}
		JsonObject tree = seed.getAsJsonObject("tree");
		JsonArray stages = tree.getAsJsonArray("stages");
		for (int i = 0; i < stages.size(); i++) {
			JsonArray st = stages.get(i).getAsJsonArray();
			String sid = node(String.valueOf(i + 1), st.get(0), st.get(1), "0");
			JsonArray subjects = tree.getAsJsonArray("subjects"), books = tree.getAsJsonArray("textbooks"), grades = st.get(2).getAsJsonArray();
			for (int j = 0; j < subjects.size(); j++) {
				String jid = node(sid + (j + 1), subjects.get(j).getAsJsonArray().get(0), subjects.get(j).getAsJsonArray().get(1), sid);
				for (int k = 0; k < books.size(); k++) {
					String kid = node(jid + (k + 1), books.get(k).getAsJsonArray().get(0), books.get(k).getAsJsonArray().get(1), jid);
					for (int g = 0; g < grades.size(); g++) {
						node(kid + (g + 1), grades.get(g).getAsJsonArray().get(0), grades.get(g).getAsJsonArray().get(1), kid);
					}
				}
			}
		}
		for (JsonObject c : t("courses")) {
			c.addProperty("course_week", String.valueOf(LocalDate.parse(str(c, "course_date")).getDayOfWeek().getValue()));
			c.addProperty("class_name", str(find("classes", "class_id", str(c, "class_id")), "class_name"));
		}
		for (JsonObject r : t("resources")) {
			String key = "res" + str(r, "id");
			r.addProperty("file_key", key + "." + str(r, "file_type"));
			r.addProperty("doc_pdf_key", "mp4".equals(str(r, "file_type")) ? "" : key + ".pdf");
			r.addProperty("doc_page_key", key + ".png");
		}
	}

	private String node(String id, JsonElement code, JsonElement name, String parent) {
		t("nodes").add(obj("id", id, "code", code.getAsString(), "name", name.getAsString(), "parent", parent));
		return id;
	}

	private static String resolve(String v) {
		Matcher m = Pattern.compile("\\$(now|dt|mon)([+-]\\d+)?").matcher(v);
		if (!m.matches()) {
			return v;
		}
		long n = m.group(2) == null ? 0 : Long.parseLong(m.group(2).replace("+", ""));
		long now = System.currentTimeMillis() / 1000;
		switch (m.group(1)) {
		case "now":
			return String.valueOf(now + n);
		case "dt":
			return dateTime(now + n);
		default:
			return monday().plusDays(n).toString();
		}
	}

	// ---- HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String path = uri.getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			byte[] out;
			String type;
			synchronized (this) {
				if (path.startsWith("/interface/")) {
					out = api(path, new Req(uri.getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"), body));
					type = "application/json; charset=utf-8";
				} else {
					out = file(path);
					type = contentType(path);
				}
				requests.add(path + (uri.getRawQuery() == null || uri.getRawQuery().isEmpty() ? "" : "?" + uri.getQuery()));
			}
			if (out == null) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
		} catch (RuntimeException e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	private byte[] api(String path, Req r) {
		JsonObject env;
		try {
			List<String> seg = List.of(path.split("/"));
			String key = after(seg, "app_key"), c = after(seg, "c"), m = after(seg, "m");
			if (key.isEmpty()) {
				throw new ApiError(200, "app_key无效");
			}
			if (c.isEmpty() || m.isEmpty()) {
				throw new ApiError(400, "类名或方法名为空");
			}
			Function<Req, JsonElement> f = routes.get(c + "/" + m);
			if (f == null) {
				boolean known = routes.keySet().stream().anyMatch(k -> k.startsWith(c + "/"));
				throw known ? new ApiError(800, "方法不存在: " + m) : new ApiError(500, "类不存在: " + c);
			}
			JsonElement data = f.apply(r);
			env = obj("type", "success", "message", "", "errcode", 0, "data", data);
		} catch (ApiError e) {
			env = obj("type", "error", "message", e.getMessage(), "errcode", e.code);
		} catch (RuntimeException e) {
			e.printStackTrace();
			env = obj("type", "error", "message", String.valueOf(e), "errcode", 10000);
		}
		return env.toString().getBytes(UTF_8);
	}

	private static String after(List<String> seg, String name) {
		int i = seg.indexOf(name);
		return i >= 0 && i + 1 < seg.size() ? seg.get(i + 1) : "";
	}

	private byte[] file(String path) throws IOException {
		String name = path.substring(path.lastIndexOf('/') + 1), ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		if (path.endsWith("/version.xml")) {
			return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><versions><app><version>" + latestVersion
					+ "</version><file>http://mobile.example/app/android/teacher.apk</file><description>新版本 " + latestVersion
					+ "[br]修正了已知问题</description></app></versions>").getBytes(UTF_8);
		}
		if (ext.equals("apk")) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			try (ZipOutputStream z = new ZipOutputStream(b)) {
				z.putNextEntry(new ZipEntry("AndroidManifest.xml"));
				z.write(("package " + name).getBytes(UTF_8));
			}
			return b.toByteArray();
		}
		if (files.containsKey(path)) {
			return files.get(path);
		}
		boolean image = ext.equals("png") || ext.equals("jpg");
		if (path.startsWith("/wenku/")) {
			for (JsonObject r : t("resources")) {
				if (name.equals(str(r, "file_key")) || name.equals(str(r, "doc_pdf_key")) || name.equals(str(r, "doc_page_key"))) {
					return ext.equals("pdf") ? pdf(name) : image ? png(name) : (str(r, "title") + "\n").getBytes(UTF_8);
				}
			}
			return null;
		}
		if (path.startsWith("/jiaocai/") && image) {
			return png(name);
		}
		try (InputStream in = BackendServer.class.getResourceAsStream("files" + path)) {
			return in == null ? null : in.readAllBytes();
		}
	}

	private static String contentType(String path) {
		String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
		switch (ext) {
		case "xml":
			return "text/xml; charset=utf-8";
		case "html":
			return "text/html; charset=utf-8";
		case "png":
			return "image/png";
		case "jpg":
			return "image/jpeg";
		case "pdf":
			return "application/pdf";
		case "apk":
			return "application/vnd.android.package-archive";
		default:
			return "application/octet-stream";
		}
	}

	/** A one-colour 16×16 picture, its colour taken from the name. */
	static byte[] png(String name) throws IOException {
		BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = img.getGraphics();
		g.setColor(new Color(name.hashCode() & 0xffffff));
		g.fillRect(0, 0, 16, 16);
		g.dispose();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ImageIO.write(img, "png", b);
		return b.toByteArray();
	}

	/** A one-page PDF that shows its name. */
	static byte[] pdf(String name) {
		String text = "BT /F1 12 Tf 10 50 Td (" + name.replaceAll("[^A-Za-z0-9._-]", "") + ") Tj ET";
		String[] objs = { "<</Type/Catalog/Pages 2 0 R>>", "<</Type/Pages/Kids[3 0 R]/Count 1>>",
				"<</Type/Page/Parent 2 0 R/MediaBox[0 0 200 100]/Contents 4 0 R/Resources<</Font<</F1 5 0 R>>>>>>",
				"<</Length " + text.length() + ">>stream\n" + text + "\nendstream", "<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>" };
		StringBuilder b = new StringBuilder("%PDF-1.4\n");
		StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
		for (int i = 0; i < objs.length; i++) {
			xref.append(String.format("%010d 00000 n \n", b.length()));
			b.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
		}
		int start = b.length();
		b.append(xref).append("trailer<</Size 6/Root 1 0 R>>\nstartxref\n").append(start).append("\n%%EOF\n");
		return b.toString().getBytes(ISO_8859_1);
	}

	// ---- request

	static final class ApiError extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int code;

		ApiError(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	/** The parameters of one API call from its query string and form body, and the files of its multipart body by part name. */
	static final class Req {
		final Map<String, String> p = new LinkedHashMap<>();
		final Map<String, byte[]> files = new LinkedHashMap<>();

		Req(String rawQuery, String contentType, byte[] body) {
			parse(rawQuery);
			String ct = contentType == null ? "" : contentType;
			if (ct.startsWith("application/x-www-form-urlencoded")) {
				parse(new String(body, UTF_8));
			}
			if (ct.startsWith("multipart/form-data")) {
				String boundary = "--" + ct.substring(ct.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
				for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
					int h = part.indexOf("\r\n\r\n");
					Matcher m = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
					if (!m.find()) {
						continue;
					}
					String data = part.substring(h + 4);
					files.put(new String(m.group(1).getBytes(ISO_8859_1), UTF_8).trim(),
							(data.endsWith("\r\n") ? data.substring(0, data.length() - 2) : data).getBytes(ISO_8859_1));
				}
			}
		}

		private void parse(String q) {
			if (q == null || q.isEmpty()) {
				return;
			}
			for (String kv : q.split("&")) {
				int i = kv.indexOf('=');
				String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8).trim();
				if (!k.isEmpty()) {
					p.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
				}
			}
		}

		String p(String k) {
			return p.getOrDefault(k, "").trim();
		}

		String need(String k) {
			if (p(k).isEmpty()) {
				throw new ApiError(600, "缺少参数: " + k);
			}
			return p(k);
		}

		int num(String k, int def) {
			try {
				return Integer.parseInt(p(k));
			} catch (NumberFormatException e) {
				return def;
			}
		}

		/** The rows of page pageKey (1-based) of size sizeKey (default 15). */
		List<JsonObject> page(List<JsonObject> rows, String pageKey, String sizeKey) {
			int size = num(sizeKey, 15);
			return slice(rows, (Math.max(1, num(pageKey, 1)) - 1) * size, size);
		}
	}

	// ---- state helpers used by the controllers

	/** Registers Controller/method under the controller name the app sends, Models_Interface_<Controller>. */
	void route(String name, Function<Req, JsonElement> f) {
		routes.put("Models_Interface_" + name, f);
	}

	List<JsonObject> t(String table) {
		return tables.computeIfAbsent(table, k -> new ArrayList<>());
	}

	JsonObject find(String table, String field, String value) {
		for (JsonObject o : t(table)) {
			if (str(o, field).equals(value)) {
				return o;
			}
		}
		return null;
	}

	/** find, or an ApiError 600 for an unknown id. */
	JsonObject get(String table, String field, String value) {
		JsonObject o = find(table, field, value);
		if (o == null) {
			throw new ApiError(600, "不存在: " + field + "=" + value);
		}
		return o;
	}

	List<JsonObject> where(String table, Predicate<JsonObject> p) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject o : t(table)) {
			if (p.test(o)) {
				l.add(o);
			}
		}
		return l;
	}

	String nextId(String table, String field) {
		long max = 0;
		for (JsonObject o : t(table)) {
			try {
				max = Math.max(max, Long.parseLong(str(o, field)));
			} catch (NumberFormatException e) {
			}
		}
		return String.valueOf(max + 1);
	}

	JsonObject user(String userId) {
		JsonObject u = find("users", "user_id", userId);
		return u == null ? new JsonObject() : u;
	}

	/** A user as UserInfoModel. */
	static JsonObject userOut(JsonObject u) {
		JsonObject o = pick(u, "user_id", "user_name", "role_code", "user_realname", "user_level", "school_id", "school_name", "user_pwd");
		String avatar = avatar(u);
		o.addProperty("user_avatar_160", avatar);
		o.addProperty("user_avatar_64", avatar);
		o.addProperty("user_avatar_40", avatar);
		return o;
	}

	static String avatar(JsonObject u) {
		return str(u, "avatar").isEmpty() ? "" : "http://files.example/jiaocai/" + str(u, "avatar");
	}

	/** HTML of a text plus its uploaded pictures, which become files under /upload/. */
	String html(String text, Req r) {
		StringBuilder b = new StringBuilder("<p>");
		b.append(text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br/>")).append("</p>");
		for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
			String name = (files.size() + 1) + "_" + f.getKey();
			files.put("/upload/" + name, f.getValue());
			b.append("<img src=\"http://files.example/upload/").append(URLEncoder.encode(name, UTF_8).replace("+", "%20")).append("\"/>");
		}
		return b.toString();
	}

	// ---- static helpers

	static String str(JsonObject o, String f) {
		JsonElement e = o == null ? null : o.get(f);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	/** True when want is "" or "0" (no filter) or equals the row's field. */
	static boolean eq(JsonObject o, String f, String want) {
		return want == null || want.isEmpty() || want.equals("0") || str(o, f).equals(want);
	}

	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
		}
		return o;
	}

	/** The named fields of a row ("out=in" renames), "" where missing. */
	static JsonObject pick(JsonObject row, String... fields) {
		JsonObject o = new JsonObject();
		for (String f : fields) {
			String[] n = f.split("=");
			o.addProperty(n[0], str(row, n[n.length - 1]));
		}
		return o;
	}

	static JsonArray map(List<JsonObject> rows, Function<JsonObject, JsonElement> f) {
		JsonArray a = new JsonArray();
		rows.forEach(o -> a.add(f.apply(o)));
		return a;
	}

	static <T> List<T> slice(List<T> l, int offset, int size) {
		int from = Math.min(Math.max(0, offset), l.size());
		return l.subList(from, size <= 0 ? l.size() : Math.min(l.size(), from + size));
	}

	/** Newest first by a time field (numbers compared as numbers), later rows first on ties. */
	static List<JsonObject> newest(List<JsonObject> rows, String field) {
		List<JsonObject> l = new ArrayList<>(rows);
		Collections.reverse(l);
		l.sort(Comparator.comparing((JsonObject o) -> str(o, field), (a, b) -> {
			try {
				return Long.compare(Long.parseLong(a), Long.parseLong(b));
			} catch (NumberFormatException e) {
				return a.compareTo(b);
			}
		}).reversed());
		return l;
	}

	/** Comma-separated words as a list of TagModel. */
	static JsonArray tags(String words) {
		JsonArray a = new JsonArray();
		for (String t : words.split(",")) {
			if (!t.trim().isEmpty()) {
				a.add(obj("tag_name", t.trim(), "word", t.trim()));
			}
		}
		return a;
	}

	/** A write's answer as ResultModel: the message the app shows. */
	static JsonObject ok(String message) {
		return obj("data", message);
	}

	static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	static String dateTime(long seconds) {
		return DATE_TIME.format(Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()));
	}

	/** This week's Monday as java.util.Calendar counts weeks in the default locale, as the app's timetable does (a Sunday-first week puts Sunday before its Monday). */
	static LocalDate monday() {
		return LocalDate.now().with(WeekFields.of(Locale.getDefault(Locale.Category.FORMAT)).dayOfWeek(), 1).with(TemporalAdjusters.nextOrSame(DayOfWeek.MONDAY));
	}
}
