/*
 * Parses line-based, XML-like review text from the server into a list of Criticism.
 * getDetailGoogle takes the tag and text of the first line and acts on it. A pinglunName line
 * starts a new Criticism, and the content, time, score and average-score lines fill it. A
 * /search_map line appends it to the list, and the method then recurses on the rest of the text
 * after the first newline. The list and the current object are fields, so only a fresh instance
 * per response keeps results apart.
 */
package com.caldevel.SunShine.service;

import com.caldevel.SunShine.domain.Criticism;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析从服务器得到根据googleID获得的信息
 */
public class GoogleDetailService {
	private List<Criticism> criticisms;
	private Criticism criticism;

	public GoogleDetailService() {
		criticisms = new ArrayList<Criticism>();
		criticism = null;
	}

	public List<Criticism> getDetailGoogle(String xmlString) {

		if (xmlString != null && !xmlString.trim().equals("")) {
			String lable = xmlString.substring(xmlString.indexOf("<") + 1,
					xmlString.indexOf(">"));
			if (!"search_map".equals(lable) && !"/search_map".equals(lable)) {
				// The text lies between the first '>' and the first "</". For example,
				// "<pinglunRatingBar>4.5</pinglunRatingBar>" gives 4.5. A line without "</" makes
				// substring throw.
				String text = xmlString.substring(xmlString.indexOf(">") + 1,
						xmlString.indexOf("</"));
				if ("pinglunName".equals(lable)) {
					criticism = new Criticism();
					criticism.setPinglunName(text);
				}
				if (criticism != null) {
					if ("pinglunContent".equals(lable)) {
						criticism.setPinglunContent(text);
						System.out.println(criticism.getPinglunContent());
					} else if ("pinglunTime".equals(lable)) {
						criticism.setPinglunTime(text);
						System.out.println(criticism.getPinglunTime());
					} else if ("pinglunRatingBar".equals(lable)) {
						// Non-numeric text makes Float.parseFloat throw NumberFormatException,
						// which is not caught and ends the whole parse.
						float pinglunRatingbar = Float.parseFloat(text);
						criticism.setPinglunRatingbar(pinglunRatingbar);
						System.out.println(criticism.getPinglunRatingbar()
								+ "=======-=-=-=-=---------=======");
					} else if ("avgpinglunRatingBar".equals(lable)) {
						float avgpinglunRatingBar = Float.parseFloat(text);
						criticism.setAvgpinglunRatingBar(avgpinglunRatingBar);
						System.out.println(criticism.getAvgpinglunRatingBar()
								+ "======\\\\\\\\\\\\\\\\\\");
					}
				}

			}
			if ("/search_map".equals(lable)) {
				// A block that never had a pinglunName line appends null.
				criticisms.add(criticism);
				criticism = null;
			}

			// Reaching the end of the text yields an empty string, which stops the recursion.
			String substring = xmlString.indexOf("\n") < 0 ? "" : xmlString
					.substring(xmlString.indexOf("\n") + 1);
			getDetailGoogle(substring);
		}
		return criticisms;
	}
}
