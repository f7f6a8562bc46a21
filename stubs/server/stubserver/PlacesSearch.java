package stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Stand-in for Google Places search, https://maps.googleapis.com/maps/api/place/search/xml
 * (location=LAT,LNG, radius in metres, types separated by '|', keyword): the places of
 * stubs/data/guide/places.txt of one of those types (any type when none is given) within the
 * radius, and whose name or vicinity holds the keyword, as &lt;result&gt; elements.
 */
public class PlacesSearch implements HttpHandler {

	public void handle(HttpExchange ex) throws IOException {
		Map<String, String> q = StubServer.query(ex, "UTF-8");
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<PlaceSearchResponse>\n");
		String location = q.get("location");
		String[] at = location == null ? new String[0] : location.split(",");
		if (q.get("key") == null || q.get("key").isEmpty()) {
			sb.append(" <status>REQUEST_DENIED</status>\n");
		} else if (at.length != 2 || q.get("radius") == null) {
			sb.append(" <status>INVALID_REQUEST</status>\n");
		} else {
			double lat = Double.parseDouble(at[0]), lng = Double.parseDouble(at[1]);
			double radius = Double.parseDouble(q.get("radius"));
			String types = q.get("types") == null ? "" : q.get("types");
			String keyword = q.get("keyword") == null ? "" : q.get("keyword").toLowerCase();
			StringBuilder results = new StringBuilder();
			for (String[] p : rows("guide/places.txt")) {
				double plat = Double.parseDouble(p[4]), plng = Double.parseDouble(p[5]);
				if (meters(lat, lng, plat, plng) > radius || !ofType(p[3].split(","), types)
						|| !(p[1] + " " + p[2]).toLowerCase().contains(keyword)) {
					continue;
				}
				results.append(" <result>\n  <name>").append(esc(p[1])).append("</name>\n  <vicinity>")
						.append(esc(p[2])).append("</vicinity>\n");
				for (String t : p[3].split(",")) {
					results.append("  <type>").append(t).append("</type>\n");
				}
				results.append("  <geometry>\n   <location>\n    <lat>").append(p[4]).append("</lat>\n    <lng>")
						.append(p[5]).append("</lng>\n   </location>\n  </geometry>\n  <reference>ref-").append(p[0])
						.append("</reference>\n  <id>").append(p[0]).append("</id>\n </result>\n");
			}
			sb.append(" <status>").append(results.length() == 0 ? "ZERO_RESULTS" : "OK").append("</status>\n")
					.append(results);
		}
		sb.append("</PlaceSearchResponse>\n");
		StubServer.reply(ex, 200, "application/xml; charset=UTF-8", sb.toString());
	}

	/** Whether one of the place's types is among the wanted ones ('|'-separated; empty: any). */
	static boolean ofType(String[] placeTypes, String wanted) {
		if (wanted.isEmpty()) {
			return true;
		}
		for (String w : wanted.split("\\|")) {
			for (String t : placeTypes) {
				if (t.equals(w)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The rows of a tab-separated file under stubs/data, without its # comment lines. */
	static List<String[]> rows(String name) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : StubServer.dataText(name).split("\n")) {
			if (!line.isEmpty() && !line.startsWith("#")) {
				rows.add(line.split("\t", -1));
			}
		}
		return rows;
	}

	/** Great-circle distance in metres. */
	static double meters(double lat1, double lng1, double lat2, double lng2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
