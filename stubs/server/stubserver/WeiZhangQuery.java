package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Stand-in for the traffic-violation query site http://weizhangquery.example/ :
 * GET /SelectShow.php?province=P&city=C gives a page whose first cell holds a new session id and,
 * for the cities of stubs/data/weizhang/captcha.txt, a captcha (an image at yzm.php?sid=SID, or a sum
 * to compute); POST /SelectShow.php checks that captcha and the engine (FDJ) or frame (CJH) number
 * sent (the whole number or its last digits) against cars.txt, and answers one table of the plate's
 * violations in that city from violations.txt. Sessions and their captchas are kept in memory.
 */
public class WeiZhangQuery implements HttpHandler {

	private static final String HEAD = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/>"
			+ "<title>机动车违法查询</title></head><body>\n";

	/** session id -> { city, captcha answer } */
	private final Map<String, String[]> sessions = new HashMap<String, String[]>();
	private final Random random = new Random();

	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> p = StubServer.form(ex, "UTF-8");
		if (path.equals("/SelectShow.php") && ex.getRequestMethod().equals("GET")) {
			page(ex, p.get("province"), p.get("city"));
		} else if (path.equals("/SelectShow.php")) {
			query(ex, p);
		} else if (path.equals("/yzm.php")) {
			String[] s;
			synchronized (sessions) {
				s = sessions.get(p.get("sid"));
			}
			if (s == null) {
				StubServer.reply(ex, 404, "text/plain", "no such session");
			} else {
				StubServer.reply(ex, 200, "image/png", image(s[1]));
			}
		} else {
			StubServer.reply(ex, 404, "text/plain", "not found: " + path);
		}
	}

	private void page(HttpExchange ex, String province, String city) throws IOException {
		String kind = captcha(city);
		String sid = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
		String shown;
		String answer;
		if ("sum".equals(kind)) {
			int a = 1 + random.nextInt(9), b = 1 + random.nextInt(9);
			answer = String.valueOf(a + b);
			shown = "计算结果" + a + "+" + b + "=?";
		} else {
			answer = String.valueOf(1000 + random.nextInt(9000));
			shown = "<img src=\"yzm.php?sid=" + sid + "\" alt=\"验证码\"/>";
		}
		synchronized (sessions) {
			sessions.put(sid, new String[] { city, answer });
		}
		StringBuilder sb = new StringBuilder(HEAD);
		sb.append("<form method=\"post\" action=\"SelectShow.php?province=").append(province).append("&amp;city=").append(city).append("\">\n");
		sb.append("<table>\n<tr><td><input type=\"hidden\" name=\"XJSession_SID\" value=\"").append(sid).append("\"/></td></tr>\n");
		sb.append("<tr><td>号牌号码</td><td><input name=\"HPHM\"/></td></tr>\n");
		if (kind != null) {
			sb.append("<tr><td>验证码</td><td><input name=\"YZM\"/>").append(shown).append("</td></tr>\n");
		}
		sb.append("</table>\n<input type=\"submit\" value=\"查询\"/>\n</form>\n</body></html>\n");
		StubServer.reply(ex, 200, "text/html; charset=utf-8", sb.toString());
	}

	private void query(HttpExchange ex, Map<String, String> p) throws IOException {
		String city = p.get("city");
		if (captcha(city) != null) {
			String[] s;
			synchronized (sessions) {
				s = sessions.remove(p.get("XJSession_SID"));
			}
			if (s == null || !s[0].equals(city) || !s[1].equalsIgnoreCase(trim(p.get("YZM")))) {
				message(ex, "验证码错误,请重新获取验证码后查询。");
				return;
			}
		}
		String hphm = trim(p.get("HPHM")).toUpperCase();
		String[] car = null;
		for (String[] c : rows("cars.txt")) {
			if (c[0].equals(hphm) && (p.get("HPZL") == null || c[1].equals(p.get("HPZL")))) {
				car = c;
			}
		}
		if (car != null && (!tail(car[2], p.get("FDJ")) || !tail(car[3], p.get("CJH")))) {
			message(ex, "车辆识别信息与号牌不符,请核对后查询。");
			return;
		}
		StringBuilder sb = new StringBuilder(HEAD);
		sb.append("<p>查询结果</p>\n<table border=\"1\">\n<tr><td>号牌种类</td><td>号牌号码</td><td>违法日期</td><td>违法时间</td>"
				+ "<td>处罚状态</td><td>档案号</td><td>违法地点</td><td>违法行为</td></tr>\n");
		if (car != null) {
			String type = car[1];
			for (String[] t : rows("types.txt")) {
				if (t[0].equals(car[1])) {
					type = t[1];
				}
			}
			for (String[] v : rows("violations.txt")) {
				if (v[0].equals(city) && v[1].equals(hphm)) {
					sb.append("<tr><td>").append(type).append("</td>");
					for (int i = 1; i < 8; i++) {
						sb.append("<td>").append(v[i]).append("</td>");
					}
					sb.append("</tr>\n");
				}
			}
		}
		sb.append("</table>\n</body></html>\n");
		StubServer.reply(ex, 200, "text/html; charset=utf-8", sb.toString());
	}

	/** A number sent must be the stored one or its last characters; one not sent is not checked. */
	private static boolean tail(String stored, String sent) {
		return sent == null || (sent.trim().length() > 0 && stored.toUpperCase().endsWith(sent.trim().toUpperCase()));
	}

	private static String trim(String s) {
		return s == null ? "" : s.trim();
	}

	private void message(HttpExchange ex, String text) throws IOException {
		StubServer.reply(ex, 200, "text/html; charset=utf-8", HEAD + "<p>" + text + "</p>\n</body></html>\n");
	}

	/** "image", "sum" or null: the city's captcha from captcha.txt. */
	private static String captcha(String city) throws IOException {
		for (String line : StubServer.dataText("weizhang/captcha.txt").split("\n")) {
			String[] w = line.trim().split("\\s+");
			if (w.length == 2 && !w[0].startsWith("#") && w[0].equals(city)) {
				return w[1];
			}
		}
		return null;
	}

	private static List<String[]> rows(String file) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : StubServer.dataText("weizhang/" + file).split("\n")) {
			if (line.trim().length() > 0 && !line.startsWith("#")) {
				rows.add(line.trim().split("\\|"));
			}
		}
		return rows;
	}

	/** segments a..g of a seven-segment digit */
	private static final String[] DIGITS = { "abcdef", "bc", "abdeg", "abcdg", "bcfg", "acdfg", "acdefg", "abc",
			"abcdefg", "abcdfg" };

	/** The code drawn as seven-segment digits (no fonts needed), with a few noise lines. */
	private byte[] image(String code) throws IOException {
		BufferedImage img = new BufferedImage(24 * code.length() + 8, 40, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0xF0F0E0));
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		g.setColor(new Color(0xB0B0C0));
		for (int i = 0; i < 4; i++) {
			g.drawLine(random.nextInt(img.getWidth()), random.nextInt(40), random.nextInt(img.getWidth()), random.nextInt(40));
		}
		g.setColor(new Color(0x202060));
		for (int i = 0; i < code.length(); i++) {
			String s = DIGITS[code.charAt(i) - '0'];
			int x = 6 + 24 * i, y = 6, w = 14, h = 13, t = 3;
			if (s.indexOf('a') >= 0) g.fillRect(x, y, w, t);
			if (s.indexOf('b') >= 0) g.fillRect(x + w - t, y, t, h);
			if (s.indexOf('c') >= 0) g.fillRect(x + w - t, y + h, t, h);
			if (s.indexOf('d') >= 0) g.fillRect(x, y + 2 * h - t, w, t);
			if (s.indexOf('e') >= 0) g.fillRect(x, y + h, t, h);
			if (s.indexOf('f') >= 0) g.fillRect(x, y, t, h);
			if (s.indexOf('g') >= 0) g.fillRect(x, y + h - 1, w, t);
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
