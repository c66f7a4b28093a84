// Stand-in for the app's server (NOT the real server): a small working replacement of the backend
// that the app talks to in tests and in the README run. JDK HttpServer + Jackson 1.x.
package com.galravex.stub.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.codehaus.jackson.map.ObjectMapper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * The HTTP server: path normalisation, routing, request parsing, the central token check and JSON writing.
 * Each {@code XxxApi} class adds its endpoints with one line in {@link #registerAll()}.
 */
public final class StubServer {

	/** An endpoint. Returns a Map/List/bean written as JSON, or a {@link Raw} written as is. */
	public interface Handler {
		Object handle(Request r) throws Exception;
	}

	/** A raw (non-JSON) response, e.g. a file. */
	public static final class Raw {
		public final byte[] body;
		public final String contentType;

		public Raw(byte[] body, String contentType) {
			this.body = body;
			this.contentType = contentType;
		}
	}

	/** A multipart uploaded file. */
	public static final class Upload {
		public final String fileName;
		public final String contentType;
		public final byte[] bytes;

		public Upload(String fileName, String contentType, byte[] bytes) {
			this.fileName = fileName;
			this.contentType = contentType;
			this.bytes = bytes;
		}
	}

	static final ObjectMapper JSON = new ObjectMapper();

	private static StubServer running;

	private final Map<String, Handler> routes = new LinkedHashMap<String, Handler>();
	private final Store store;
	private final File filesDir;
	private HttpServer http;
	private String baseUrl;

	public StubServer(Store store, File filesDir) {
		this.store = store;
		this.filesDir = filesDir;
		registerAll();
	}

	/** One line per endpoint group. */
	private void registerAll() {
		LoginApi.register(this);
		ChatApi.register(this);
		HospitalApi.register(this);
		DoctorApi.register(this);
		SettingsApi.register(this);
		IncomeApi.register(this);
		FansApi.register(this);
		ProductApi.register(this);
		OrderApi.register(this);
		ShareApi.register(this);
	}

	/** Adds an endpoint; {@code path} is the normalised form, e.g. "/pipi/app/login". */
	public void route(String path, Handler handler) {
		routes.put(path, handler);
	}

	public Store getStore() {
		return store;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	/** Starts listening on 127.0.0.1:port (0 = a free port); returns the base URL. */
	public String start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::exchange);
		final AtomicInteger n = new AtomicInteger();
		ExecutorService pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "ppys-stub-server-" + n.incrementAndGet());
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.start();
		baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
		return baseUrl;
	}

	public void stop() {
		if (http != null) {
			http.stop(0);
		}
	}

	// ---------------------------------------------------------------- public API for tests

	/**
	 * Starts the stand-in once per JVM on a free port of 127.0.0.1, sets the system properties
	 * {@code ppys.server} and {@code ppys.server.wx} to its base URL, and returns that URL.
	 */
	public static synchronized String ensureStarted() {
		if (running != null) {
			return running.baseUrl;
		}
		try {
			final StubServer s = new StubServer(Store.load(seedFile()), filesDir());
			// start from a daemon thread so the server's dispatcher thread (which inherits it) is a daemon too
			final Exception[] failure = new Exception[1];
			Thread starter = new Thread(() -> {
				try {
					s.start(0);
				} catch (Exception e) {
					failure[0] = e;
				}
			}, "ppys-stub-server-start");
			starter.setDaemon(true);
			starter.start();
			starter.join();
			if (failure[0] != null) {
				throw failure[0];
			}
			running = s;
			setUrlProperties(s.baseUrl);
			return s.baseUrl;
		} catch (Exception e) {
			throw new IllegalStateException("stub server failed to start: " + e, e);
		}
	}

	/** The running server's state (after {@link #ensureStarted()}). */
	public static Store store() {
		StubServer s;
		synchronized (StubServer.class) {
			s = running;
		}
		if (s == null) {
			throw new IllegalStateException("stub server not started: call StubServer.ensureStarted() first");
		}
		return s.store;
	}

	/** Standalone: {@code java ... com.galravex.stub.server.StubServer [port]} from the project root. */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		File seed = seedFile();
		StubServer s = new StubServer(Store.load(seed), filesDir());
		String base = s.start(port);
		synchronized (StubServer.class) {
			running = s;
		}
		System.out.println("ppys server stand-in (not the real server) listening on " + base);
		System.out.println("seed: " + seed.getPath() + ", files: " + s.filesDir.getPath());
		System.out.println("start the app with: -Dppys.server=" + base + " -Dppys.server.wx=" + base);
	}

	private static void setUrlProperties(String base) {
		System.setProperty("ppys.server", base);
		System.setProperty("ppys.server.wx", base);
	}

	/** {@code -Dppys.seed}, else stubs/server/seed.json in the working directory or one of its parents. */
	static File seedFile() {
		String p = System.getProperty("ppys.seed");
		if (p != null && !p.isEmpty()) {
			return new File(p);
		}
		File dir = new File("").getAbsoluteFile();
		for (File d = dir; d != null; d = d.getParentFile()) {
			File f = new File(d, "stubs/server/seed.json");
			if (f.isFile()) {
				return f;
			}
		}
		return new File(dir, "stubs/server/seed.json");
	}

	/** The "files" folder next to the seed file. */
	static File filesDir() {
		return new File(seedFile().getAbsoluteFile().getParentFile(), "files");
	}

	// ---------------------------------------------------------------- request handling

	/** Collapses repeated slashes; "/service/..." is an alias of "/pipi/...". */
	static String normalise(String path) {
		String p = path.replaceAll("/{2,}", "/");
		if (!p.startsWith("/")) {
			p = "/" + p;
		}
		if (p.equals("/service") || p.startsWith("/service/")) {
			p = "/pipi" + p.substring("/service".length());
		}
		return p;
	}

	/**
	 * The decoded path as the client sent it. Not {@code URI.getPath()}: a request line like
	 * "//pipi/app/doctor/getJobs" parses as authority "pipi" plus path "/app/doctor/getJobs".
	 */
	static String requestPath(URI uri) {
		String raw;
		if (uri.getScheme() != null) {
			raw = uri.getRawPath();
		} else {
			raw = uri.toString();
			int cut = raw.indexOf('?');
			if (cut >= 0) {
				raw = raw.substring(0, cut);
			}
			cut = raw.indexOf('#');
			if (cut >= 0) {
				raw = raw.substring(0, cut);
			}
		}
		try {
			return URLDecoder.decode(raw.replace("+", "%2B"), "UTF-8");
		} catch (Exception e) {
			return raw;
		}
	}

	private void exchange(HttpExchange ex) throws IOException {
		try {
			Request r = new Request(ex, normalise(requestPath(ex.getRequestURI())));
			Handler h = routes.get(r.path());
			if (h == null) { // a route "<folder>/*" serves every path in that folder
				h = routes.get(r.path().substring(0, r.path().lastIndexOf('/') + 1) + "*");
			}
			Object result;
			if (h != null) {
				String token = r.param("token");
				if (token != null && !store.isTokenValid(token)) {
					Map<String, Object> m = new LinkedHashMap<String, Object>();
					m.put("status", "9");
					m.put("message", "登录已失效，请重新登录");
					result = m;
				} else {
					result = h.handle(r);
				}
			} else {
				result = staticFile(r);
				if (result == null) {
					send(ex, 404, "text/plain;charset=UTF-8", ("no such path: " + r.path()).getBytes(StandardCharsets.UTF_8));
					return;
				}
			}
			if (result instanceof Raw) {
				Raw raw = (Raw) result;
				send(ex, 200, raw.contentType, raw.body);
			} else {
				send(ex, 200, "application/json;charset=UTF-8", JSON.writeValueAsBytes(result));
			}
		} catch (Exception e) {
			System.err.println("[stub-server] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " failed:");
			e.printStackTrace();
			send(ex, 500, "text/plain;charset=UTF-8", ("server error: " + e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** GET /pipi/&lt;path&gt;: a file the server keeps in memory (uploads), else stubs/server/files/&lt;path&gt;. */
	private Raw staticFile(Request r) throws IOException {
		if (!"GET".equals(r.method()) || !r.path().startsWith("/pipi/")) {
			return null;
		}
		String rel = r.path().substring("/pipi/".length());
		String type = contentType(rel);
		byte[] kept = store.file(rel);
		if (kept != null) {
			return new Raw(kept, type);
		}
		File root = filesDir.getCanonicalFile();
		File f = new File(root, rel).getCanonicalFile();
		if (!f.isFile() || !f.getPath().startsWith(root.getPath() + File.separator)) {
			return null;
		}
		return new Raw(Files.readAllBytes(f.toPath()), type);
	}

	static String contentType(String name) {
		String lower = name.toLowerCase();
		if (lower.endsWith(".html") || lower.endsWith(".htm")) {
			return "text/html;charset=UTF-8";
		}
		if (lower.endsWith(".json")) {
			return "application/json;charset=UTF-8";
		}
		if (lower.endsWith(".txt")) {
			return "text/plain;charset=UTF-8";
		}
		String t = URLConnection.guessContentTypeFromName(name);
		return t != null ? t : "application/octet-stream";
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		boolean head = "HEAD".equals(ex.getRequestMethod()); // headers only (NoticeListActivity checks with HEAD)
		ex.sendResponseHeaders(code, body.length == 0 || head ? -1 : body.length);
		if (body.length > 0 && !head) {
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.flush();
		}
	}

	// ---------------------------------------------------------------- the request

	/** A parsed request: query string and form / multipart / JSON-object body. */
	public static final class Request {
		private final HttpExchange ex;
		private final String path;
		private final byte[] body;
		private final Map<String, String> params = new LinkedHashMap<String, String>();
		private final Map<String, Upload> files = new LinkedHashMap<String, Upload>();

		Request(HttpExchange ex, String path) throws IOException {
			this.ex = ex;
			this.path = path;
			this.body = readAll(ex.getRequestBody());
			parseForm(ex.getRequestURI().getRawQuery());
			String type = header("Content-Type");
			String lower = type == null ? "" : type.toLowerCase();
			if (lower.startsWith("multipart/form-data")) {
				parseMultipart(boundary(type));
			} else if (lower.contains("json")) {
				parseJson();
			} else if (body.length > 0) {
				parseForm(new String(body, StandardCharsets.ISO_8859_1));
			}
		}

		/** The normalised path, e.g. "/pipi/app/login". */
		public String path() {
			return path;
		}

		public String method() {
			return ex.getRequestMethod();
		}

		/** A form / query / multipart text field (first value), or null. */
		public String param(String name) {
			return params.get(name);
		}

		public Map<String, String> params() {
			return Collections.unmodifiableMap(params);
		}

		/** A multipart uploaded file, or null. */
		public Upload file(String name) {
			return files.get(name);
		}

		public String header(String name) {
			return ex.getRequestHeaders().getFirst(name);
		}

		public byte[] body() {
			return body;
		}

		/** The base URL as the client used it: "http://" + Host + "/". */
		public String baseUrl() {
			String host = header("Host");
			if (host == null || host.isEmpty()) {
				host = "127.0.0.1:" + ex.getLocalAddress().getPort();
			}
			return "http://" + host + "/";
		}

		private void put(String name, String value) {
			if (!params.containsKey(name)) {
				params.put(name, value);
			}
		}

		private void parseForm(String s) {
			if (s == null || s.isEmpty()) {
				return;
			}
			for (String pair : s.split("&")) {
				if (pair.isEmpty()) {
					continue;
				}
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq);
				String v = eq < 0 ? "" : pair.substring(eq + 1);
				try {
					put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
				} catch (Exception e) {
					put(k, v);
				}
			}
		}

		/** A JSON object body: its top-level members become params (non-strings as JSON text). */
		@SuppressWarnings("unchecked")
		private void parseJson() throws IOException {
			String text = new String(body, StandardCharsets.UTF_8).trim();
			if (!text.startsWith("{")) {
				return;
			}
			try {
				Map<String, Object> m = JSON.readValue(text, Map.class);
				for (Map.Entry<String, Object> e : m.entrySet()) {
					Object v = e.getValue();
					put(e.getKey(), v == null ? null : v instanceof String ? (String) v : JSON.writeValueAsString(v));
				}
			} catch (IOException e) {
				// not JSON after all: leave params as they are
			}
		}

		private static String boundary(String type) {
			for (String part : type.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("boundary=")) {
					String b = part.substring("boundary=".length());
					if (b.length() >= 2 && b.startsWith("\"") && b.endsWith("\"")) {
						b = b.substring(1, b.length() - 1);
					}
					return b;
				}
			}
			return null;
		}

		private void parseMultipart(String boundary) {
			if (boundary == null) {
				return;
			}
			byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			int pos = indexOf(body, delim, 0);
			while (pos >= 0) {
				int start = pos + delim.length;
				if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
					break; // closing delimiter
				}
				start = skipCrlf(start);
				int next = indexOf(body, delim, start);
				if (next < 0) {
					break;
				}
				int end = next;
				if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
					end -= 2;
				} else if (end >= 1 && body[end - 1] == '\n') {
					end -= 1;
				}
				parsePart(start, end);
				pos = next;
			}
		}

		private int skipCrlf(int i) {
			if (i < body.length && body[i] == '\r') {
				i++;
			}
			if (i < body.length && body[i] == '\n') {
				i++;
			}
			return i;
		}

		private void parsePart(int start, int end) {
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int dataStart = headEnd + 4;
			if (headEnd < 0 || headEnd > end) {
				headEnd = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
				dataStart = headEnd + 2;
				if (headEnd < 0 || headEnd > end) {
					return;
				}
			}
			String headers = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			String name = null;
			String fileName = null;
			String type = null;
			for (String line : headers.split("\r?\n")) {
				String lower = line.toLowerCase();
				if (lower.startsWith("content-disposition:")) {
					name = attribute(line, "name");
					fileName = attribute(line, "filename");
				} else if (lower.startsWith("content-type:")) {
					type = line.substring("content-type:".length()).trim();
				}
			}
			if (name == null) {
				return;
			}
			byte[] data = new byte[Math.max(0, end - dataStart)];
			System.arraycopy(body, dataStart, data, 0, data.length);
			if (fileName != null) {
				if (!files.containsKey(name)) {
					files.put(name, new Upload(fileName, type, data));
				}
			} else {
				put(name, new String(data, StandardCharsets.UTF_8));
			}
		}

		/** name="value" (or name=value) from a Content-Disposition line; "name" does not match "filename". */
		private static String attribute(String line, String attr) {
			for (String part : line.split(";")) {
				part = part.trim();
				int eq = part.indexOf('=');
				if (eq > 0 && part.substring(0, eq).trim().equalsIgnoreCase(attr)) {
					String v = part.substring(eq + 1).trim();
					if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
						v = v.substring(1, v.length() - 1);
					}
					return v;
				}
			}
			return null;
		}

		private static int indexOf(byte[] data, byte[] pat, int from) {
			outer:
			for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
				for (int j = 0; j < pat.length; j++) {
					if (data[i + j] != pat[j]) {
						continue outer;
					}
				}
				return i;
			}
			return -1;
		}

		private static byte[] readAll(InputStream in) throws IOException {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		}
	}
}
