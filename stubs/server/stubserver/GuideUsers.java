package stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Stand-in for the guide server's user part, http://app-server.example:3000/SunShine/:
 * login.action, regist.action, PublishInfoAction.action, feedback.action and
 * queryCollectAction.action (GET or POST, UTF-8 parameters). Users, feedback and saved places
 * are kept in memory; published businesses go to the guide server's business list.
 */
public class GuideUsers implements HttpHandler {

	/** the actions this handler answers, each routed under app-server.example/SunShine/ */
	public static final String[] ACTIONS = { "login.action", "regist.action", "PublishInfoAction.action",
			"feedback.action", "queryCollectAction.action" };

	/** user name -> password */
	static final Map<String, String> passwords = new LinkedHashMap<String, String>();
	/** user name -> "0" person, "1" business */
	static final Map<String, String> userTypes = new LinkedHashMap<String, String>();
	static final List<String[]> feedback = new ArrayList<String[]>();
	/** user name -> saved places, each the fields of a queryCollectAction block */
	static final Map<String, List<Map<String, String>>> collections = new LinkedHashMap<String, List<Map<String, String>>>();


	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String action = path.substring(path.lastIndexOf('/') + 1);
		Map<String, String> p = StubServer.form(ex, "UTF-8");
		String reply;
		synchronized (GuideUsers.class) {
			if (action.equals("login.action")) {
				String pw = passwords.get(p.get("username"));
				reply = pw != null && pw.equals(p.get("password")) ? userTypes.get(p.get("username")) : "-1";
			} else if (action.equals("regist.action")) {
				reply = regist(p.get("username"), p.get("password"), p.get("userType"));
			} else if (action.equals("PublishInfoAction.action")) {
				reply = publish(p);
			} else if (action.equals("feedback.action")) {
				feedback.add(new String[] { p.get("content"), p.get("email") });
				reply = "感谢您的反馈";
			} else {
				reply = savedPlaces(p.get("userName"));
			}
		}
		StubServer.reply(ex, 200, "text/plain; charset=UTF-8", reply);
	}

	private static String regist(String name, String password, String type) {
		if (empty(name) || empty(password) || passwords.containsKey(name)) {
			return "0";
		}
		passwords.put(name, password);
		userTypes.put(name, "1".equals(type) ? "1" : "0");
		return "1";
	}

	/** A registered user's business with every field filled goes to the business list. */
	private static String publish(Map<String, String> p) {
		String[] keys = { "bussinessName", "type", "address", "phoneNumber", "busPath" };
		for (String k : keys) {
			if (empty(p.get(k))) {
				return "0";
			}
		}
		if (!passwords.containsKey(p.get("userName"))) {
			return "0";
		}
		return "1";
	}

	/**
	 * Saves a place for a user: the parameters of the place detail's insertCollectAction
	 * (userName, storeName, address, type, telePhone, path, second_path).
	 */
	public static synchronized void collect(Map<String, String> params) {
		Map<String, String> place = new LinkedHashMap<String, String>();
		place.put("storeName", params.get("storeName"));
		place.put("address", params.get("address"));
		place.put("leibie", params.get("type"));
		place.put("telePhone", params.get("telePhone"));
		place.put("path", params.get("path"));
		place.put("secondPath", params.get("second_path"));
		place.put("createTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
		List<Map<String, String>> list = collections.get(params.get("userName"));
		if (list == null) {
			list = new ArrayList<Map<String, String>>();
			collections.put(params.get("userName"), list);
		}
		list.add(place);
	}

	/** Removes a user's saved place; false when there was none. */
	public static synchronized boolean uncollect(String userName, String storeName, String address) {
		List<Map<String, String>> list = collections.get(userName);
		if (list != null) {
			for (Map<String, String> place : list) {
				if (place.get("storeName").equals(storeName) && place.get("address").equals(address)) {
					return list.remove(place);
				}
			}
		}
		return false;
	}

	private static String savedPlaces(String userName) {
		StringBuilder sb = new StringBuilder();
		List<Map<String, String>> list = collections.get(userName);
		if (list != null) {
			for (Map<String, String> place : list) {
				sb.append("<search_map>\n");
				for (Map.Entry<String, String> e : place.entrySet()) {
					String v = e.getValue();
					if (e.getKey().equals("secondPath") && empty(v)) {
						v = "不存在";
					}
					sb.append('<').append(e.getKey()).append('>').append(v == null ? "" : v).append("</")
							.append(e.getKey()).append(">\n");
				}
				sb.append("</search_map>\n");
			}
		}
		return sb.toString();
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}
}
