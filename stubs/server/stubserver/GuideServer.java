package stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Stand-in for the guide server's business list, http://app-server.example:3000/xmlAddress.action
 * (lat, lng, radius in metres, types; empty types: any): the businesses of the given type within
 * the radius, one &lt;tag&gt;text&lt;/tag&gt; a line in &lt;search_map&gt; blocks, ending with a
 * newline. The list starts from stubs/data/guide/businesses.txt and grows by addBusiness.
 */
public class GuideServer implements HttpHandler {

	/** name, type, address, phone, bus route, lat, lng */
	private static List<String[]> businesses;

	/** Adds a business to the list that /xmlAddress.action answers from. */
	public static synchronized void addBusiness(String name, String type, String address, String phone,
			String busPath, double lat, double lng) throws IOException {
		list().add(new String[] { name, type, address, phone, busPath, String.valueOf(lat), String.valueOf(lng) });
	}

	private static synchronized List<String[]> list() throws IOException {
		if (businesses == null) {
			businesses = new ArrayList<String[]>(PlacesSearch.rows("guide/businesses.txt"));
		}
		return businesses;
	}

	public void handle(HttpExchange ex) throws IOException {
		Map<String, String> q = StubServer.form(ex, "UTF-8");
		double lat = Double.parseDouble(q.get("lat")), lng = Double.parseDouble(q.get("lng"));
		double radius = Double.parseDouble(q.get("radius"));
		String types = q.get("types") == null ? "" : q.get("types");
		StringBuilder sb = new StringBuilder();
		synchronized (GuideServer.class) {
			for (String[] b : list()) {
				if (PlacesSearch.ofType(new String[] { b[1] }, types)
						&& PlacesSearch.meters(lat, lng, Double.parseDouble(b[5]), Double.parseDouble(b[6])) <= radius) {
					sb.append("<search_map>\n<name>").append(b[0]).append("</name>\n<type>").append(b[1])
							.append("</type>\n<vicinity>").append(b[2]).append("</vicinity>\n<formatted_phone_number>")
							.append(b[3]).append("</formatted_phone_number>\n<lat>").append(b[5]).append("</lat>\n<lng>")
							.append(b[6]).append("</lng>\n<path>").append(b[4]).append("</path>\n</search_map>\n");
				}
			}
		}
		StubServer.reply(ex, 200, "text/xml; charset=UTF-8", sb.toString());
	}
}
