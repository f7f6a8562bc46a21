/*
 * Shows a province spinner and a city spinner whose list depends on the province, then starts
 * WeiZhang_CarNum with romanized "province" and "city" keys and a "flag" string as extras.
 * Choosing a province splits the entry into a name and a flag suffix, keeps both in fields, and
 * loads that province's city array resource. Pressing next reads the chosen city and maps the
 * stored province name to extras through an if-chain and per-province helpers. Some helpers return
 * "key|letter" and the letter is appended to the flag. GetIntent depends on fields set by the
 * province listener, so that listener must have run first.
 */
package com.quavelix.www;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

/*
 * 违章查询_地址选择
 */
public class WeiZhang_Addr extends Activity{

	private String TAG = "WeiZhang_Addr";
	
	/**
	 * The city spinner is never bound to a fixed list; each province selection gives it a new
	 * adapter.
	 */
	private Spinner provinceSpinner;
	private Spinner citySpinner;
	
	/**
	 * provinceName and flag are written by the province listener and read later by GetIntent, so
	 * they always reflect the last province chosen.
	 */
	private String provinceName;
	/**
	 * Filled only in GetIntent and read by the Get...Num helpers, so those helpers must be called
	 * after it is set.
	 */
	private String cityName;
	private String flag;
	private Button nextBtn;
	private Button backBtn;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        
        setContentView(R.layout.weizhang_addr);

        nextBtn = (Button)this.findViewById(R.id.addrNextBtn);
        backBtn = (Button)this.findViewById(R.id.addrBackBtn);

        // Starts without an adapter; Android also calls the province listener for the initial
        // selection, which fills this spinner.
        citySpinner  =  (Spinner)WeiZhang_Addr.this.findViewById(R.id.citySpinner);   

        provinceSpinner = (Spinner)findViewById(R.id.provinceSpinner);
        // Each entry of R.array.province must contain a space, because the listener splits the
        // entry at the first space.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this, R.array.province, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        provinceSpinner.setAdapter(adapter);
        provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            	String proString = provinceSpinner.getItemAtPosition(position).toString();
            	// The text before the first space is the name matched below. For an entry "X Y"
            	// this gives "X"; an entry with no space makes indexOf return -1 and substring
            	// throw.
            	provinceName = proString.substring(0, proString.indexOf(" "));
            	// The flag keeps the leading space: for "X Y" it is " Y", and GetIntent later
            	// appends letters directly after it.
            	flag = proString.substring(proString.indexOf(" "));
            	ArrayAdapter<CharSequence> cityaAdapter = null;
            	
