package stubserver;

import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Stand-in for the guide server's place-detail actions (http://app-server.example:3000/SunShine/):
 * comments (PinglunInfo.action, comment.action), a store's photos (ReturnImgPathAction.action,
 * UploadImageAction.action, the photos under /SunShine/upload/) and saved places
 * (insertCollectAction, deleteCollectAction). Comments and photos start from
 * stubs/data/placedetail/comments.txt and photos.txt; everything clients send is kept in memory.
 */
public class GuideDetailActions implements HttpHandler {

	/** The path prefixes under /SunShine/ that this handler answers. */
	public static final String[] PATHS = { "PinglunInfo", "comment.action", "ReturnImgPathAction", "UploadImageAction",
			"upload/", "insertCollectAction", "deleteCollectAction" };

	/** Saved places by user name, each with storeName, address, type, path, telePhone, second_path, createTime. */
	public static final Map<String, List<Map<String, String>>> COLLECT = new LinkedHashMap<String, List<Map<String, String>>>();

	/** Comments: storeName, address, user, time, rating, content; oldest first. */
	private static List<String[]> comments;
	/** Photos: storeName, address, file name under /SunShine/upload/. */
	private static List<String[]> photos;
	/** Uploaded photos by file name. */
	private static final Map<String, byte[]> uploads = new LinkedHashMap<String, byte[]>();

	private static synchronized void load() throws IOException {
		if (comments == null) {
			comments = rows("placedetail/comments.txt", 6);
			photos = rows("placedetail/photos.txt", 3);
		}
	}

	private static List<String[]> rows(String file, int fields) throws IOException {
		List<String[]> list = new ArrayList<String[]>();
		for (String line : StubServer.dataText(file).split("\n")) {
			String[] f = line.split("\\|", -1);
			if (!line.startsWith("#") && f.length == fields) {
				list.add(f);
			}
		}
		return list;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		load();
		String action = ex.getRequestURI().getPath().substring("/SunShine/".length());
		if (action.startsWith("upload/")) {
			photo(ex, action.substring("upload/".length()));
			return;
		}
		// an upload's body is the photo, its fields are in the query
		Map<String, String> p = action.startsWith("UploadImageAction") ? StubServer.query(ex, "UTF-8")
				: StubServer.form(ex, "UTF-8");
		synchronized (GuideDetailActions.class) {
			if (action.startsWith("PinglunInfo")) {
				pinglun(ex, p);
			} else if (action.startsWith("comment.action")) {
				String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
				comments.add(new String[] { p.get("storeName"), p.get("storeAddress"), p.get("username"), time,
						p.get("pinglunRatingbar"), p.get("pinglunContent") });
				StubServer.reply(ex, 200, "text/plain; charset=UTF-8", "1");
			} else if (action.startsWith("ReturnImgPathAction")) {
				StringBuilder sb = new StringBuilder();
				for (String[] f : photos) {
					if (f[0].equals(p.get("storeName")) && f[1].equals(p.get("storeAddress"))) {
						sb.append("http://app-server.example:3000/SunShine/upload/").append(f[2]).append(';');
					}
				}
				StubServer.reply(ex, 200, "text/plain; charset=UTF-8", sb.length() == 0 ? ";" : sb.toString());
			} else if (action.startsWith("UploadImageAction")) {
				byte[] jpeg = StubServer.body(ex);
				if (jpeg.length == 0 || p.get("storeName") == null || p.get("storeAddress") == null) {
					StubServer.reply(ex, 200, "text/plain", "0");
					return;
				}
				String name = "photo" + (uploads.size() + 1) + ".jpg";
				uploads.put(name, jpeg);
				photos.add(new String[] { p.get("storeName"), p.get("storeAddress"), name });
				StubServer.reply(ex, 200, "text/plain", "1");
			} else {
				collect(ex, action, p);
			}
		}
	}

	/** Five comments a page, newest first, each with the store's average rating. */
	private void pinglun(HttpExchange ex, Map<String, String> p) throws IOException {
		List<String[]> mine = new ArrayList<String[]>();
		float sum = 0;
		for (String[] c : comments) {
			if (c[0].equals(p.get("name")) && c[1].equals(p.get("address"))) {
				mine.add(0, c);
				sum += Float.parseFloat(c[4]);
			}
		}
		int page = p.get("page") == null ? 0 : Integer.parseInt(p.get("page"));
		String avg = mine.isEmpty() ? "0" : String.valueOf(Math.round(sum / mine.size() * 10) / 10f);
		StringBuilder sb = new StringBuilder();
		for (int i = page * 5; i < Math.min(mine.size(), page * 5 + 5); i++) {
			String[] c = mine.get(i);
			sb.append("<search_map>\n");
			sb.append("<pinglunName>").append(line(c[2])).append("</pinglunName>\n");
			sb.append("<pinglunContent>").append(line(c[5])).append("</pinglunContent>\n");
			sb.append("<pinglunTime>").append(line(c[3])).append("</pinglunTime>\n");
			sb.append("<pinglunRatingBar>").append(c[4]).append("</pinglunRatingBar>\n");
			sb.append("<avgpinglunRatingBar>").append(avg).append("</avgpinglunRatingBar>\n");
			sb.append("</search_map>\n");
		}
		StubServer.reply(ex, 200, "text/plain; charset=UTF-8", sb.toString());
	}

	private void collect(HttpExchange ex, String action, Map<String, String> p) throws IOException {
		String user = p.get("userName");
		if (user == null || p.get("storeName") == null || p.get("address") == null) {
			StubServer.reply(ex, 200, "text/plain", "0");
			return;
		}
		List<Map<String, String>> saved = COLLECT.get(user);
		if (saved == null) {
			saved = new ArrayList<Map<String, String>>();
			COLLECT.put(user, saved);
		}
		for (int i = saved.size() - 1; i >= 0; i--) {
			Map<String, String> s = saved.get(i);
			if (s.get("storeName").equals(p.get("storeName")) && s.get("address").equals(p.get("address"))) {
				saved.remove(i);
			}
		}
		if (action.startsWith("insertCollectAction")) {
			Map<String, String> s = new LinkedHashMap<String, String>();
			for (String k : new String[] { "storeName", "address", "type", "path", "telePhone", "second_path" }) {
				s.put(k, p.get(k) == null ? "" : p.get(k));
			}
			s.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			saved.add(s);
		}
		StubServer.reply(ex, 200, "text/plain", "1");
	}

	private void photo(HttpExchange ex, String name) throws IOException {
		byte[] b;
		synchronized (GuideDetailActions.class) {
			b = uploads.get(name);
		}
		if (b == null && !name.contains("/") && StubServer.data("placedetail/" + name).isFile()) {
			b = Files.readAllBytes(StubServer.data("placedetail/" + name).toPath());
		}
		if (b == null) {
			StubServer.reply(ex, 404, "text/plain", "no photo " + name);
		} else {
			StubServer.reply(ex, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", b);
		}
	}

	/** One line of text for the line-by-line reply. */
	private static String line(String s) {
		return s == null ? "" : s.replace('\n', ' ').replace('\r', ' ').replace('<', '＜');
	}
}
