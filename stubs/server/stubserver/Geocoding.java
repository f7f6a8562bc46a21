package stubserver;

import java.io.IOException;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Stand-in for Google geocoding, http://maps.google.com/maps/api/geocode/xml?address=TEXT:
 * the addresses of stubs/data/guide/addresses.txt that contain the text, each as a &lt;result&gt;
 * with formatted_address and geometry/location.
 */
public class Geocoding implements HttpHandler {

	public void handle(HttpExchange ex) throws IOException {
		Map<String, String> q = StubServer.query(ex, "UTF-8");
		String address = q.get("address") == null ? "" : q.get("address").trim();
		StringBuilder results = new StringBuilder();
		if (!address.isEmpty()) {
			for (String[] a : PlacesSearch.rows("guide/addresses.txt")) {
				if (a[0].contains(address)) {
					// Each hit gets type street_address and location_type APPROXIMATE whatever the
					// place is, and none of the address_component or viewport elements Google's
					// results carry.
					results.append(" <result>\n  <type>street_address</type>\n  <formatted_address>")
							.append(PlacesSearch.esc(a[0])).append("</formatted_address>\n  <geometry>\n   <location>\n    <lat>")
							.append(a[1]).append("</lat>\n    <lng>").append(a[2])
							.append("</lng>\n   </location>\n   <location_type>APPROXIMATE</location_type>\n  </geometry>\n </result>\n");
				}
			}
		}
		String status = address.isEmpty() ? "INVALID_REQUEST" : results.length() == 0 ? "ZERO_RESULTS" : "OK";
		StubServer.reply(ex, 200, "application/xml; charset=UTF-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<GeocodeResponse>\n <status>"
				+ status + "</status>\n" + results + "</GeocodeResponse>\n");
	}
}