            	// Each known province name selects its own city array; any other name falls back
            	// to R.array.citydefault, so cityaAdapter is never null when it is used below.
            	if(provinceName.equals("北京")){
            		cityaAdapter = ArrayAdapter.createFromResource(
                            WeiZhang_Addr.this, R.array.beijing, android.R.layout.simple_spinner_item);
            	}
            	else if(provinceName.equals("上海")){
            		cityaAdapter = ArrayAdapter.createFromResource(
                            WeiZhang_Addr.this, R.array.shanghai, android.R.layout.simple_spinner_item);
            	}
            	else if(provinceName.equals("广东")){
            		cityaAdapter = ArrayAdapter.createFromResource(
                            WeiZhang_Addr.this, R.array.guangdong, android.R.layout.simple_spinner_item);
            	}
            	else if(provinceName.equals("海南")){
            		cityaAdapter = ArrayAdapter.createFromResource(
                            WeiZhang_Addr.this, R.array.hainan, android.R.layout.simple_spinner_item);
            	}
            	else if(provinceName.equals("湖南")){
            		cityaAdapter = ArrayAdapter.createFromResource(
                            WeiZhang_Addr.this, R.array.hunan, android.R.layout.simple_spinner_item);
            	}
            	else if(provinceName.equals("湖北")){
            		cityaAdapter = ArrayAdapter.createFromResource(
                            WeiZhang_Addr.this, R.array.hubei, android.R.layout.simple_spinner_item);
            	}
            	else if(provinceName.equals("甘肃")){
            		cityaAdapter = ArrayAdapter.createFromResource(
                            WeiZhang_Addr.this, R.array.gansu, android.R.layout.simple_spinner_item);
            	}
            	else if(provinceName.equals("江苏")){
            		cityaAdapter = ArrayAdapter.createFromResource(
                            WeiZhang_Addr.this, R.array.jiangsu, android.R.layout.simple_spinner_item);
            	}
            	else if(provinceName.equals("辽宁")){
            		cityaAdapter = ArrayAdapter.createFromResource(
                            WeiZhang_Addr.this, R.array.liaoning, android.R.layout.simple_spinner_item);
            	}
            	else if(provinceName.equals("内蒙古")){
            		cityaAdapter = ArrayAdapter.createFromResource(
                            WeiZhang_Addr.this, R.array.neimenggu, android.R.layout.simple_spinner_item);
            	}           	
            	else if(provinceName.equals("山东")){
            		cityaAdapter = ArrayAdapter.createFromResource(
                            WeiZhang_Addr.this, R.array.shandong, android.R.layout.simple_spinner_item);
            	}       	
            	else if(provinceName.equals("山西")){
            		cityaAdapter = ArrayAdapter.createFromResource(
                            WeiZhang_Addr.this, R.array.shanxi, android.R.layout.simple_spinner_item);
            	}
            	else if(provinceName.equals("陕西")){
            		cityaAdapter = ArrayAdapter.createFromResource(
                            WeiZhang_Addr.this, R.array.shanxi2, android.R.layout.simple_spinner_item);
            	}
            	else if(provinceName.equals("浙江")){
            		cityaAdapter = ArrayAdapter.createFromResource(
                            WeiZhang_Addr.this, R.array.zhejiang, android.R.layout.simple_spinner_item);
            	}
            	else if(provinceName.equals("福建")){
            		cityaAdapter = ArrayAdapter.createFromResource(
                            WeiZhang_Addr.this, R.array.fujian, android.R.layout.simple_spinner_item);
            	}
            	else if(provinceName.equals("河北")){
            		cityaAdapter = ArrayAdapter.createFromResource(
                            WeiZhang_Addr.this, R.array.hebei, android.R.layout.simple_spinner_item);
            	}
            	else if(provinceName.equals("河南")){
            		cityaAdapter = ArrayAdapter.createFromResource(
                            WeiZhang_Addr.this, R.array.henan, android.R.layout.simple_spinner_item);
            	}
            	else if(provinceName.equals("江西")){
            		cityaAdapter = ArrayAdapter.createFromResource(
                            WeiZhang_Addr.this, R.array.jiangxi, android.R.layout.simple_spinner_item);
            	}
            	else if(provinceName.equals("青海")){
            		cityaAdapter = ArrayAdapter.createFromResource(
                            WeiZhang_Addr.this, R.array.qinghai, android.R.layout.simple_spinner_item);
            	}
            	else if(provinceName.equals("四川")){
            		cityaAdapter = ArrayAdapter.createFromResource(
                            WeiZhang_Addr.this, R.array.sichuan, android.R.layout.simple_spinner_item);
            	}
            	else{
            		cityaAdapter = ArrayAdapter.createFromResource(
                            WeiZhang_Addr.this, R.array.citydefault, android.R.layout.simple_spinner_item);
            	}
            	
