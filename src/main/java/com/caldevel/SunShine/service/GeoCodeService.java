/*
 * Fetches a geocoding XML response with an HTTP GET and pulls out address-and-coordinate entries.
 * getInfo opens the connection with a 3000 ms read timeout and passes the body stream to
 * getGeoCodes only when the status is 200. getGeoCodes walks the stream with an XmlPullParser. A
 * formatted_address start tag begins a new GeoCode, lat and lng tags fill it, and the end of a
 * location element appends it to the list and clears it.
 */
package com.caldevel.SunShine.service;

import android.util.Log;
import android.util.Xml;

import com.caldevel.SunShine.domain.GeoCode;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 地图中的经纬度
 */
public class GeoCodeService {
	/**
	 * 返回经纬度
	 * 
	 * @param path
	 *            请求url
	 * @return 一个geocode集合
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static List<GeoCode> getInfo(String path) throws IOException,
			XmlPullParserException {
		URL url = new URL(path);
		Log.d("url", url.toString() + "get info");
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		Log.d("url", "Geo getInfo 执行");
		con.setReadTimeout(3000);
		con.setRequestMethod("GET");
		// Any status other than 200 returns null rather than an empty list, so callers must check
		// for null.
		if (con.getResponseCode() == HttpURLConnection.HTTP_OK) { // 返回码为200
			InputStream inStream = con.getInputStream();
			Log.d("url", "Geo getInfo 执行2");
			return getGeoCodes(inStream);
		} else {
			Log.d("url", "访问超时 返回null");
			return null;
		}
	}

	/**
	 * 解析xml 返回经纬度
	 * 
	 * @param inStream
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private static List<GeoCode> getGeoCodes(InputStream inStream)
			throws XmlPullParserException, IOException {
		List<GeoCode> geocodes = null;
		GeoCode geocode = null;

		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(inStream, "UTF-8");// 设置解析xml 的资源
		int eventType = parser.getEventType();// 获取xml 文件中的事件类型
		String name = null;// 标签的名字

		while (eventType != XmlPullParser.END_DOCUMENT) {// 判断文档是否结束
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT: // 文档开始事件
				geocodes = new ArrayList<GeoCode>();
				Log.d("url", "开始文档");
				break;

			case XmlPullParser.START_TAG: // 开始标签事件
				name = parser.getName();// 获取解析器当前指向的节点的名称

				if ("formatted_address".equals(name)) {
					geocode = new GeoCode();// 创建一个geocode
					// nextText returns the element's text and moves the parser to its end tag, so
					// the value is consumed here.
					geocode.setFormatted_address(parser.nextText());
					Log.d("url", "开始标签");
				}
				// lat or lng tags seen before any formatted_address are ignored, because no
				// GeoCode exists to hold them.
				if (geocode != null) {
					if ("lat".equals(name)) {
						geocode.setLat(parser.nextText());
					}
					if ("lng".equals(name)) {
						geocode.setLng(parser.nextText());
					}
				}
				break;

			case XmlPullParser.END_TAG: // 结束标签事件
				if ("location".equals(parser.getName())) {// 判断结束标签是需要查询的标签
					// Whatever geocode holds is appended, which is null if no formatted_address
					// came before this location end.
					geocodes.add(geocode);
					geocode = null;
					Log.d("url", "结束标签");
				}
			// The END_TAG case falls through into default, which only breaks.
			default:
				break;
			}
			eventType = parser.next(); // 进入一下循环，开始下个标签事件
		}
		return geocodes;
	}
}
