/*
 * Splits a Bluetooth hex string into packets framed by an FFFFFFFF header and FEFEFEFE trailer,
 * and stores each known packet type in SQLite or shared preferences. validateData uppercases the
 * input and finds the next header and trailer. It picks the packet type from the trailer offset
 * and the type byte that follows the header, then cuts that packet off the working string. It
 * repeats until no header and trailer pair is left, then closes the database and sends a
 * completion broadcast. The parse state sits in instance fields, which each call overwrites.
 */
package com.quavelix.www.bluetooth.service;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.quavelix.db.DBConnection;
import com.quavelix.db.DBData;
import com.quavelix.service.DataFormatService;
import com.quavelix.service.DataService;
import com.quavelix.service.LichengService;

import java.util.Calendar;

public class InsertDataFromBlue 
{
	private Context context;
	private String temp; // 读取到的数据放入该临时变量中
	private int start; // 起始标识的位置
	private int end; // 结束标识的位置
	private DataFormatService dfs; // 数据格式化工具类
	private int oil; // 油量
	/**
	 * Parsed distance plus the stored adjustment mileage; a value of zero stops the driving-data
	 * row from being inserted.
	 */
	private long licheng;
	private int speed;
	private int zhuansu;
	/**
	 * Number of fault codes in the packet; guzhangma holds them joined together, 8 characters per
	 * code.
	 */
	private int guzhangNum;
	private String guzhangma;
	private static final String s_Tag = "BusinessBluetooth";
	
	public InsertDataFromBlue(Context context){
		this.context = context;
	}
	
