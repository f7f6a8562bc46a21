/*
 * Downloads one HTML page with Jsoup and copies selected parts into a Google object: a category
 * text, a transit line, a list of image URLs and one photo URL. The names and absolute URLs of
 * story links go into two parallel arrays. getDetailInfo() fills everything, so getNames() and
 * getCriUrls() return null until it has run, and each instance reuses and returns the same Google
 * object.
 */
package com.caldevel.SunShine.util;

import com.caldevel.SunShine.domain.Google;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class JsoupGoogleHtml {
	/**
	 * This is static, so all instances share one document. A failed fetch leaves an empty page
	 * in place.
	 */
	private static Document doc = null;
	public static String[] imgUrl;
	String imageUrlBuffer = "";
	private String names[];
	private String criUrls[];
	private Google google = new Google();

	public String[] getNames() {
		return this.names;
	}

	public String[] getCriUrls() {
		return this.criUrls;
	}

	public Google getDetailInfo(String url) {
		String text = null;
		try {
			doc = Jsoup.connect(url)
					.header("User-Agent",
							"Mozilla/5.0 (Windows; U; Windows NT 5.2) Gecko/2008070208 Firefox/3.0.1")
					.header("Accept",
							"text ml,application/xhtml+xml")
					.header("Accept-Language", "zh-cn,zh;q=0.5")
					.header("Accept-Charset",
							"GB2312,utf-8;q=0.7,*;q=0.7").timeout(10000).get();
		} catch (Exception e) {
			e.printStackTrace();
			doc = Jsoup.parse("");
		}
		try {
			// getElementById returns null when the id is absent, so text() throws and the catch
			// stores the placeholder "无" instead.
			text = doc.getElementById("pp-cats-closed").text();
			google.setType(text);
		} catch (Exception e) {
			google.setType("无");
		}
		try {
			// Takes the third span inside the transit block; with fewer than three spans get(2)
			// throws and the placeholder is stored.
			text = doc.select("div.pp-nearby-transit").select("span").get(2).text();
			google.setPath(text);
		} catch (Exception e) {
			google.setPath("无");
		}
		try {
			
				Elements nodes = doc.select(".pp-video-img").select("img");
				System.out.println(nodes.size()+"nodes.size()");
				for(int i=0;i<nodes.size();i++){
					System.out.println("for循环里面的-----");
					imageUrlBuffer = imageUrlBuffer + doc.select(".pp-video-img").select("img").get(i).attr("src") + ",";
					System.out.println(imageUrlBuffer+"里面的a==========");
				}
				System.out.println(imageUrlBuffer+"a是多少-----------------");
				if(imageUrlBuffer==null&&imageUrlBuffer.length()<=0){
					imageUrlBuffer = null;
				}else{
					// Each src was appended with a trailing comma, and split drops trailing empty
					// pieces, so "a.jpg,b.jpg," yields two URLs.
					google.setImageUrls(imageUrlBuffer.split(","));
					System.out.println(imageUrlBuffer.split(",").length+"---------");
				}
				
		
		} catch (Exception e) {
			google.setImageUrls(null);
		}
		
		Elements link = doc.select("span.pp-story-body").select("a");
		this.names = new String[link.size()];
		this.criUrls = new String[link.size()];
		// Index i of names and criUrls always describes the same anchor; abs:href resolves the
		// link against the page's base URL.
		for (int i = 0; i < link.size(); i++) {
			Element e = link.get(i);
			this.names[i] = e.text();
			System.out.println(names[i]);
			this.criUrls[i] = e.attr("abs:href");
			System.out.println(criUrls[i]);
		}
		String image = doc.select(".photo-border").select("img").attr("src");
		google.setImageUrl(image);
		return google;
	}
}
