/*
 * Pulls rows out of an HTML table into WeiZhang records by plain string searching. removeTABLE
 * strips the table tags and the text around them, and parserTable cuts the rest at each </tr> and
 * hands each piece to parserTR. parserTR fills the record's fields by column position, using
 * parserTD to get each cell's text, and DataToMap turns the records into maps. start and end are
 * instance fields that each parse call overwrites.
 */
package com.quavelix.util;

import com.quavelix.data.WeiZhang;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 对html源码进行解析,分离出想要的数据
 */
public class HtmlParser {
	/**
	 * parserTR reads these before its loop calls parserTD, which overwrites them.
	 */
	private int start,end;
	
	/**
	 * 取出标签中间的内容,没有内容时返回空字符串
	 */
	public String parserTD(String html){
		// Takes the text between the first '>' and the last '<': "<td a>x</td>" gives "x", while
		// an empty or tagless piece gives "".
		start=html.indexOf(">");
		start=start+1;
		end=html.lastIndexOf("<");
		if(end>start){
			html=html.substring(start, end);
		}
		else
			html="";
		return html;
	}
	
	/**
	 * 分析<tr>标签里面的多个<td>标签
	 */
	public WeiZhang parserTR(String html){
		int index=0;
		WeiZhang wz=new WeiZhang();
		start=html.indexOf(">");
		start=start+1;
		// Keeps what lies between the row's opening tag and its last </tr>; if there is no </tr>
		// the text is left whole.
		end=html.lastIndexOf("</tr>");
		if(end>start){
			html=html.substring(start, end);
		}
		
		while(html.indexOf("<td")>-1){
		// Each pass takes the first "<td" through the first "</td>", then cuts the text past that
		// "</td>".
		String s=html.substring(html.indexOf("<td"),html.indexOf("</td>")+5);
		// trim runs before &nbsp; is removed, so spaces next to an &nbsp; remain.
		s=parserTD(s).trim().replaceAll("&nbsp;", "");
			// Cells map by position to the eight fields; extra cells are skipped and missing ones
			// leave their fields unset.
			switch(index){
			case 0:wz.setHpzl(s);break;
			case 1:wz.setHphm(s);break;
			case 2:wz.setWfrq(s);break;
			case 3:wz.setWfsj(s);break;
			case 4:wz.setCfzt(s);break;
			case 5:wz.setDjh(s);break;
			case 6:wz.setWfdd(s);break;
			case 7:wz.setWfxw(s);break;
			}
			html=html.substring(html.indexOf("</td>")+5);
			index++;
		}
		return wz;
	}
	
	/**
	 * 判断是否有<table>标签如果有去除标签内容,否则不进行任何处理	 
	 */
	
	public String removeTABLE(String html){
		//将<table>标签去除,留下数据	
		while(html.indexOf("<table")>-1){
		// The pass drops the text before the first "<table", keeps only what lies between that
		// tag's '>' and the last "</table", then removes the table tags left inside, keeping their
		// text.
		int h=html.indexOf("<table");
		if(h>0)
			html=html.substring(h);
		int i=html.indexOf(">");
		i=i+1;
		int j=html.lastIndexOf("</table");
		if(j>i){
			html=html.substring(i, j);
		}
		h=html.indexOf("<table");
		if(h>-1)
			html=html.replaceAll("</?table[^>]*>", "");
		j=html.lastIndexOf("</table>");
		}
		return html;
	}
	/**
	 * 分离表格中的数据返回一个List
	 */
	public List parserTable(String html){
		
		List list=new ArrayList();
		
		while(html.indexOf("</tr>")>-1){
		
		// Each piece runs from the current start through the next </tr>, so it carries any text
		// before that row's tag; text after the last </tr> is dropped, and each </tr> yields one
		// record.
		String temp=html.substring(0,html.indexOf("</tr>")+5);
		
		WeiZhang wz=parserTR(temp);
		
		list.add(wz);
		
		html=html.substring(html.indexOf("</tr>")+5);
		
		}
		return list;
	}
	
	/**
	 * Demo: parses a sample with a nested table and prints each record's hphm.
	 */
	public static void main(String args[]){
		HtmlParser t=new HtmlParser();
		String html="<table daf><tr class=\"f1\"><table>dafd<tr></tr></table><td width=\"8%\" align=\"center\" height=30>号牌种类</td><td width=\"8%\" align=\"center\">号牌号码</td>" +
				"<td width=\"12%\" align=\"center\">违法日期</td><td width=\"8%\" align=\"center\">违法时间</td></tr></table>";
		List<WeiZhang> list=t.parserTable(t.removeTABLE(html));
		for(WeiZhang wz:list){
			System.out.println(wz.getHphm());
		}
	}
	/**
	 * 将WeiZhang列表转换为Map列表
	 */
	public List DataToMap(List<WeiZhang> list){
		// One HashMap per record, keyed by field name, kept in list order.
		List mapList=new ArrayList();
		for(WeiZhang wz:list){
			Map map=new HashMap();
			map.put("cfzt", wz.getCfzt());
			map.put("djh", wz.getDjh());
			map.put("hphm", wz.getHphm());
			map.put("hpzl", wz.getHpzl());
			map.put("wfdd", wz.getWfdd());
			map.put("wfrq", wz.getWfrq());
			map.put("wfsj", wz.getWfsj());
			map.put("wfxw", wz.getWfxw());
			mapList.add(map);
		}
		return mapList;
	}
}
