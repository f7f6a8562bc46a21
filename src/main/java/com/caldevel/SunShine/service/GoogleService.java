/*
 * Queries a server for places and turns its replies into Google objects along two routes. getInfo
 * builds a query URL, opens a GET stream and parses it as XML with a pull parser in getGoogles.
 * sendGetRequest builds the same URL, sends it as a POST through HttpClient and parses the body
 * text line by line in googlesFormServer on a fresh instance. getCritisimUrl posts form fields to
 * submit a review and returns the raw reply. The instance fields are used only by the line-based
 * parser, and the static methods keep their state in locals.
 */
package com.caldevel.SunShine.service;

import android.util.Log;
import android.util.Xml;

import com.caldevel.SunShine.domain.Google;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;

public class GoogleService {

	/**
	 * Fills up across the recursive calls of googlesFormServer. sendGetRequest makes a new
	 * instance for each request so results from separate requests don't mix.
	 */
	private List<Google> googles = new ArrayList<Google>();
	private Google google;

	public static List<Google> getInfo(String path, Map<String, String> params,
			String enc) throws Throwable {
		String urlStr = getRequestUrl(path, params, enc);
		InputStream inStream = getInStream(urlStr);
		return getGoogles(inStream);
	}

	/**
	 * 与服务器连接获得数据
	 */
	public static String getReturnUrl(String url) throws Exception {
		String out = "";
		HttpClient client = new DefaultHttpClient();
		// The whole URL, query string included, goes as a POST with no body. new URI throws
		// URISyntaxException if the string has characters a URI does not allow.
		HttpPost request = new HttpPost(new URI(url));
		HttpResponse response = client.execute(request);
		HttpEntity entity = response.getEntity();
		out = EntityUtils.toString(entity);
		System.out.println("out = " + out);
		return out;
	}

	/**
	 * 与服务器连接,发送评论
	 */
	public static String getCritisimUrl(String url,
			List<BasicNameValuePair> params) throws Exception {
		String out = "";
		HttpClient client = new DefaultHttpClient();
		HttpPost request = new HttpPost(new URI(url));
		// The pairs are form-encoded as UTF-8 whatever encoding other methods here are given.
		request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		HttpResponse response = client.execute(request);
		HttpEntity entity = response.getEntity();
		out = EntityUtils.toString(entity);
		System.out.println("out = " + out);

		return out;
	}

