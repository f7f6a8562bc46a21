/*
 * Collects a vehicle's plate number and whatever extra identifiers the chosen province and city
 * require, then passes them to WeiZhang_Result. onCreate reads the province and city extras, shows
 * the engine-number field for one city, wires the captcha controls for cities in a fixed list, and
 * calls initPageLayout to hide or relabel inputs. onResume fetches a captcha page on a background
 * thread through HtmlPost and keeps the raw HTML in HtmlInfo. It then shows either an image URL in
 * the WebView or question text in a TextView. When the Next button's checks pass, GetAct packs the
 * plate, city, province, captcha answer, a session id cut from HtmlInfo, and per-province fields
 * into an Intent.
 */
package com.quavelix.www;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quavelix.util.HtmlPost;

public class WeiZhang_CarNum extends Activity {
	private Button nextBtn;
	private Button backBtn;
	private Spinner carnotypeSpinner;
	private Spinner carTypeSpinner;
	private EditText carnoET;
	private EditText shibiehaoET;
	
	private TextView carNumTv;
	private TextView provinceTV;
	private TextView carshibiehaoTV;
	private TextView carTypeTextView;//车辆类型tv
	
	private String TAG = "WeiZhang_CarNum";
	/**
	 * Kept as a field so initPageLayout can read the "flag" extra after onCreate returns.
	 */
	private Intent intent;
	private ArrayAdapter<String> adapter;
	/**
	 * provinceName and cityName are compared with cityName.equals(...) in many places, so the
	 * "city" extra must be present when this screen starts.
	 */
	private String provinceName;//所选的省份
	private String cityName;
	
	private WebView webView;
	private TextView yzm;
	private TextView yzmTV;
	private TextView yzmHQ;
	//获取验证码
	private String HtmlInfo;
	/**
	 * Written by the loader thread and read by the Runnable it posts to the handler, so the posted
	 * code sees the path from the same load.
	 */
	private String path;
	
