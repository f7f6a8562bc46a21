package stubserver;

import java.io.IOException;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Stand-in for Google's reverse geocoding (maps.google.com/maps/api/geocode/json?latlng=LAT,LNG),
 * which the platform geocoder asks: answers the nearest street of stubs/data/geocode/places.csv
 * within 20 km in the service's JSON form, or ZERO_RESULTS.
 */
public class ReverseGeocode implements HttpHandler {
	private static final double MAX_KM = 20;

	public void handle(HttpExchange ex) throws IOException {
		Map<String, String> q = StubServer.query(ex, "UTF-8");
		String latlng = q.get("latlng");
		if (latlng == null || !latlng.matches("\\s*-?[\\d.]+\\s*,\\s*-?[\\d.]+\\s*")) {
			StubServer.reply(ex, 200, "application/json; charset=UTF-8",
					"{\"status\":\"INVALID_REQUEST\",\"results\":[]}");
			return;
		}
		String[] ll = latlng.split(",");
		double lat = Double.parseDouble(ll[0].trim()), lng = Double.parseDouble(ll[1].trim());
		String[] best = null;
		double bestKm = MAX_KM;
		for (String line : StubServer.dataText("geocode/places.csv").split("\n")) {
			if (line.startsWith("#") || line.trim().isEmpty()) {
				continue;
			}
			String[] f = line.trim().split(",");
			double km = PlacesSearch.meters(lat, lng, Double.parseDouble(f[0]), Double.parseDouble(f[1])) / 1000;
			if (km <= bestKm) {
				bestKm = km;
				best = f;
			}
		}
		if (best == null) {
			StubServer.reply(ex, 200, "application/json; charset=UTF-8",
					"{\"status\":\"ZERO_RESULTS\",\"results\":[]}");
			return;
		}
		String province = best[4], city = best[5], district = best[6], street = best[7];
		String formatted = best[2] + province + (city.equals(province) ? "" : city) + district + street;
		// Google's reverse geocoding returns several results, from street address up to country;
		// this stub returns at most one, built from the nearest listed point within 20 km, and its
		// location echoes the requested coordinates rather than that point's.
		String json = "{\"status\":\"OK\",\"results\":[{\"formatted_address\":\"" + formatted + "\","
				+ "\"address_components\":["
				+ component(street, street, "\"route\"") + ","
				+ component(district, district, "\"sublocality\",\"political\"") + ","
				+ component(city, city, "\"locality\",\"political\"") + ","
				+ component(province, province, "\"administrative_area_level_1\",\"political\"") + ","
				+ component(best[2], best[3], "\"country\",\"political\"") + "],"
				+ "\"geometry\":{\"location\":{\"lat\":" + lat + ",\"lng\":" + lng + "}}}]}";
		StubServer.reply(ex, 200, "application/json; charset=UTF-8", json);
	}

	private static String component(String longName, String shortName, String types) {
		return "{\"long_name\":\"" + longName + "\",\"short_name\":\"" + shortName + "\",\"types\":[" + types + "]}";
	}
}
