package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * Stand-in for every remote server the app calls (see README): one small HTTP program on
 * ports 80, 443 (TLS, stubs/server.p12) and 3000 of this machine, which stubs/hosts points the
 * app's host names at. Each remote site is a handler registered under its host and path prefix;
 * it answers from the request and from files under stubs/data, keeping what clients store in memory.
 */
public class StubServer {

	private static boolean started;

	/** "host/path-prefix" -> handler, longest prefix first */
	private static final Map<String, HttpHandler> routes = new TreeMap<String, HttpHandler>(
			(a, b) -> a.length() != b.length() ? b.length() - a.length() : a.compareTo(b));

	static {
		// each part of the app registers its remote site here
		route("weizhangquery.example/", new WeiZhangQuery());
		route("maps.googleapis.com/maps/api/place/search/", new PlacesSearch());
		route("maps.google.com/maps/api/geocode/", new Geocoding());
		route("www.cobub.com/lbs/", new CellLocation());
		route("app-server.example/xmlAddress.action", new GuideServer());
		route("maps.google.com/maps/api/geocode/json", new ReverseGeocode());
		for (String p : new String[] { "maps.googleapis.com/maps/api/place/details", "maps.google.com/maps/place" }) route(p, new PlaceDetails());
		for (String p : GuideDetailActions.PATHS) route("app-server.example/SunShine/" + p, new GuideDetailActions());
		for (String a : GuideUsers.ACTIONS) route("app-server.example/SunShine/" + a, new GuideUsers());
		route("www.server.example/carManage/", new CarServer());
	}

	public static void route(String hostAndPrefix, HttpHandler handler) {
		routes.put(hostAndPrefix, handler);
	}

	/** Starts the server once per JVM. */
	public static synchronized void start() throws Exception {
		if (started) {
			return;
		}
		HttpHandler dispatch = StubServer::dispatch;
		// the address that stubs/hosts gives the app's server names
		InetAddress here = InetAddress.getByName("app-server.example");
		HttpServer http = HttpServer.create(new InetSocketAddress(here, 80), 0);
		http.createContext("/", dispatch);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		HttpServer guide = HttpServer.create(new InetSocketAddress(here, 3000), 0);
		guide.createContext("/", dispatch);
		guide.setExecutor(Executors.newCachedThreadPool());
		guide.start();
		HttpsServer https = HttpsServer.create(new InetSocketAddress(here, 443), 0);
		KeyStore ks = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream("stubs/server.p12");
		ks.load(in, "changeit".toCharArray());
		in.close();
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "changeit".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", dispatch);
		https.setExecutor(Executors.newCachedThreadPool());
		https.start();
		started = true;
	}

	private static void dispatch(HttpExchange ex) throws IOException {
		try {
			String host = ex.getRequestHeaders().getFirst("Host");
			host = host == null ? "" : host.replaceAll(":\\d+$", "");
			String path = ex.getRequestURI().getRawPath();
			for (Map.Entry<String, HttpHandler> e : routes.entrySet()) {
				if ((host + path).startsWith(e.getKey())) {
					e.getValue().handle(ex);
					return;
				}
			}
			reply(ex, 404, "text/plain", "no stand-in for " + host + path);
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply(ex, 500, "text/plain", String.valueOf(e));
		} finally {
			ex.close();
		}
	}

	/** The query string's parameters, decoded with the given charset. */
	public static Map<String, String> query(HttpExchange ex, String charset) throws IOException {
		return params(ex.getRequestURI().getRawQuery(), charset);
	}

	/** The request body. */
	public static byte[] body(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	/** Query and form-encoded body parameters together. */
	public static Map<String, String> form(HttpExchange ex, String charset) throws IOException {
		Map<String, String> p = query(ex, charset);
		p.putAll(params(new String(body(ex), StandardCharsets.ISO_8859_1), charset));
		return p;
	}

	public static Map<String, String> params(String raw, String charset) throws IOException {
		Map<String, String> p = new LinkedHashMap<String, String>();
		if (raw == null || raw.isEmpty()) {
			return p;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			p.put(URLDecoder.decode(k, charset), URLDecoder.decode(v, charset));
		}
		return p;
	}

	public static void reply(HttpExchange ex, int status, String contentType, String text) throws IOException {
		reply(ex, status, contentType, text.getBytes(StandardCharsets.UTF_8));
	}

	public static void reply(HttpExchange ex, int status, String contentType, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** A file under stubs/data. */
	public static File data(String name) {
		return new File("stubs/data", name);
	}

	public static String dataText(String name) throws IOException {
		return new String(Files.readAllBytes(data(name).toPath()), StandardCharsets.UTF_8);
	}
}