	/**
	 * Shared by the onResume load and the refresh-click load; each load replaces the reference
	 * with a new dialog.
	 */
	private ProgressDialog progressDialog = null;
	private Bitmap mBitmap = null;
	/**
	 * Created during construction on the main thread, so Runnables posted to it run on the UI
	 * thread, where views may be touched.
	 */
	private Handler handler = new Handler();
	private EditText fdjText;
	private TextView fdjTV;
	//验证码
	private EditText yzmET;
	private String city;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.weizhang_carnum);
		
		intent = getIntent();
		provinceName = intent.getStringExtra("province");
		cityName = intent.getStringExtra("city");
		
		nextBtn = (Button)findViewById(R.id.weizhang_carno_carnumnextBtn);
		backBtn = (Button)findViewById(R.id.weizhang_carno_carnumbackBtn);
		carnotypeSpinner = (Spinner)findViewById(R.id.weizhang_carno_notype);
		carNumTv = (TextView)findViewById(R.id.weizhang_carNumTv);
		provinceTV = (TextView)findViewById(R.id.weizhang_carno_province_TV);
		carnoET = (EditText)findViewById(R.id.weizhang_carno_carnumET);
		shibiehaoET = (EditText)findViewById(R.id.weizhang_carno_carshibiehao);
		carTypeSpinner = (Spinner)findViewById(R.id.weizhang_carno_cartypeSpinner);	
		carshibiehaoTV = (TextView)findViewById(R.id.weizhang_carno_carshibiehaoTV);
		carTypeTextView = (TextView)findViewById(R.id.weizhang_catType);
		fdjTV = (TextView)findViewById(R.id.weizhang_FdjTV);
		fdjText = (EditText)findViewById(R.id.weizhang_FdjET);
		yzmHQ = (TextView)findViewById(R.id.weizhang_HuoQuImage);
		yzmET = (EditText)findViewById(R.id.weizhang_yzmET);
		// Only this city shows the separate engine-number field; GetAct reads fdjText only for
		// zhejiang plus jiaxing.
		if(cityName.equals("jiaxing")){
			fdjTV.setVisibility(View.VISIBLE);
			fdjText.setVisibility(View.VISIBLE);
		}
		//需要验证码的城市
		if(GetSelectString("shenzhen|guangzhou|qingdao|chengdu|xuchang|luoyang|anyang|shenyang|changzhou|lianyungang|ankang|tongchuan|wenzhou|hangzhou|shanghai|guangzhou|changsha|zhuzhou|hunan|fuzhou|sichuan|weinan|", cityName)){
			// This runs before onResume, so webView (and yzm for weinan) are assigned before the
			// onResume loader posts code that uses them.
			CheckVerification();
			
		}
		initPageLayout();//页面布局
		nextBtn.setOnClickListener(new View.OnClickListener() {//下一步
			@Override
			public void onClick(View v) {
				// Appending "" turns the Editable into a String. Only the first missing field gets
				// a toast per click. Whitespace-only input passes these checks even though GetAct
				// trims it.
				if("".equals(carnoET.getText()+"")){
					Toast.makeText(WeiZhang_CarNum.this, "请输入车牌号码", Toast.LENGTH_LONG).show();
				}else if(shibiehaoET.getVisibility()!=View.GONE&&"".equals(shibiehaoET.getText()+"")){
					Toast.makeText(WeiZhang_CarNum.this, "请输入车辆标示号", Toast.LENGTH_LONG).show();
				}else if(fdjText.getVisibility()!=View.GONE&&"".equals(fdjText.getText()+"")){
					Toast.makeText(WeiZhang_CarNum.this, "请输入发动机号", Toast.LENGTH_LONG).show();
				}else if(yzmET.getVisibility()!=View.GONE&&"".equals(yzmET.getText()+"")){
					Toast.makeText(WeiZhang_CarNum.this, "请输入验证码", Toast.LENGTH_LONG).show();
				}else{
					GetAct();
				}
			}
		});

		backBtn.setOnClickListener(new View.OnClickListener() {//返回
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		//需要验证码的城市
		if(GetSelectString("shenzhen|guangzhou|qingdao|chengdu|xuchang|luoyang|anyang|shenyang|changzhou|lianyungang|ankang|tongchuan|wenzhou|hangzhou|shanghai|guangzhou|changsha|zhuzhou|hunan|fuzhou|sichuan|weinan|", cityName)){
			// The load runs on every resume, so coming back from the result page fetches a fresh
			// captcha and session. This dialog can be cancelled, unlike the one on the refresh
			// click.
			progressDialog = ProgressDialog.show(WeiZhang_CarNum.this, "请稍等...","正在加载验证码...", true, true);
			new Thread(new Runnable() {
				public void run() {
					HtmlPost post = new HtmlPost();
						// The network request runs off the main thread; HtmlInfo keeps the whole
						// page because GetAct later cuts the session id from it.
						HtmlInfo = post.parserHTML(provinceName, cityName);
						// weinan shows a text question cut from the page; other cities load an
						// image whose src attribute is appended to the base URL.
						if(cityName.equals("weinan")){
						path = GetImageContent(HtmlInfo);
						}else{
						path = "http://weizhangquery.example/"+GetImagePath(HtmlInfo);
						}
					// 在主线程中显示验证码
					handler.post(new Runnable() {
						public void run() {
							if(cityName.equals("weinan")){
								yzm.setText(path);
							}else
							webView.loadUrl(path);
						}
					});
					progressDialog.dismiss();
				}
			}).start();
			
		}

	}
	/**
	 * 
	 * initPageLayout 初始化页面 根据不同的城市去加载不同的输入框
	 * @return: void
	 */
	public void initPageLayout() {
		// The first matching province branch wins. A province in none of the branches keeps the
		// XML layout, and carnoET is not prefilled.
		if ("beijing".equals(provinceName)) {
			provinceTV.setVisibility(View.GONE);// 省份不显示
			carnotypeSpinner.setVisibility(View.GONE);
			carTypeSpinner.setVisibility(View.GONE);
			carNumTv.setVisibility(View.GONE);
			carshibiehaoTV.setText("发动机号:");
			carTypeTextView.setVisibility(View.GONE);//车辆类型不显示
			carnoET.setText(intent.getStringExtra("flag"));
		} else if (GetSelectString("shandong|shanxi1|shanghai|gansu|jiangsu|zhejiang|fujian|hebei|henan|jiangxi|qinghai|sichuan|hubei|",provinceName)) {

			// Default label kept when no sub-branch below changes it, for example for shanghai or
			// hubei cities.
			String CarInfo = "发动机号:";
			provinceTV.setVisibility(View.GONE);
			carNumTv.setVisibility(View.GONE);
			carnotypeSpinner.setVisibility(View.GONE);

			if ("gansu".equals(provinceName)) {// 甘肃

				CarInfo = "车架号:";// 根据填入不同标签的需求设置
			} else if (GetSelectString("changzhou|lianyungang|",cityName)) {
				CarInfo = "发动机号后4位:";
			} else if ("shandong".equals(provinceName) || GetSelectString("zhenjiang|nantong|handan|",cityName)) {
				CarInfo = "车架号后4位:";
				// Hiding the field to GONE also exempts it from Next-button validation; GetAct
				// likewise omits CJH for laiwu.
				if(cityName.equals("laiwu")){//莱芜
					carshibiehaoTV.setVisibility(View.GONE);
					shibiehaoET.setVisibility(View.GONE);
				}
			} else if (GetSelectString("shanxi1|zhejiang|jiangxi|",provinceName)) {
				if(GetSelectString("shaoxing|jiaxing|",cityName))
				CarInfo = "车架号:";
				else if(cityName.equals("jinhua")){//金华
					CarInfo = "车架号后3位:";
				}else
				CarInfo = "车架号后6位:";
			} else if (cityName.equals("quanzhou")) {//泉州
				CarInfo = "车架号后四位:";
			} else if (GetSelectString("qinhuangdao|puyang|xining|zigong|huangshi|xuchang|anyang|",cityName)) {
				// These cities need no identifier. The label set below still applies but stays
				// hidden, and the GONE input is not validated.
				carshibiehaoTV.setVisibility(View.GONE);
				shibiehaoET.setVisibility(View.GONE);
			} else if (GetSelectString("fuzhou|sichuan|",cityName)) {
				CarInfo = "车架号:";
			} else if (cityName.equals("chengdu")) {//成都
				CarInfo = "车架号后六位:";
			}

			carshibiehaoTV.setText(CarInfo);
			// Prefills the plate field from the "flag" extra so the user completes the rest.
			carnoET.setText(intent.getStringExtra("flag"));
		} else if ("guangdong".equals(provinceName)) {
			
			provinceTV.setVisibility(View.GONE);
			carNumTv.setVisibility(View.GONE);

			carnotypeSpinner.setVisibility(View.GONE);
			carshibiehaoTV.setText("车架号后4位:");
			if (cityName.equals("shenzhen")) {
				// shenzhen appends "B" to the prefilled value; a flag of "X" starts the field as
				// "XB".
				carnoET.setText(intent.getStringExtra("flag") + "B");
			} else {
				carnoET.setText(intent.getStringExtra("flag"));
			}
		} else if ("hainan".equals(provinceName)) {
			
			provinceTV.setVisibility(View.GONE);
			carNumTv.setVisibility(View.GONE);
			
			carnotypeSpinner.setVisibility(View.GONE);
			carshibiehaoTV.setText("车架号:");
			carnoET.setText(intent.getStringExtra("flag"));
		} else if (GetSelectString("hunan|liaoning|neimenggu|shanxi2|",provinceName)) {

			// 把省份隐藏
			if (GetSelectString("zhuzhou|hunan|changsha|",cityName)) {
				provinceTV.setVisibility(View.GONE);
				carNumTv.setVisibility(View.GONE);
				carnotypeSpinner.setVisibility(View.GONE);
				if(cityName.equals("changsha")){
					carshibiehaoTV.setText("发动机号后5位:");
				}else
				carshibiehaoTV.setText("发动机号后4位:");
			} else {
				provinceTV.setVisibility(View.GONE);
				carNumTv.setVisibility(View.GONE);
				carnotypeSpinner.setVisibility(View.GONE);
				carshibiehaoTV.setVisibility(View.GONE);
				shibiehaoET.setVisibility(View.GONE);
			}

			carnoET.setText(intent.getStringExtra("flag"));
		}
	}

	/**
	 * 获取车辆类型代码
	 */
	public String GetCatTypeNum(String cattypeName) {
		// Maps a Chinese vehicle-type label to a two-digit code; "小型汽车" gives "02". Any label not
		// listed, including an empty one, falls through to "15". A null argument throws.
		String catTypeNum = "";
		if (cattypeName.equals("小型汽车")) {
			catTypeNum = "02";
		} else if (cattypeName.equals("大型汽车")) {
			catTypeNum = "01";
		} else if (cattypeName.equals("使馆汽车")) {
			catTypeNum = "03";
		} else if (cattypeName.equals("领馆汽车")) {
			catTypeNum = "04";
		} else if (cattypeName.equals("境外汽车")) {
			catTypeNum = "05";
		} else if (cattypeName.equals("外籍汽车")) {
			catTypeNum = "06";
		} else if (cattypeName.equals("两、三轮车")) {
			catTypeNum = "07";
		} else if (cattypeName.equals("轻便摩托车")) {
			catTypeNum = "08";
		} else if (cattypeName.equals("外籍摩托车")) {
			catTypeNum = "12";
		} else if (cattypeName.equals("农用运输车")) {
			catTypeNum = "13";
		} else if (cattypeName.equals("拖拉机")) {
			catTypeNum = "14";
		} else {
			catTypeNum = "15";
		}
		return catTypeNum;
	}
	
    /**
     * 
     * GetSelectString 根据不同的省份和城市去限制输入框的显示
     * @param: check 选中字符检查时的基础字符串 name 要判断的字符串
     * @return: boolean 是否有此值存在
     */
    public boolean GetSelectString(String check,String name) {
    	// The match is exact and case-sensitive apart from trimming. ("shandong|shanxi1|",
    	// "shanxi1") splits to ["shandong","shanxi1"], and the second entry gives true; "shanxi"
    	// would give false.
    	boolean flag = false;
		// split drops trailing empty strings, so the closing "|" in every list adds no entry. An
		// empty name therefore never matches. name must not be null, and both sides are trimmed
		// before comparing.
		String[] strings = check.split("\\|");
		for (int i = 0; i < strings.length; i++) {
			if (strings[i].trim().equals(name.trim())) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * GetAct 处理查询事件
	 * 
	 * @return: void
	 */
	public void GetAct() {
		// Builds the Intent with the keys HPHM, city and province for every case, and adds YZM,
		// SessionID, FDJ, CJH and HPZL depending on the city and province.
		Intent nextintent = new Intent(WeiZhang_CarNum.this,WeiZhang_Result.class);
		/******** 封装数据 *******/
		nextintent.putExtra("HPHM", carnoET.getText().toString().trim());
		nextintent.putExtra("city", cityName);
		nextintent.putExtra("province", provinceName);
		
		//需要验证码的城市
		if(GetSelectString("shenzhen|guangzhou|qingdao|chengdu|xuchang|luoyang|anyang|shenyang|changzhou|lianyungang|ankang|tongchuan|wenzhou|hangzhou|shanghai|guangzhou|changsha|zhuzhou|hunan|fuzhou|sichuan|weinan|", cityName)){
			nextintent.putExtra("YZM", yzmET.getText().toString().trim());
			// HtmlInfo must already hold the fetched page. It is null until a captcha load
			// finishes, and GetSessionId calls indexOf on it.
			nextintent.putExtra("SessionID", GetSessionId(HtmlInfo));
		}
		
		// The same shibiehaoET text goes under FDJ or CJH, matching the label initPageLayout gave
		// it. Provinces not listed here send only the plate, city and province, plus captcha data
		// when the city requires it.
		if ("beijing".equals(provinceName)) {//北京地区
			nextintent.putExtra("FDJ", shibiehaoET.getText().toString().trim());
		} else if ("shanghai".equals(provinceName)) {//上海
			// getSelectedItem() needs a selected spinner item. beijing is handled above and never
			// reads the spinner, matching its hidden spinner.
			String hpzl = GetCatTypeNum(carTypeSpinner.getSelectedItem().toString().trim());
			nextintent.putExtra("FDJ", shibiehaoET.getText().toString().trim());
			nextintent.putExtra("HPZL", hpzl);
		} else if ("guangdong".equals(provinceName)) {//广东
			String hpzl = GetCatTypeNum(carTypeSpinner.getSelectedItem().toString().trim());
			nextintent.putExtra("CJH", shibiehaoET.getText().toString().trim());
			nextintent.putExtra("HPZL", hpzl);
		} else if ("hainan".equals(provinceName)) {//海南
			String hpzl = GetCatTypeNum(carTypeSpinner.getSelectedItem().toString().trim());
			nextintent.putExtra("CJH", shibiehaoET.getText().toString().trim());
			nextintent.putExtra("HPZL", hpzl);
		} else if("hunan".equals(provinceName)){//湖南
			String hpzl = GetCatTypeNum(carTypeSpinner.getSelectedItem().toString().trim());
			// hengyang still sends a type code but no FDJ.
			if(!cityName.equals("hengyang"))//湖南衡阳有车辆类型但是没有标表示号
			nextintent.putExtra("FDJ", shibiehaoET.getText().toString().trim());
			nextintent.putExtra("HPZL", hpzl);
		}else if("hubei".equals(provinceName)){//湖北
			String hpzl = GetCatTypeNum(carTypeSpinner.getSelectedItem().toString().trim());
			nextintent.putExtra("HPZL", hpzl);
		}else if("gansu".equals(provinceName)){//甘肃
			String hpzl = GetCatTypeNum(carTypeSpinner.getSelectedItem().toString().trim());
			nextintent.putExtra("CJH", shibiehaoET.getText().toString().trim());
			nextintent.putExtra("HPZL", hpzl);
		}else if("jiangsu".equals(provinceName)){//江苏
			if("zhenjiang".equals(cityName)||"nantong".equals(cityName)){
				nextintent.putExtra("CJH",shibiehaoET.getText().toString().trim());
			}else
			nextintent.putExtra("FDJ", shibiehaoET.getText().toString().trim());
			String hpzl = GetCatTypeNum(carTypeSpinner.getSelectedItem().toString().trim());
			nextintent.putExtra("HPZL", hpzl);
		}else if("liaoning".equals(provinceName)){//辽宁
			String hpzl = GetCatTypeNum(carTypeSpinner.getSelectedItem().toString().trim());
			nextintent.putExtra("HPZL", hpzl);
		}else if("neimenggu".equals(provinceName)){//内蒙
			String hpzl = GetCatTypeNum(carTypeSpinner.getSelectedItem().toString().trim());
			nextintent.putExtra("HPZL", hpzl);
		}else if("shandong".equals(provinceName)){//山东
			String hpzl = GetCatTypeNum(carTypeSpinner.getSelectedItem().toString().trim());
			nextintent.putExtra("HPZL", hpzl);
			if(!cityName.equals("laiwu"))//莱芜除外
			nextintent.putExtra("CJH",shibiehaoET.getText().toString().trim());
		}else if("shanxi1".equals(provinceName)){//山西1
			String hpzl = GetCatTypeNum(carTypeSpinner.getSelectedItem().toString().trim());
			nextintent.putExtra("HPZL", hpzl);
			nextintent.putExtra("CJH",shibiehaoET.getText().toString().trim());
		}else if("shanxi2".equals(provinceName)){//山西2
			String hpzl = GetCatTypeNum(carTypeSpinner.getSelectedItem().toString().trim());
			nextintent.putExtra("HPZL", hpzl);
		}else if("zhejiang".equals(provinceName)){//浙江
			// jiaxing sends FDJ from the separate engine field in addition to CJH from
			// shibiehaoET.
			if(cityName.equals("jiaxing")){
				nextintent.putExtra("FDJ", fdjText.getText().toString().trim());
			}
			String hpzl = GetCatTypeNum(carTypeSpinner.getSelectedItem().toString().trim());
			nextintent.putExtra("CJH", shibiehaoET.getText().toString().trim());
			nextintent.putExtra("HPZL", hpzl);
		}else if("fujian".equals(provinceName)){//福建
			String hpzl = GetCatTypeNum(carTypeSpinner.getSelectedItem().toString().trim());
			nextintent.putExtra("HPZL", hpzl);
			nextintent.putExtra("CJH", shibiehaoET.getText().toString().trim());
		}else if("hebei".equals(provinceName)){//河北
			String hpzl = GetCatTypeNum(carTypeSpinner.getSelectedItem().toString().trim());
			nextintent.putExtra("HPZL", hpzl);
			// Only tangshan sends FDJ and only handan sends CJH; other hebei cities send just the
			// type code.
			if(cityName.equals("tangshan")){
				nextintent.putExtra("FDJ", shibiehaoET.getText().toString().trim());
			}else if(cityName.equals("handan")){
				nextintent.putExtra("CJH",shibiehaoET.getText().toString().trim());
			}
		}else if("henan".equals(provinceName)){//河南
			String hpzl = GetCatTypeNum(carTypeSpinner.getSelectedItem().toString().trim());
			nextintent.putExtra("HPZL", hpzl);
			if(cityName.equals("kaifeng")||cityName.equals("luoyang"))//开封、洛阳
			nextintent.putExtra("FDJ", shibiehaoET.getText().toString().trim());
		}else if("jiangxi".equals(provinceName)){//江西
			String hpzl = GetCatTypeNum(carTypeSpinner.getSelectedItem().toString().trim());
			nextintent.putExtra("HPZL", hpzl);
			nextintent.putExtra("CJH",shibiehaoET.getText().toString().trim());
		}else if("qinghai".equals(provinceName)){//青海
			String hpzl = GetCatTypeNum(carTypeSpinner.getSelectedItem().toString().trim());
			nextintent.putExtra("HPZL", hpzl);
		}else if("sichuan".equals(provinceName)){//四川
			String hpzl = GetCatTypeNum(carTypeSpinner.getSelectedItem().toString().trim());
			nextintent.putExtra("HPZL", hpzl);
			nextintent.putExtra("CJH", shibiehaoET.getText().toString().trim());
		}
		startActivity(nextintent);
	}
	
	/**
	 * 
	 * CheckVerification 检查页面是否需要验证码以及加载验证码
	 * @return: void
	 */
	public void CheckVerification(){
			// Shows the captcha input, label and refresh control. For weinan it hides the WebView
			// and shows the yzm TextView instead, so yzm is assigned only for that city.
			webView = (WebView)findViewById(R.id.weizhang_web);
			yzmTV = (TextView)findViewById(R.id.weizhang_imageTV);
			yzmHQ = (TextView)findViewById(R.id.weizhang_HuoQuImage);
			webView.setVisibility(View.VISIBLE);
			if(cityName.equals("weinan")){
				webView.setVisibility(View.GONE);
				yzm = (TextView)findViewById(R.id.weizhang_yzm);
				yzm.setVisibility(View.VISIBLE);
			}
			yzmHQ.setVisibility(View.VISIBLE);
			yzmET.setVisibility(View.VISIBLE);
			yzmTV.setVisibility(View.VISIBLE);
			// Manual refresh repeats the onResume load. It overwrites HtmlInfo and path, so the
			// next GetAct uses the newest session.
			yzmHQ.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					progressDialog = ProgressDialog.show(WeiZhang_CarNum.this, "请稍等...","正在加载验证码...", true);
					new Thread(new Runnable() {
						public void run() {
							HtmlPost post = new HtmlPost();
								HtmlInfo = post.parserHTML(provinceName, cityName);
								if(cityName.equals("weinan")){
								path = GetImageContent(HtmlInfo);
								}else{
								path = "http://weizhangquery.example/"+GetImagePath(HtmlInfo);
								}
							// 在主线程中显示验证码
							handler.post(new Runnable() {
								public void run() {
									if(cityName.equals("weinan")){
										yzm.setText(path);
									}else
									webView.loadUrl(path);
								}
							});
							progressDialog.dismiss();
						}
					}).start();
					
				}
			});

		
	}
	/**
	 * 
	 * GetImagePath 截取图片地址
	 * @param: 完整的验证码html 
	 * @return: String 截取后的图片地址
	 */
	public String GetImagePath(String content){
		// For `<img src="a/b.jpg" />` the text after src=" is `a/b.jpg" />`, and cutting at the
		// next quote leaves `a/b.jpg`. Without src=" the result is "", and the caller then loads
		// the bare base URL.
		String Path = "";
		if(content.indexOf("src=\"")!=-1){
			Path = content.substring(content.indexOf("src=\"")+5);
		}
		if(Path.indexOf("\"")!=-1){
			Path = Path.substring(0,Path.indexOf("\""));
		}
		return Path;
	}
	
	/**
	 * 
	 * GetSessionId 截取idString
	 * @param: 完整的验证码html 
	 * @return: String 截取后的SessionId
	 */
	public String GetSessionId(String content){
		// For `<td><input value="abc"></td>` the slice from <td to before </td> is `<td><input
		// value="abc">`. After value=" it becomes `abc">`, and cutting at the quote gives abc. A
		// </td> must follow the first <td, or substring throws.
		String SessionId = "";
		if(content.indexOf("<td")!=-1){
			SessionId = content.substring(content.indexOf("<td"),content.indexOf("</td>"));
		}
		if(SessionId.indexOf("value=\"")!=-1){
			SessionId = SessionId.substring(SessionId.indexOf("value=\"")+7);
		}
		if(SessionId.indexOf("\"")!=-1){
			SessionId = SessionId.substring(0,SessionId.indexOf("\""));
		}
		return SessionId;
	}
	
	/**
	 * GetImageContent 为渭南截取验证码文字的方法
	 * @param: 整个html源码
	 * @return: String 验证码string
	 */
	public String GetImageContent(String content){
		// Returns the text from "计算结果" through the first ASCII "?" inclusive. "…计算结果 3+4=? …"
		// gives "计算结果 3+4=?". If the marker is absent, the result is "".
		String captcha = "";
		if(content.indexOf("计算结果")!=-1){
			captcha = content.substring(content.indexOf("计算结果"));
		}
		if(captcha.indexOf("?")!=-1){
			captcha = captcha.substring(0,captcha.indexOf("?")+1);
		}
		return captcha;
	}
}
