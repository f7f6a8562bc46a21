package stubserver;

import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Stand-in for Google Places details (https://maps.googleapis.com/maps/api/place/details/xml?reference=)
 * and for the place pages it links to (http://maps.google.com/maps/place?cid=, with their photos under
 * /maps/place/photo/): both answer from the places that Places search knows (stubs/data/guide/places.txt)
 * and what stubs/data/placedetail/places.txt adds to them.
 */
public class PlaceDetails implements HttpHandler {

	static final String PAGE = "http://maps.google.com/maps/place";

	/**
	 * The place of that reference: reference, name, address, phone, lat, lng, type, categories, bus route,
	 * photos, cover. Places search's own list (guide/places.txt, whose ids the references carry) gives
	 * the name, address, type and position; placedetail/places.txt what the details and page add.
	 */
	static String[] place(String reference) throws IOException {
		if (reference == null || !reference.startsWith("ref-")) {
			return null;
		}
		for (String line : StubServer.dataText("guide/places.txt").split("\n")) {
			String[] g = line.split("\t");
			if (!line.startsWith("#") && g.length == 6 && g[0].equals(reference.substring(4))) {
				String[] d = { reference, "", "", "", "", "" };
				for (String more : StubServer.dataText("placedetail/places.txt").split("\n")) {
					if (more.startsWith(reference + "|")) {
						d = more.split("\\|", -1);
					}
				}
				return new String[] { reference, g[1], g[2], d[1], g[4], g[5], g[3].split(",")[0], d[2], d[3], d[4], d[5] };
			}
		}
		return null;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = StubServer.query(ex, "UTF-8");
		if (path.startsWith("/maps/place/photo/")) {
			String name = path.substring("/maps/place/photo/".length());
			if (name.contains("/") || !StubServer.data("placedetail/" + name).isFile()) {
				StubServer.reply(ex, 404, "text/plain", "no photo " + name);
				return;
			}
			StubServer.reply(ex, 200, "image/png", Files.readAllBytes(StubServer.data("placedetail/" + name).toPath()));
		} else if (path.startsWith("/maps/api/place/details")) {
			// Google's Places details service answers REQUEST_DENIED when the key parameter is
			// missing and INVALID_REQUEST when reference is missing; this stub reads only
			// reference (or cid for the page), so a request without a key still gets a result and
			// one without a reference gets NOT_FOUND.
			details(ex, place(q.get("reference")));
		} else {
			page(ex, place(q.get("cid")));
		}
	}

	private void details(HttpExchange ex, String[] f) throws IOException {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<PlaceDetailsResponse>\n");
		if (f == null) {
			sb.append(" <status>NOT_FOUND</status>\n");
		} else {
			sb.append(" <status>OK</status>\n <result>\n");
			sb.append("  <name>").append(PlacesSearch.esc(f[1])).append("</name>\n");
			sb.append("  <vicinity>").append(PlacesSearch.esc(f[2])).append("</vicinity>\n");
			sb.append("  <type>").append(PlacesSearch.esc(f[6])).append("</type>\n");
			if (!f[3].isEmpty()) {
				sb.append("  <formatted_phone_number>").append(PlacesSearch.esc(f[3])).append("</formatted_phone_number>\n");
			}
			sb.append("  <formatted_address>").append(PlacesSearch.esc(f[2])).append("</formatted_address>\n");
			sb.append("  <geometry>\n   <location>\n    <lat>").append(f[4]).append("</lat>\n    <lng>").append(f[5])
					.append("</lng>\n   </location>\n  </geometry>\n");
			sb.append("  <url>").append(PAGE).append("?cid=").append(f[0]).append("</url>\n");
			sb.append("  <reference>").append(f[0]).append("</reference>\n");
			sb.append("  <id>").append(Integer.toHexString(f[0].hashCode())).append("</id>\n");
			sb.append(" </result>\n");
		}
		sb.append("</PlaceDetailsResponse>\n");
		StubServer.reply(ex, 200, "application/xml; charset=UTF-8", sb.toString());
	}

	/** The place page, with the parts the app reads: categories, transit, photos, review links. */
	private void page(HttpExchange ex, String[] f) throws IOException {
		if (f == null) {
			StubServer.reply(ex, 404, "text/html; charset=UTF-8", "<html><body>没有这个地点</body></html>");
			return;
		}
		StringBuilder sb = new StringBuilder("<html><head><meta charset=\"UTF-8\"><title>");
		sb.append(PlacesSearch.esc(f[1])).append("</title></head><body>\n<h1>").append(PlacesSearch.esc(f[1])).append("</h1>\n");
		if (!f[7].isEmpty()) {
			sb.append("<div id=\"pp-cats-closed\">").append(PlacesSearch.esc(f[7])).append("</div>\n");
		}
		if (!f[8].isEmpty()) {
			sb.append("<div class=\"pp-nearby-transit\"><span>附近公交</span><span>")
					.append(PlacesSearch.esc(f[2])).append("站</span><span>").append(PlacesSearch.esc(f[8])).append("</span></div>\n");
		}
		for (String photo : f[9].split(",")) {
			if (!photo.isEmpty()) {
				sb.append("<div class=\"pp-video-img\"><img src=\"").append(PAGE).append("/photo/").append(photo).append("\"></div>\n");
			}
		}
		if (!f[10].isEmpty()) {
			sb.append("<div class=\"photo-border\"><img src=\"").append(PAGE).append("/photo/").append(f[10]).append("\"></div>\n");
		}
		sb.append("<span class=\"pp-story-body\"><a href=\"/maps/place/reviews?cid=").append(f[0])
				.append("\">").append(PlacesSearch.esc(f[1])).append("的网络评论</a></span>\n");
		sb.append("</body></html>\n");
		StubServer.reply(ex, 200, "text/html; charset=UTF-8", sb.toString());
	}
}
