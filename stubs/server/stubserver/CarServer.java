package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Stand-in for the car server http://www.server.example/carManage/<servlet>: POST with a JSON body,
 * JSON reply {"result":"0"} (success) or {"result":"1"} (failure). registerServlet stores a user
 * (a taken plate fails), loginServlet checks plate and password (users of stubs/data/car/users.txt
 * and the registered ones), the upload servlets keep what they receive (and log it to standard
 * error), infoDownloadServlet gives a car the messages of stubs/data/car/messages.txt not yet sent
 * to it, newCarTypeDownloadServlet the car types of stubs/data/car/cartypes.txt; GET images/NAME
 * serves stubs/data/car/NAME.
 */
public class CarServer implements HttpHandler {

	/** plate -> password */
	static final Map<String, String> passwords = new LinkedHashMap<String, String>();
	/** servlet -> the bodies it received, in order */
	public static final Map<String, List<JSONObject>> received = new LinkedHashMap<String, List<JSONObject>>();
	/** "plate#line" of the messages already sent */
	static final Set<String> sent = new HashSet<String>();

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String servlet = path.substring(path.lastIndexOf('/') + 1);
		if (path.startsWith("/carManage/images/")) {
			java.io.File f = StubServer.data("car/" + servlet);
			if (f.isFile()) {
				StubServer.reply(ex, 200, "image/png", Files.readAllBytes(f.toPath()));
			} else {
				StubServer.reply(ex, 404, "text/plain", "no image " + servlet);
			}
			return;
		}
		String reply;
		try {
			JSONObject in = new JSONObject(new String(StubServer.body(ex), StandardCharsets.UTF_8));
			synchronized (CarServer.class) {
				reply = answer(servlet, in);
			}
		} catch (JSONException e) {
			reply = result(false);
		}
		StubServer.reply(ex, 200, "text/plain; charset=UTF-8", reply);
	}

	private static String answer(String servlet, JSONObject in) throws IOException, JSONException {
		if (servlet.equals("registerServlet")) {
			String plate = in.optString("carNo");
			if (plate.isEmpty() || in.optString("pwd").isEmpty() || password(plate) != null) {
				return result(false);
			}
			passwords.put(plate, in.getString("pwd"));
			return result(true);
		}
		if (servlet.equals("loginServlet")) {
			String pw = password(in.optString("userName"));
			return result(pw != null && pw.equals(in.optString("pwd")));
		}
		if (servlet.equals("infoDownloadServlet")) {
			return messages(in.optString("carNo"));
		}
		if (servlet.equals("newCarTypeDownloadServlet")) {
			JSONArray infos = new JSONArray();
			for (String line : lines("car/cartypes.txt")) {
				String[] f = line.split("#");
				infos.put(new JSONObject().put("companyName", f[0]).put("brandName", f[1])
						.put("companyCode", f[2]).put("brandCode", f[3]));
			}
			return new JSONObject().put("infos", infos).toString();
		}
		if (!servlet.endsWith("UploadServlet")) {
			return result(false);
		}
		List<JSONObject> kept = received.get(servlet);
		if (kept == null) {
			kept = new ArrayList<JSONObject>();
			received.put(servlet, kept);
		}
		kept.add(in);
		System.err.println("car server received " + servlet + ": " + in);
		return result(true);
	}

	/** The messages for the plate that it has not had yet. */
	private static String messages(String plate) throws IOException, JSONException {
		JSONArray infos = new JSONArray();
		for (String line : lines("car/messages.txt")) {
			String[] f = line.split("#", 5);
			if (f[0].equals(plate) && sent.add(plate + "#" + line)) {
				infos.put(new JSONObject().put("infoType", f[1]).put("infoTitle", f[2])
						.put("infoContent", f[3]).put("createTime", f[4]));
			}
		}
		return new JSONObject().put("infos", infos).toString();
	}

	private static String password(String plate) throws IOException {
		for (String line : lines("car/users.txt")) {
			String[] f = line.split("#");
			if (f[0].equals(plate)) {
				return f[1];
			}
		}
		return passwords.get(plate);
	}

	private static List<String> lines(String name) throws IOException {
		List<String> out = new ArrayList<String>();
		for (String line : StubServer.dataText(name).split("\n")) {
			if (!line.trim().isEmpty() && !line.startsWith("//")) {
				out.add(line.trim());
			}
		}
		return out;
	}

	private static String result(boolean ok) {
		return "{\"result\":\"" + (ok ? "0" : "1") + "\"}";
	}
}