	/**
	 * A null data throws at toUpperCase, before any parsing starts.
	 */
	public void validateData(String data){
		Log.i(s_Tag, getClass() + "开始执行validateData()....进行数据校验");
        DBConnection dbcon = new DBConnection(context,DBData.DBNAME,null,DBData.DBVERSION);
        SQLiteDatabase sqldb = dbcon.getWritableDatabase();
        // Read once per call, so every row written in this call gets the same device time, not a
        // time taken from the packet.
        Calendar cal = Calendar.getInstance(); 
        System.out.println("开始校验数据" + data);
        temp = data;
        temp = temp.toUpperCase();
        dfs = new DataFormatService();
        // Both indices are relative to temp; the loop runs only while both markers are present, in
        // either order.
        start = this.temp.indexOf("FFFFFFFF");
        end = this.temp.indexOf("FEFEFEFE");
        //从历史数据中分析第一个有效的数据包
        while (start >= 0 && end >= 0) 
        {	
        	Log.i(s_Tag, getClass() + "while(start>=0&&end>=0)");
        	//存放当前数据包
			String s;
			/**
			 * 读取前缀
			 */
			if (start == 0 && end >= 40) // 前缀位置正确,而且如果后缀位置过小则认定数据包为非有效数据包
			{
				// Keeps the header and trailer; for end=40 that is 48 characters.
				s = this.temp.substring(0, end + 8);
				// If more than 4 characters follow the trailer, the whole packet is cut off;
				// otherwise the trailer's last character is kept, so temp has no header and the
				// loop ends.
				if (this.temp.length() > end + 12) {
					this.temp = this.temp.substring(end + 8);
				} else {
					this.temp = this.temp.substring(end + 7);
				}
				
				// 读取第一个有效数据包
				s = s.substring(start + 8); // 去掉头
				// s now ends with the trailer, so this is the payload length; with end=40 in temp,
				// s has 40 characters and end becomes 32.
				end = s.indexOf("FEFEFEFE");
				s = s.substring(0, end); // 去掉尾
				
				System.out.println("去头去尾后" + s);
				
				try
				{
					// 再次判断包是否正确
					if (s.length() > 2 && s.substring(0, 2).equals("01")) {
						s = s.substring(2);
						
						// 判断信息是否正确
						System.out.println("去除标识位后" + s);
						// The end>=40 branch guarantees a 32-character payload, which leaves
						// exactly 30 after the "01" type byte.
						if (s.length() >= 30) 
						{
							System.out.println("剩余位数为38,开始转换");
							LichengService lichengService = new LichengService();
							// The same adjustment goes to LichengService and is added to the
							// parsed distance stored below.
							long adjustmentMileage = (long) DataService.getAdjustmentMileage(context);
							lichengService.insertData(context, s, adjustmentMileage);
							String time = "" + dfs.getTimeStr(s); // 读取时间
							licheng = dfs.getDistanceStr(s) + adjustmentMileage; // 读取行驶里程
							oil = dfs.getOilStr(s); // 读油量
							speed = dfs.getSpeedStr(s); // 读速度
							zhuansu = dfs.getRotateStr(s); // 读转速
							guzhangNum = dfs.getDamageNum(s); // 读故障码数目
							// Eight zeros stand for "no faults" and are checked again below to
							// clear the damage table.
							if (guzhangNum == 0) {
								guzhangma = "00000000";
							} else {
								guzhangma = dfs.getDamageStr(s); // 读故障码
							}
							String packstr = time + "-" + licheng + "-" + oil + "-"
									+ speed + "-" + zhuansu + "-" + guzhangma;
							
							ContentValues cv = new ContentValues();
							cv.put("year",	cal.get(Calendar.YEAR));
			                cv.put("month", cal.get(Calendar.MONTH)+1);
			                cv.put("day", cal.get(Calendar.DAY_OF_MONTH));
			                cv.put("hour", cal.get(Calendar.HOUR_OF_DAY));
			                cv.put("minu", cal.get(Calendar.MINUTE));          //写入时间(精确到分钟)
			                cv.put("bycontent", packstr);
		        			
			                // The fault handling below still runs when this row is skipped.
			                if (licheng != 0) {
			        			sqldb.insert("bluetoothedata", null, cv);
			        		}
			                if (!guzhangma.equals("00000000")) {
								String dtcdate = cal.get(Calendar.YEAR) + "-"
										+ (cal.get(Calendar.MONTH) + 1) + "-"
										+ cal.get(Calendar.DAY_OF_MONTH) + " "
										+ cal.get(Calendar.HOUR_OF_DAY) + ":"
										+ cal.get(Calendar.MINUTE);
								// Each code keeps only the last 4 of its 8 characters; for
								// "AAAA1234BBBB5678" with two codes, this gives "1234" and then
								// "5678". The last code takes the rest of the string.
								for (int i = 0; i < guzhangNum; i++) {
									String damageStr;
									if (i != guzhangNum - 1) {
										damageStr = guzhangma.substring(i * 8,
												i * 8 + 8).substring(4);
									} else {
										damageStr = guzhangma.substring(i * 8)
												.substring(4);
									}
									ContentValues damageValues = new ContentValues();
									damageValues.put("ddate", dtcdate);
									damageValues.put("dtc", damageStr);
									
									if(null != sqldb){
										// Each fault code goes to both tables with the same
										// timestamp.
										sqldb.insert("damage", null, damageValues);
										sqldb.insert("breakdown", null, damageValues);
									}
								}
							}else{
								// With no faults reported, all damage rows are removed, while
								// breakdown keeps its history.
								sqldb.execSQL("delete from damage");
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.d(s_Tag, "needrestart ...." + e.toString());
					// The flag is set and the loop moves on to the next packet.
					CommonData.NEEDRESTART = true;
				}
			}else if (start == 0 && end == 18){
				/**
				 * 读取车辆信息
				 */
				s = this.temp.substring(0, 26);
				// A vehicle-info packet is a fixed 26 characters: 8 header, "02", 8 data, 8
				// trailer.
				if(this.temp.length()>32){
					this.temp = this.temp.substring(26);
				}else{
					this.temp = this.temp.substring(25);
				}
				
				//读取第一个有效数据包
				s = s.substring(start+8);         //去掉头	
				end = s.indexOf("FEFEFEFE");
				s = s.substring(0, end);          //去掉尾
				System.out.println("去头去尾后" + s);
				//再次判断包是否正确
				if(s.length()>2 && s.substring(0, 2).equals("02")){
					s = s.substring(2);
					//判断信息是否正确
					System.out.println("去除标识位后" + s);
					
					// The 8-character value is saved under S4NO in the SheZhi preferences.
					if(s.length()==8){
						SharedPreferences preferences = context.getSharedPreferences("SheZhi", Context.MODE_PRIVATE); 
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("S4NO", s);
						editor.commit();
					}
				}
			}else if (start == 0 && end == 24){
				/**
				 * 读取碰撞信息
				 */
				s = this.temp.substring(0, 32);
				// A crash packet is a fixed 32 characters, with "03" and 14 data characters.
				if(this.temp.length()>38){
					this.temp = this.temp.substring(32);
				}else{
					this.temp = this.temp.substring(31);
				}
				
				//读取有效数据包
				s = s.substring(start+8);         //去掉头	
				end = s.indexOf("FEFEFEFE");
				s = s.substring(0, end);          //去掉尾
				System.out.println("去头去尾后" + s);
				//再次判断包是否正确
				if(s.length()>2 && s.substring(0, 2).equals("03")){
					s = s.substring(2);
					//判断信息是否正确
					System.out.println("去除标识位后" + s);
					
					if(s.length()==14){
						ContentValues cv = new ContentValues();
						cv.put("crashSpeed", dfs.getCrashSpeedStr(s));   
						cv.put("crashtime", "" + dfs.getCrashTimeStr(s));
						sqldb.insert("crashinfo", null, cv);
					}
				}
			}else if (start == 0 && end == 32){
				// A brake packet is a fixed 40 characters, with "04" and 22 data characters;
				// end=32 is below 40, so it does not match the driving-data branch.
				s = this.temp.substring(0, 40);
			
				if(this.temp.length()>46){
					this.temp = this.temp.substring(40);
				}else{
					this.temp = this.temp.substring(39);
				}
				
				//读取有效数据包
				s = s.substring(start+8);         //去掉头	
				end = s.indexOf("FEFEFEFE");
				s = s.substring(0, end);          //去掉尾
				System.out.println("去头去尾后" + s);
				//再次判断包是否正确
				if(s.length()>2 && s.substring(0, 2).equals("04")){
					s = s.substring(2);
					//判断信息是否正确
					System.out.println("去除标识位后" + s);
					
					if(s.length()==22){
						ContentValues cv = new ContentValues();
						cv.put("formerSpeed", dfs.getBrakeFormerSpeedStr(s));   
						cv.put("curSpeed", dfs.getBrakeCurSpeedStr(s));		
						cv.put("braketime", "" + dfs.getBrakeTimeStr(s));
						cv.put("year",	cal.get(Calendar.YEAR));
						cv.put("month", cal.get(Calendar.MONTH)+1);
						cv.put("day", cal.get(Calendar.DAY_OF_MONTH));
						cv.put("hour", cal.get(Calendar.HOUR_OF_DAY));
						cv.put("minu", cal.get(Calendar.MINUTE));
						sqldb.insert("brakeinfo", null, cv);
					}
				}
			}else if (start == 0 && end == 26){
				// A total-fuel packet is a fixed 34 characters, with "05" and 16 data characters.
				s = this.temp.substring(0, 34);
				if(this.temp.length()>40){
					this.temp = this.temp.substring(34);
				}else{
					this.temp = this.temp.substring(33);
				}
				
				//读取有效数据包
				s = s.substring(start+8);         //去掉头	
				end = s.indexOf("FEFEFEFE");
				s = s.substring(0, end);          //去掉尾
				System.out.println("去头去尾后" + s);
				//再次判断包是否正确
				if(s.length()>2 && s.substring(0, 2).equals("05")){
					s = s.substring(2);
					//判断信息是否正确
					System.out.println("去除标识位后" + s);
					
					if(s.length()==16){
						ContentValues cv = new ContentValues();
						cv.put("totalfuel", dfs.getTotalFuelStr(s));   
						cv.put("createtime", "" + dfs.getTotalFuelTimeStr(s));
						sqldb.insert("totalfuel", null, cv);
					}
				}
			}else {
				System.out.println("第一个数据包不正确,删除第一个数据包");
				// Covers data before the header (start>0) and unknown trailer offsets. It drops
				// everything through the first trailer, so each pass shortens temp.
				this.temp = this.temp.substring(end + 8); // 若第一个允许数据包不正确，则删除
			}
			// Searched again in the shortened string, so the loop ends once either marker is gone.
			start = this.temp.indexOf("FFFFFFFF"); // 获取下一个前缀的位置
			end = this.temp.indexOf("FEFEFEFE"); // 获取下一个后缀的位置
        }
        	
        if(null != sqldb){
			sqldb.close();
		}
		dbcon.close();
        
      //数据包接受全部完毕 发送广播
		Intent enabledata = new Intent("antares.dataservice.RECEIVOVER");		
		// Sent after the loop even when no packet matched.
		context.sendBroadcast(enabledata);
	}
	
	/**
	 * Turns a binary string into lowercase hex, 4 bits per digit; for example, "10100011" gives
	 * "a3". Fewer than 4 leftover bits are ignored, and null or short input gives "".
	 */
	public String ertoshiliuStr(String erstr)
	{
			System.out.println("二进制为" + erstr);
			String shiliuStr = "";
			String temp = "";
			while(erstr != null && erstr.length() >= 4){
				if(erstr.length()>4){
					temp = erstr.substring(0, 4);
					temp = Integer.toHexString(Integer.valueOf(temp, 2));
					shiliuStr = shiliuStr + temp;
					erstr = erstr.substring(4);
				}else if(erstr.length()==4){
					temp = erstr.substring(0);
					temp = Integer.toHexString(Integer.valueOf(temp, 2));
					shiliuStr = shiliuStr + temp;
					// Leaves one character, which ends the loop.
					erstr = erstr.substring(3);
				}
			}
			System.out.println("十六进制为" + shiliuStr);
			
			return shiliuStr;
	}


}
