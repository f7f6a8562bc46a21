/*
 * Replaces Geocoder.getFromLocation with a blocking HTTP call to the geocode JSON endpoint. It
 * reads the whole body and maps at most maxResults entries of its results array through address().
 * Each Address carries the queried point rather than any point in the reply, and its fields come
 * from the first type tag of each address component. Malformed JSON also surfaces as IOException,
 * so callers see one failure type for network and parse errors.
 */
package com.quavelix.run;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import android.location.Address;
import android.location.Geocoder;

/**
 * The device's geocoder backend under Robolectric (robolectric.properties lists it): a reverse
 * lookup asks Google's geocoding service (its stand-in: stubserver.ReverseGeocode) and turns each
 * result into an Address whose lines are country, province + city + district, street. A network
 * failure is an IOException, as on a device; no result is an empty list.
 */
@Implements(Geocoder.class)
public class ShadowNetGeocoder {

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
		// The default locale both sets the reply language and becomes the locale of every Address
		// built below.
		Locale locale = Locale.getDefault();
		URL url = new URL("http://maps.google.com/maps/api/geocode/json?latlng=" + latitude + "," + longitude
				+ "&language=" + locale.getLanguage());
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// Both limits are 5 seconds; hitting either throws SocketTimeoutException, an IOException,
		// out of this method.
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(5000);
		List<Address> list = new ArrayList<Address>();
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0;) {
				buf.write(b, 0, n);
			}
			in.close();
			JSONArray results = new JSONObject(new String(buf.toByteArray(), StandardCharsets.UTF_8))
					.getJSONArray("results");
			// Stops at whichever bound comes first: for 5 results and maxResults 2 only indices 0
			// and 1 become addresses, and maxResults 0 or below yields nothing.
			for (int i = 0; i < results.length() && i < maxResults; i++) {
				list.add(address(results.getJSONObject(i), locale, latitude, longitude));
			}
		} catch (JSONException e) {
			throw new IOException("bad geocoder answer", e);
		} finally {
			conn.disconnect();
		}
		return list;
	}

	private static Address address(JSONObject r, Locale locale, double latitude, double longitude) throws JSONException {
		Address a = new Address(locale);
		a.setLatitude(latitude);
		a.setLongitude(longitude);
		JSONArray parts = r.getJSONArray("address_components");
		for (int i = 0; i < parts.length(); i++) {
			JSONObject p = parts.getJSONObject(i);
			// Only the first entry of types decides the field, and a later component of the same
			// kind overwrites an earlier one, so with two sublocality components the last one
			// wins.
			String type = p.getJSONArray("types").getString(0), name = p.getString("long_name");
			if (type.equals("country")) {
				a.setCountryName(name);
				a.setCountryCode(p.getString("short_name"));
			} else if (type.equals("administrative_area_level_1")) {
				a.setAdminArea(name);
			} else if (type.equals("locality")) {
				a.setLocality(name);
			} else if (type.startsWith("sublocality")) {
				a.setSubLocality(name);
			} else if (type.equals("route")) {
				a.setThoroughfare(name);
			}
		}
		// Parts are joined with no separator, and the locality is dropped when it repeats the
		// province: admin A, locality B and sublocality C give ABC, while admin B with locality B
		// gives B followed by the sublocality.
		String area = (a.getAdminArea() == null ? "" : a.getAdminArea())
				+ (a.getLocality() == null || a.getLocality().equals(a.getAdminArea()) ? "" : a.getLocality())
				+ (a.getSubLocality() == null ? "" : a.getSubLocality());
		a.setAddressLine(0, a.getCountryName());
		a.setAddressLine(1, area);
		if (a.getThoroughfare() != null) {
			a.setAddressLine(2, a.getThoroughfare());
		}
		return a;
	}
}
