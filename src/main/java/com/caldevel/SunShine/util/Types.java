/*
 * Translates a Chinese place-category label into a lowercase English type keyword by testing it
 * against a fixed chain of exact matches and substring checks. The first matching branch wins, and
 * text that matches none is returned unchanged.
 */
package com.caldevel.SunShine.util;

public class Types {
	/**
	 * A null argument throws NullPointerException at the first equals call. Exact labels are
	 * tested before the broader substring checks further down, so order decides overlaps: "停车站"
	 * contains both "停车" and "车站" but becomes "parking" because that check comes first.
	 */
	public static String getTypes(String types){
		if(types.equals("餐厅")){
			types = "restaurant";
		}else if(types.equals("咖啡馆")){
			types = "cafe";
		}else if(types.equals("酒吧")){
			types = "bar";
		}else if(types.equals("景点")){
			types = "subpremise";
		}else if(types.equals("商店")){
			types = "store";
		}else if(types.equals("ATM")){
			types = "atm";
		}else if(types.equals("银行")){
			types = "bank";
		}else if(types.equals("大学")){
			types = "university";
		}else if(types.equals("学校")){
			types = "school";
		}else if(types.equals("体育场")){
			types = "stadium";
		}else if(types.equals("机场")){
			types = "airport";
		}else if(types.equals("美容")){
			types = "beauty_salon";
		}else if(types.equals("公交车站")){
			types = "bus_station";
		}else if(types.equals("服装")){
			types = "clothing_store";
		}else if(types.equals("药店")){
			types = "pharmacy";
		}else if(types.equals("邮局")){
			types = "post_office";
		}else if(types.equals("取款机")){
			types = "atm";
		}else if(types.equals("外卖")){
			types = "meal_takeaway";
		}else if(types.equals("露营")){
			types = "rv_park";
		}else if(types.equals("营地")){
			types = "campground";
		}else if(types.equals("地铁")){
			types = "subway_station";
		}else if(types.equals("旅行社")){
			types = "travel_agency";
		}else if(types.equals("游乐园")){
			types = "amusement_park";
		}else if(types.equals("加油站")){
			types = "gas_station";
		}else if(types.equals("便民")){
			types = "convenience_store";
		}else if(types.equals("便利店")){
			types = "convenience_store";
		}else if(types.equals("购物")){
			types = "store";
		}else if(types.equals("商场")){
			types = "store";
		}else if(types.equals("超市")){
			types = "grocery_or_supermarket";
		}else if(types.equals("随便找找")){
			types = "";
		}else if(types.equals("健身")){
			types = "gym";
		}else if(types.equals("酒店")){
			types = "lodging";
		}else if(types.indexOf("停车")!=-1){
			types = "parking";
		}else if(types.equals("旅游")){
			types = "travel_agency";
		}else if(types.equals("美食")){
			types = "food";
		}else if(types.equals("医院")){
			types = "hospital";
		}else if(types.equals("动物园")){
			types = "zoo";
		}else if(types.indexOf("住宿")!=-1||types.indexOf("宾馆")!=-1){
			types = "lodging";
		}else if(types.equals("书店")){
			types = "book_store";
		}else if(types.equals("修车")){
			types = "car_repair";
		}else if(types.indexOf("美容")!= -1||types.equals("丽人")){
			types = "beauty_salon";
		}else if(types.indexOf("水族馆")!=-1){
			types = "aquarium";
		}else if(types.indexOf("自行车")!=-1){
			types = "bicycle_store";
		}else if(types.indexOf("车站")!=-1){
			types = "bus_station";
		}else if(types.equals("洗车")){
			types = "car_wash";
		}else if(types.indexOf("服装")!=-1){
			types = "clothing_store";
		}else if(types.equals("殡仪馆")){
			types = "funeral_home";
		}else if(types.indexOf("家具")!=-1){
			types = "furniture_store";
		}else if(types.indexOf("建筑")!=-1){
			types = "general_contractor";
		}else if(types.indexOf("超市")!=-1||types.indexOf("杂货店")!=-1){
			types = "grocery_or_supermarket";
		}else if(types.indexOf("理发")!=-1||types.indexOf("护发")!=-1){
			types = "hair_care";
		}else if(types.indexOf("图书")!=-1){
			types = "library";
		}else if(types.indexOf("电影院")!=-1){
			types = "movie_theater";
		}else if(types.indexOf("货运")!=-1){
			types = "moving_company";
		}else if(types.indexOf("公园")!=-1){
			types = "park";
		}else if(types.equals("博物馆")){
			types = "museum";
		}else if(types.indexOf("珠宝")!=-1){
			types = "jewelry_store";
		}else if(types.equals("墓地")){
			types = "cemetery";
		}else if(types.equals("风景")){
			types = "park";
		}
		
		return types;
	}
}