	public static String getRequestUrl(String path, Map<String, String> params,
			String enc) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder(path);
		if (params != null) {
			sb.append('?');
			for (Map.Entry<String, String> entry : params.entrySet()) {
				sb.append(entry.getKey())
						.append('=')
						.append(URLEncoder.encode(entry.getValue(), enc))
						.append('&');
			}
			// This removes the trailing '&'. For a non-null but empty map it removes the '?', so
			// the result equals path.
			sb.deleteCharAt(sb.length() - 1);
			String urlStr = sb.toString();
			System.out.println("urlStr" + urlStr);
			return urlStr;
		}
		return path;
	}

	public static InputStream getInStream(String urlStr) throws Exception {
		URL url = new URL(urlStr);
		HttpURLConnection http;
		// The https branch only casts to the subclass, and both branches are then set up the same
		// way.
		if (url.getProtocol().toLowerCase().equals("https")) {
			http = (HttpsURLConnection) url
					.openConnection();
		} else {
			http = (HttpURLConnection) url.openConnection();
		}
		http.setReadTimeout(5000); // 设置超时
		http.setRequestMethod("GET"); // 设置模式

		// For an error status, getInputStream throws an IOException instead of returning a stream.
		return http.getInputStream(); // 获得输入流
	}

	final static HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {

		@Override
		public boolean verify(String hostname, SSLSession session) {
			return true;
		}
	};

	// 具体某一个XML返回值
	public static List<Google> getGoogles(InputStream inStream) throws Throwable {
		List<Google> googles = null;
		Google google = null;

		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(inStream, "UTF-8");

		int eventType = parser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			// getName is read before the switch, so it is null for events that are not tags.
			String name = parser.getName();

			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:// 文档开始事件,可以进行数据初始化处理
				googles = new ArrayList<Google>();
				break;
			case XmlPullParser.START_TAG:
				// A name tag starts a new Google, and other tags before the first name are
				// ignored.
				if ("name".equals(name)) {
					google = new Google();
					google.setName(parser.nextText());
				}
				if (google != null) {
					if ("vicinity".equals(name)) {
						google.setVicinity(parser.nextText());
					}
					if ("type".equals(name)) {
						google.setType(parser.nextText());
					}
					if ("lat".equals(name)) {
						// The text is parsed as a Double, so non-numeric text throws
						// NumberFormatException out of getGoogles.
						google.setLat(new Double(parser.nextText()));
					}
					if ("lng".equals(name)) {
						google.setLng(new Double(parser.nextText()));
					}
					if ("reference".equals(name)) {
						google.setReference(parser.nextText());
					}
					if ("id".equals(name)) {
						google.setId(parser.nextText());
					}
					if ("url".equals(name)) {
						google.setUrl(parser.nextText());
					}
					if ("formatted_phone_number".equals(name)) {
						google.setFormatted_phone_number(parser.nextText());
					}
					if ("formatted_address".equals(name)) {
						google.setFormatted_address(parser.nextText());
					}
					if ("path".equals(name)) {
						google.setPath(parser.nextText());
					}
				}
				break;
			case XmlPullParser.END_TAG:
				// The end of a result and the end of search_map both append whatever google holds,
				// which is null when an earlier end tag has already cleared it.
				if ("result".equals(parser.getName())) {
					googles.add(google);
					google = null;
				} else if ("search_map".equals(parser.getName())) {
					googles.add(google);
					google = null;
				}
				break;
			default:
				break;
			}
			eventType = parser.next();
		}
		return googles;
	}

	public static List<Google> sendGetRequest(String path,
			Map<String, String> params, String enc) throws Throwable {
		String url = getRequestUrl(path, params, enc);
		Log.d("debug", "url==" + url);
		String out = getReturnUrl(url);
		return new GoogleService().googlesFormServer(out);
	}

	/**
	 * Expects one complete tag per line. A name line starts a new Google, and a /search_map line
	 * appends it. Only type, vicinity, formatted_phone_number, lng, lat and path are filled, then
	 * the method recurses on the text after the first newline.
	 */
	public List<Google> googlesFormServer(String xmlString) {
		if (xmlString != null && !xmlString.trim().equals("")) {
			String lable = xmlString.substring(xmlString.indexOf("<") + 1,
					xmlString.indexOf(">"));
			if (!"search_map".equals(lable) && !"/search_map".equals(lable)) {
				String text = xmlString.substring(xmlString.indexOf(">") + 1,
						xmlString.indexOf("</"));
				if ("name".equals(lable)) {
					google = new Google();
					google.setName(text);
					System.out.println(google.getName());
				}
				if (google != null) {// 只有name不为空，才有其他的属性
					if ("type".equals(lable)) {
						google.setType(text);
						System.out.println(google.getType());
					} else if ("vicinity".equals(lable)) {
						google.setVicinity(text);
						System.out.println(google.getVicinity());
					} else if ("formatted_phone_number".equals(lable)) {
						google.setFormatted_phone_number(text);
					} else if ("lng".equals(lable)) {
						// Double.valueOf throws NumberFormatException on non-numeric text, which
						// ends the parse.
						google.setLng(Double.valueOf(text));
					} else if ("lat".equals(lable)) {
						google.setLat(Double.valueOf(text));
					} else if ("path".equals(lable)) {
						google.setPath(text);
					}
				}

			}
			if ("/search_map".equals(lable)) {
				// Appends null if the block had no name line.
				googles.add(google);
				google = null;
			}

			// No newline left gives an empty string, which stops the recursion. The call depth
			// grows by one for each line.
			String substring = xmlString.indexOf("\n") < 0 ? "" : xmlString.substring(xmlString.indexOf("\n") + 1);
			googlesFormServer(substring);
		}
		return googles;
	}

}
