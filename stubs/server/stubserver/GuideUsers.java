package stubserver;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import com.caldevel.SunShine.util.Types;

/**
 * Stand-in for the guide server's user part, http://app-server.example:3000/SunShine/:
 * login.action, regist.action, PublishInfoAction.action, feedback.action and
 * queryCollectAction.action (GET or POST, UTF-8 parameters). Users are kept in memory;
 * published businesses go to GuideServer's list, saved places come from
 * GuideDetailActions.COLLECT.
 */
public class GuideUsers implements HttpHandler {

	/** the actions this handler answers, each routed under app-server.example/SunShine/ */
	public static final String[] ACTIONS = { "login.action", "regist.action", "PublishInfoAction.action",
			"feedback.action", "queryCollectAction.action" };

	/** user name -> password */
	static final Map<String, String> passwords = new LinkedHashMap<String, String>();
	/** user name -> "0" person, "1" business */
	static final Map<String, String> userTypes = new LinkedHashMap<String, String>();

	/** queryCollectAction's tags and the saved place's keys (GuideDetailActions.COLLECT) */
	private static final String[][] COLLECT_TAGS = { { "storeName", "storeName" }, { "address", "address" },
			{ "leibie", "type" }, { "telePhone", "telePhone" }, { "path", "path" }, { "secondPath", "second_path" },
			{ "createTime", "createTime" } };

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

	/**
	 * A registered user's business with every field filled and an address that geocoding knows
	 * goes to the business list.
	 */
	private static String publish(Map<String, String> p) throws IOException {
		String[] keys = { "bussinessName", "type", "address", "phoneNumber", "busPath" };
		for (String k : keys) {
			if (empty(p.get(k))) {
				return "0";
			}
		}
		if (!passwords.containsKey(p.get("userName"))) {
			return "0";
		}
		// placed where geocoding puts its address; the type as the guide's category key
		for (String[] a : PlacesSearch.rows("guide/addresses.txt")) {
			if (a[0].contains(p.get("address"))) {
				GuideServer.addBusiness(p.get("bussinessName"), Types.getTypes(p.get("type")), p.get("address"),
						p.get("phoneNumber"), p.get("busPath"), Double.parseDouble(a[1]), Double.parseDouble(a[2]));
				return "1";
			}
		}
		return "0";
	}

	private static String savedPlaces(String userName) {
		StringBuilder sb = new StringBuilder();
		synchronized (GuideDetailActions.class) {
			List<Map<String, String>> list = GuideDetailActions.COLLECT.get(userName);
			for (int i = 0; list != null && i < list.size(); i++) {
				sb.append("<search_map>\n");
				for (String[] tag : COLLECT_TAGS) {
					String v = list.get(i).get(tag[1]);
					if (tag[0].equals("secondPath") && empty(v)) {
						v = "不存在";
					}
					sb.append('<').append(tag[0]).append('>').append(v == null ? "" : v).append("</").append(tag[0])
							.append(">\n");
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
