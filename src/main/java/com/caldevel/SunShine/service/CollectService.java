/*
 * Turns a line-based, XML-like string of saved businesses into a list of BussinessInfo.
 * getDetailBussiness reads the tag on the first line and fills the object being built, then calls
 * itself on the text after the first newline, so each line must hold one complete tag. A storeName
 * line starts a new object, and a /search_map line appends it to the list. The list and the object
 * in progress are instance fields, so repeated calls on one instance keep adding to the same list.
 */
package com.caldevel.SunShine.service;

import android.util.Log;

import com.caldevel.SunShine.domain.BussinessInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏信息解析的xml文件
 */
public class CollectService {
	private List<BussinessInfo> bussinessInfoList;
	private BussinessInfo bussinessInfo;

	public CollectService() {
		bussinessInfoList = new ArrayList<BussinessInfo>();
		bussinessInfo = null;
	}

	public List<BussinessInfo> getDetailBussiness(String xmlString) {
		if (xmlString != null && !xmlString.trim().equals("")) {
			// The label lies between the first '<' and the first '>'. For example, "<address>Main
			// St</address>" gives label "address" and text "Main St". A line lacking these
			// characters or a "</" makes substring throw StringIndexOutOfBoundsException.
			String lable = xmlString.substring(xmlString.indexOf("<") + 1, xmlString.indexOf(">"));
			if (!"search_map".equals(lable) && !"/search_map".equals(lable)) {
				String text = xmlString.substring(xmlString.indexOf(">") + 1, xmlString.indexOf("</"));
				if ("storeName".equals(lable)) {
					bussinessInfo = new BussinessInfo();
					bussinessInfo.setStoreName(text);
					Log.d("CollectService", text);
				}
				// Lines in a block before its storeName are dropped because no object exists yet
				// to hold them.
				if (bussinessInfo != null) {// 只有name不为空，才有其他的属性
					if ("address".equals(lable)) {
						bussinessInfo.setAddress(text);
						Log.d("CollectService", "address=" + text);
					} else if ("leibie".equals(lable)) {
						bussinessInfo.setTypeName(text);
						Log.d("CollectService", "type=" + text);
					} else if ("telePhone".equals(lable)) {
						bussinessInfo.setTelePhone(text);
						Log.d("CollectService", "telePhone" + text);
					} else if ("path".equals(lable)) {
						bussinessInfo.setBusPath(text);
						Log.d("CollectService", "path" + text);
					} else if ("secondPath".equals(lable)) {
						bussinessInfo.setSecondPath(text);
						Log.d("CollectService", "second=" + text);
					} else if ("createTime".equals(lable)) {
						bussinessInfo.setCreateTime("createTime=" + text);
						Log.d("CollectService", text);
					}
				}

			}

			if ("/search_map".equals(lable)) {
				// A block with no storeName line appends null here.
				bussinessInfoList.add(bussinessInfo);
				bussinessInfo = null;
			}
			// With no newline left, the empty string ends the recursion. The call depth grows by
			// one for each line.
			String substring = xmlString.indexOf("\n") < 0 ? "" : xmlString.substring(xmlString.indexOf("\n") + 1);
			getDetailBussiness(substring);
		}
		return bussinessInfoList;
	}

}