            	// The dropdown layout is set again because a new adapter is built on every
            	// selection; replacing the adapter also resets the city choice.
            	cityaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            	citySpinner.setAdapter(cityaAdapter);
            }
            
            public void onNothingSelected(AdapterView<?> parent) {
            	
            }
        });
        
        
        nextBtn.setOnClickListener(new View.OnClickListener() {
        	
            public void onClick(View v) {	
               // Builds the extras from the current province and city and starts the next
               // activity.
               GetIntent();
            } 
        });
        
        backBtn.setOnClickListener(new View.OnClickListener() {
        	
            public void onClick(View v) {	
            	WeiZhang_Addr.this.finish();
            } 
        });
        
    }
	
	/**
	 * Maps the stored province name and the chosen city to extras. If no province branch matches,
	 * or the listener never ran so provinceName is null, only the flag extra is sent before
	 * startActivity.
	 */
	public void GetIntent(){
		// trim removes surrounding spaces so the exact equals checks in the helpers can match.
		cityName = citySpinner.getSelectedItem().toString().trim();
		Intent intent = new Intent(WeiZhang_Addr.this, WeiZhang_CarNum.class);
		// This is the default flag; branches that use a city letter put "flag" again, and that
		// later value replaces this one.
		intent.putExtra("flag", flag);		
		
		if("北京".equals(provinceName)){
			intent.putExtra("city", "beijing");
			intent.putExtra("province", "beijing");
		}
		else if("上海".equals(provinceName)){
			intent.putExtra("city", "shanghai");
			intent.putExtra("province", "shanghai");
		}
		else if("广东".equals(provinceName)){			
				intent.putExtra("province", "guangdong");
				// Only 深圳 maps to "shenzhen"; every other city in this province, including unknown
				// ones, maps to "guangzhou".
				if("深圳".equals(cityName)){  intent.putExtra("city", "shenzhen");  }
				else{  intent.putExtra("city", "guangzhou");  }
		}
		else if("海南".equals(provinceName)){		
			intent.putExtra("province", "hainan");	
			intent.putExtra("city", "hainan");
		}		
		else if("湖南".equals(provinceName)){
			intent.putExtra("province", "hunan");
			// String.split drops trailing empty strings, so "changsha|A" gives ["changsha","A"]
			// but "hunan|" gives ["hunan"]. That is why the flag is extended only when the length
			// is 2.
			String[] strings = GetHuNanCityNum().split("\\|");
			intent.putExtra("city", strings[0]);
			if(strings.length==2){ intent.putExtra("flag", flag+strings[1]);}			
		}
		else if("湖北".equals(provinceName)){
			intent.putExtra("province", "hubei");			
			intent.putExtra("city", "huangshi");
			// Every Hubei choice goes to "huangshi" with the letter B, whatever city is selected.
			intent.putExtra("flag", flag+"B");
		}
		else if("江苏".equals(provinceName)){
			intent.putExtra("province", "jiangsu");			
			// Every return of GetJiangSuCityNum carries a letter, so strings[1] always exists here
			// without a length check; the same holds for Liaoning and Shandong below.
			String[] strings = GetJiangSuCityNum().split("\\|");
			intent.putExtra("city", strings[0]);			
			intent.putExtra("flag", flag+strings[1]);
		}
		else if("甘肃".equals(provinceName)){			
			intent.putExtra("province", "gansu");
			intent.putExtra("city", "gansu");
		}
		
		else if("辽宁".equals(provinceName)){
			intent.putExtra("province", "liaoning");			
			String[] strings = GetLiaoNingCityNum().split("\\|");
			intent.putExtra("city", strings[0]);			
			intent.putExtra("flag", flag+strings[1]);

		}
		else if("内蒙古".equals(provinceName)){       
			intent.putExtra("province", "neimenggu");	
			String[] strings = GetNeiMengGuCityNum().split("\\|");				
			intent.putExtra("city", strings[0]);
			if(strings.length==2){ intent.putExtra("flag", flag+strings[1]);}
		}
		else if("山东".equals(provinceName)){
			intent.putExtra("province", "shandong");
			String[] strings = GetShanDongCityNum().split("\\|");
			intent.putExtra("city", strings[0]);			
			intent.putExtra("flag", flag+strings[1]);

		}
		else if("山西".equals(provinceName)){			
			// Shanxi uses the province key "shanxi1" and Shaanxi uses "shanxi2", because their
			// Chinese names differ but both romanize to "shanxi".
			intent.putExtra("city", "shanxi");
			intent.putExtra("province", "shanxi1");			

		}
		else if("陕西".equals(provinceName)){
			intent.putExtra("province", "shanxi2");	
			String[] strings = GetShanXi2CityNum().split("\\|");
			intent.putExtra("city", strings[0]);
			if(strings.length==2){ intent.putExtra("flag", flag+strings[1]);}
		}
		else if("浙江".equals(provinceName)){
			intent.putExtra("province", "zhejiang");
			String[] strings = GetZheJiangNum().split("\\|");
			intent.putExtra("city", strings[0]);
			if(strings.length==2){ intent.putExtra("flag", flag+strings[1]);}
		}
		else if("福建".equals(provinceName)){
			intent.putExtra("province", "fujian");
			// Only 泉州 gets a letter; any other Fujian city goes to "fuzhou" with the base flag
			// unchanged.
			if(cityName.equals("泉州")){
				intent.putExtra("city", "quanzhou");
				intent.putExtra("flag", flag+"C");
			}
			else{
				intent.putExtra("city", "fuzhou");
			}			
		}
		else if("河北".equals(provinceName)){
			intent.putExtra("province", "hebei");	
			// Every GetHeBeiNum result ends in an empty letter, so the length check always fails
			// and the flag stays unchanged; the same holds for GetHeNanNum.
			String[] strings = GetHeBeiNum().split("\\|");
			
			intent.putExtra("city", strings[0]);
			if(strings.length==2){ intent.putExtra("flag", flag+strings[1]);}
		}
		else if("河南".equals(provinceName)){
			intent.putExtra("province", "henan");
			String[] strings = GetHeNanNum().split("\\|");
			
			intent.putExtra("city", strings[0]);
			if(strings.length==2){ intent.putExtra("flag", flag+strings[1]);}
		}
		else if("江西".equals(provinceName)){			
			intent.putExtra("city", "jiangxi");
			intent.putExtra("province", "jiangxi");			

		}
		else if("青海".equals(provinceName)){			
			intent.putExtra("city", "xining");
			intent.putExtra("province", "qinghai");	
		}
		
		else if("四川".equals(provinceName)){
			intent.putExtra("province", "sichuan");	
			String[] strings = GetSiChuanNum().split("\\|");
			intent.putExtra("city", strings[0]);
			if(strings.length==2){ intent.putExtra("flag", flag+strings[1]);}
		}
		// Starts the next activity with whatever extras were set, even when no province branch
		// matched.
		startActivity(intent);
	}
	
	/**
	 * Returns "cityKey|letter", or "cityKey|" when the city has no letter. An unknown city gives
	 * "hunan|", so only the base flag is sent.
	 */
	public String GetHuNanCityNum(){//长沙|A, 株洲|B, 衡阳|D
		if("长沙".equals(cityName)){return "changsha"+"|"+"A";}
		else if("株洲".equals(cityName)){return "zhuzhou"+"|"+"B";}
		else if("衡阳".equals(cityName)){return "hengyang"+"|"+"D";}
		else{ return "hunan"+"|"; }
	}
	
	/**
	 * Any city other than the first four, including unknown ones, falls through to
	 * "lianyungang|G".
	 */
	public String GetJiangSuCityNum(){//南京|A, 镇江|L, 常州|D, 南通|F, 连云港|G
		if("南京".equals(cityName)){return "nanjing"+"|"+"A";}
		else if("镇江".equals(cityName)){return "zhenjiang"+"|"+"L";}
		else if("常州".equals(cityName)){return "changzhou"+"|"+"D";}
		else if("南通".equals(cityName)){return "nantong"+"|"+"F";}
		else{return "lianyungang"+"|"+"G"; }
	}	
	
	/**
	 * Any city other than the first four falls through to "panjin|L", so the result always has a
	 * letter.
	 */
	public String GetLiaoNingCityNum(){//沈阳|A, 大连|B, 鞍山|C,  抚顺|D, 盘锦|L
		if("沈阳".equals(cityName)){return "shenyang"+"|"+"A";}
		else if("大连".equals(cityName)){return "dalian"+"|"+"B";}
		else if("鞍山".equals(cityName)){return "anshan"+"|"+"C";}
		else if("抚顺".equals(cityName)){return "fushun"+"|"+"D";}
		else {return "panjin"+"|"+"L";}
	}
	
	/**
	 * Checks the cities in order; anything unmatched, including an unknown name, becomes
	 * "rizhao|L".
	 */
	public String GetShanDongCityNum(){//烟台|F, 青岛|B, 泰安|J,  临沂|Q, 莱芜|S, 
										//潍坊|G, 济宁|H, 枣庄|D, 东营|E, 威海|K, 日照|L
		if("烟台".equals(cityName)){return "yantai"+"|"+"F";}
		else if("青岛".equals(cityName)){return "qingdao"+"|"+"B";}
		else if("泰安".equals(cityName)){return "taian"+"|"+"J";}
		else if("临沂".equals(cityName)){return "linyi"+"|"+"Q";}
		else if("莱芜".equals(cityName)){return "laiwu"+"|"+"S";}
		else if("潍坊".equals(cityName)){return "weifang"+"|"+"G";}
		else if("济宁".equals(cityName)){return "jining"+"|"+"H";}
		else if("枣庄".equals(cityName)){return "zaozhuang"+"|"+"D";}
		else if("东营".equals(cityName)){return "dongying"+"|"+"E";}
		else if("威海".equals(cityName)){return "weihai"+"|"+"K";}
		else { return "rizhao"+"|"+"L"; }
	}
	
	/**
	 * Only 呼和浩特 carries a letter; every other city maps to the province key "neimenggu" with no
	 * letter.
	 */
	public String GetNeiMengGuCityNum(){//呼和浩特|A
		if("呼和浩特".equals(cityName)){return "huhehaote"+"|"+"A";}
		else { return "neimenggu"+"|";}
	}
	
	/**
	 * Yan'an, Tongchuan and Weinan return no letter and keep the base flag; anything else
	 * unmatched becomes "hantai|F".
	 */
	public String GetShanXi2CityNum(){//延安|, 铜川|, 安康|G, 渭南|, 汉台|F
		if("延安".equals(cityName)){return "yanan"+"|";}
		else if("铜川".equals(cityName)){return "tongchuan"+"|";}
		else if("安康".equals(cityName)){return "ankang"+"|"+"G";}
		else if("渭南".equals(cityName)){return "weinan"+"|";}
		else { return "hantai"+"|"+"F";}
	}
	
	/**
	 * Only Ningbo, Hangzhou, Wenzhou and Jiaxing add a letter; an unmatched city becomes
	 * "taizhou|" with no letter.
	 */
	public String GetZheJiangNum(){//宁波|B, 杭州|A, 温州|C,  绍兴|, 湖州|, 嘉兴|F, 金华|, 台州|	
		if("宁波".equals(cityName)){return "ningbo"+"|"+"B";}
		else if("杭州".equals(cityName)){return "hangzhou"+"|"+"A";}
		else if("温州".equals(cityName)){return "wenzhou"+"|"+"C";}
		else if("绍兴".equals(cityName)){return "shaoxing"+"|";}
		else if("湖州".equals(cityName)){return "huzhou"+"|";}
		else if("嘉兴".equals(cityName)){return "jiaxing"+"|"+"F";}
		else if("金华".equals(cityName)){return "jinhua"+"|";}
		else { return "taizhou"+"|";}
	}
	
	/**
	 * No result carries a letter, so for Hebei only the city key changes; unknown cities become
	 * "handan".
	 */
	public String GetHeBeiNum(){//唐山|, 秦皇岛|, 邯郸|	
		if("唐山".equals(cityName)){return "tangshan"+"|";}
		else if("秦皇岛".equals(cityName)){return "qinhuangdao"+"|";}
		else { return "handan"+"|";}
	}
	
	/**
	 * No result carries a letter; any city other than the first four becomes "xuchang".
	 */
	public String GetHeNanNum(){//开封|, 洛阳|, 安阳|, 濮阳|, 许昌|	
		if("开封".equals(cityName)){return "kaifeng"+"|";}
		else if("洛阳".equals(cityName)){return "luoyang"+"|";}
		else if("安阳".equals(cityName)){return "anyang"+"|";}
		else if("濮阳".equals(cityName)){return "puyang"+"|";}
		else { return "xuchang"+"|";}
	}
	
	
	/**
	 * Only 成都 adds the letter A; 自贡 and unknown cities send the base flag, with unknown ones
	 * mapped to "sichuan".
	 */
	public String GetSiChuanNum(){//成都|A, 自贡|
	
		if("成都".equals(cityName)){return "chengdu"+"|"+"A";}
		else if("自贡".equals(cityName)){return "zigong"+"|";}
		else { return "sichuan"+"|";}
	}

}
