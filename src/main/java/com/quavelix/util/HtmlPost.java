/*
 * Builds form-encoded HTTP requests from query fields and returns the response body as a string,
 * or an empty string when the status is not 200 or a caught exception occurs. parser posts a fixed
 * field set to a per-city index.php page and adjusts a few fields for two cities. The
 * three-argument parserHTML has GetPostParams map a positional String array onto province- and
 * city-specific field names, then posts them to a page addressed by province and city query
 * parameters. The two-argument overload fetches that same page with GET and no body. No state is
 * shared between calls.
 */
package com.quavelix.util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Holds no fields; every method works only from its arguments and a client created for that
 * request.
 */
public class HtmlPost {

	/**
	 * Returns the body decoded as GBK, or "" on a non-200 status or a caught exception. Every
	 * argument except city is upper-cased, so a null one throws NullPointerException before any
	 * request is made; a null city only becomes the path segment "null".
	 */
	public String parser(String city, String fzjg, String hphm, String hpzl,
			String clsbdh) {
		// Left unchanged on every failure path, so "" covers both errors and non-200 statuses.
		String strResult = "";
		// 设置Post路径
		String url = "http://weizhangquery.example/" + city + "/index.php";
		HttpPost httpRequest = new HttpPost(url);
		// 组装提交的参数
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// These four fields go out for every city; list order is the order of fields in the
		// request body.
		params.add(new BasicNameValuePair("businesstype", "Wz_vehcxPROC"));
		params.add(new BasicNameValuePair("fzjg", fzjg.toUpperCase()));
		params.add(new BasicNameValuePair("hpzl", hpzl.toUpperCase()));
		params.add(new BasicNameValuePair("clsbdh", clsbdh.toUpperCase()));
		// 对车牌号的参数进行赋值
		if ("weifang".equals(city)) {
			// 车架号
			params.add(new BasicNameValuePair("clsbh", clsbdh.toUpperCase()));
		} else if ("qingdao".equals(city)) {
			// 发证机关
			String stateId = "鲁";
			try {
				// Encodes the literal as GBK bytes and decodes those bytes as UTF-8; if either
				// charset is unsupported, the exception is only printed and stateId keeps the
				// unconverted literal.
				stateId = new String(stateId.getBytes("GBK"), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			params.add(new BasicNameValuePair("stateid", stateId));
			// 车架号
			params.add(new BasicNameValuePair("jzh", clsbdh.toUpperCase()));
			// 车牌号
			params.add(new BasicNameValuePair("hphm", fzjg.toUpperCase()
					+ hphm.toUpperCase()));

			System.out.println("jzh  " + clsbdh.toUpperCase());
			System.out.println("hphm  " + fzjg.toUpperCase()+ hphm.toUpperCase());
		} else {
			// 车牌号
			params.add(new BasicNameValuePair("hphm", hphm.toUpperCase()));
		}
		// Sent for every city, so qingdao carries the combined value under both hphm and hp.
		params.add(new BasicNameValuePair("hp", fzjg.toUpperCase()
				+ hphm.toUpperCase()));
		params.add(new BasicNameValuePair("xreset", "1"));

		// Debug output only; nothing printed here changes the request.
		System.out.println("fzjg" + fzjg.toUpperCase());
		System.out.println("hphm" + hphm.toUpperCase());
		System.out.println("hpzl" + hpzl.toUpperCase());
		System.out.println("clsbdh" + clsbdh.toUpperCase());
		System.out.println("hp" + fzjg.toUpperCase() + hphm.toUpperCase());

		// 发出HTTP request
		try {
			// The UTF-8 argument makes non-ASCII values go out as percent-encoded UTF-8 bytes.
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			// A new client per call, so no cookies or pooled connections carry over between calls.
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);
			System.out.println(this.getClass() + " "
					+ httpResponse.getStatusLine().getStatusCode());
			// 得到HTTP response
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// 获得数据给strResult
				strResult = EntityUtils.toString(httpResponse.getEntity());
				// 数据转换为中文格式
				strResult = new String(strResult.getBytes("iso8859-1"), "GBK");
				System.out.println(this.getClass() + "strResult=====" + strResult);
			} else {
				System.out.println(this.getClass() + "error");
			}
		} catch (UnsupportedEncodingException e) {
			System.out.println(e.toString());
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			System.out.println(e.toString());
			e.printStackTrace();
		} catch (IOException e) {
			System.out.println(e.toString());
			e.printStackTrace();
		}
		return strResult;
	}

	/** 功能：
	 * 传递省份，城市，以及post方法的数据，返回response的页面内容。*/
	public String parserHTML(String provinceName,String cityName,String postParams[]){
		String ResultInfo = "";
		
		String url = "http://weizhangquery.example/SelectShow.php?province="+provinceName+"&city="+cityName;
		HttpPost httpRequest = new HttpPost(url);
		// Called outside the try, so an ArrayIndexOutOfBoundsException or NullPointerException
		// from building the fields reaches the caller instead of producing "".
		List<NameValuePair> list  = GetPostParams(provinceName, postParams, cityName);
		try {
			// UTF-8 is a charset every Java platform must support, so the outer catch is not
			// reached in practice.
			httpRequest.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
			try
			{
			//3）采用DefaultHttpClient对象，实例化HttpResponse对象
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
			//4）如果得到的返回码为200，表示服务端正常相应了请求
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				//5）得到服务端返回相应的数据实例
				ResultInfo = EntityUtils.toString(httpResponse.getEntity(),"utf-8");
			}	
			} catch (ClientProtocolException e) 
			{
				e.printStackTrace();
			} catch (IOException e) 
			{
				e.printStackTrace();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return ResultInfo;
	}
	/**
	 * Maps positional values onto field names chosen by provinceName and, in some provinces,
	 * cityName. Every value is upper-cased except XJSession_SID, which is passed as given. An
	 * unmatched province yields an empty list. The array must cover every index the chosen branch
	 * reads: shanghai reads 0 to 4, so a length-4 array throws ArrayIndexOutOfBoundsException.
	 * provinceName must be non-null; cityName is dereferenced only in branches that test it.
	 */
	public List<NameValuePair> GetPostParams(String provinceName,String[] postParams,String cityName){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		if (provinceName.equals("beijing")) {
			// 0,1
			params.add(new BasicNameValuePair("FDJ",
					postParams[0].toUpperCase()));
			params.add(new BasicNameValuePair("HPHM", postParams[1]
					.toUpperCase()));
		} else if(provinceName.equals("shanghai")){
			//0,1,2,3,4
			params.add(new BasicNameValuePair("FDJ",
					postParams[0].toUpperCase()));
			params.add(new BasicNameValuePair("HPHM", postParams[1]
					.toUpperCase()));
			params.add(new BasicNameValuePair("HPZL", postParams[2]
					.toUpperCase()));
			params.add(new BasicNameValuePair("YZM",
					postParams[3].toUpperCase()));
			params.add(new BasicNameValuePair("XJSession_SID",  
					postParams[4]));
		}else if (provinceName.equals("guangdong"))
		{//0,1,2,3,4
			params.add(new BasicNameValuePair("CJH", postParams[0]
					.toUpperCase()));
			params.add(new BasicNameValuePair("HPHM", postParams[1]
					.toUpperCase()));
			params.add(new BasicNameValuePair("HPZL", postParams[2]
					.toUpperCase()));
			params.add(new BasicNameValuePair("YZM",
					postParams[3].toUpperCase()));
			params.add(new BasicNameValuePair("XJSession_SID", postParams[4]));
		} else if (provinceName.equals("hainan")) {
			params.add(new BasicNameValuePair("CJH", postParams[0]
					.toUpperCase()));
			params.add(new BasicNameValuePair("HPHM", postParams[1]
					.toUpperCase()));
			params.add(new BasicNameValuePair("HPZL", postParams[2]
					.toUpperCase()));
		} else if (provinceName.equals("hunan")) {
			// hengyang takes two values (HPHM, HPZL); every other hunan city takes five, starting
			// with FDJ.
			if (cityName.equals("hengyang")) {
				params.add(new BasicNameValuePair("HPHM", postParams[0]
						.toUpperCase()));
				params.add(new BasicNameValuePair("HPZL", postParams[1]
						.toUpperCase()));
			} else {
				// 0,1,2,3,4
				params.add(new BasicNameValuePair("FDJ",
						postParams[0].toUpperCase()));
				params.add(new BasicNameValuePair("HPHM", postParams[1]
						.toUpperCase()));
				params.add(new BasicNameValuePair("HPZL", postParams[2]
						.toUpperCase()));
				params.add(new BasicNameValuePair("YZM",
						postParams[3].toUpperCase()));
				params.add(new BasicNameValuePair("XJSession_SID",
						postParams[4]));
			}
		} else if (provinceName.equals("hubei")) {
			params.add(new BasicNameValuePair("HPHM", postParams[0]
					.toUpperCase()));
			params.add(new BasicNameValuePair("HPZL", postParams[1]
					.toUpperCase()));
		} else if (provinceName.equals("gansu")) {
			params.add(new BasicNameValuePair("CJH", postParams[0]
					.toUpperCase()));
			params.add(new BasicNameValuePair("HPHM", postParams[1]
					.toUpperCase()));
			params.add(new BasicNameValuePair("HPZL", postParams[2]
					.toUpperCase()));
		} else if (provinceName.equals("jiangsu")) {
			// Index 0 is sent as CJH for zhenjiang and nantong and as FDJ for every other city.
			// Only changzhou and lianyungang also read indexes 3 and 4, so other cities need three
			// values.
			if (cityName.equals("zhenjiang") || cityName.equals("nantong")) {
				params.add(new BasicNameValuePair("CJH", postParams[0]
						.toUpperCase()));
			} else {
				params.add(new BasicNameValuePair("FDJ",
						postParams[0].toUpperCase()));
			}
			params.add(new BasicNameValuePair("HPHM", postParams[1]
					.toUpperCase()));
			params.add(new BasicNameValuePair("HPZL", postParams[2]
					.toUpperCase()));
			if (cityName.equals("changzhou")
					|| cityName.equals("lianyungang")) {
				params.add(new BasicNameValuePair("YZM",
						postParams[3].toUpperCase()));
				params.add(new BasicNameValuePair("XJSession_SID",
						postParams[4]));
			}
		} else if (provinceName.equals("liaoning")) {
			params.add(new BasicNameValuePair("HPHM", postParams[0]
					.toUpperCase()));
			params.add(new BasicNameValuePair("HPZL", postParams[1]
					.toUpperCase()));
			// shenyang adds YZM and the session id from indexes 2 and 3; other liaoning cities
			// need only two values.
			if (cityName.equals("shenyang")) {
				params.add(new BasicNameValuePair("YZM",
						postParams[2].toUpperCase()));
				params.add(new BasicNameValuePair("XJSession_SID",
						postParams[3]));
			}
		} else if (provinceName.equals("neimenggu")) {
			params.add(new BasicNameValuePair("HPHM", postParams[0]
					.toUpperCase()));
			params.add(new BasicNameValuePair("HPZL", postParams[1]
					.toUpperCase()));
		} else if (provinceName.equals("shandong")) {
			// qingdao takes five values starting with CJH, laiwu takes two, and every other
			// shandong city takes three starting with CJH.
			if (cityName.equals("laiwu") || cityName.equals("qingdao")) {
				if (cityName.equals("qingdao")) {
					params.add(new BasicNameValuePair("CJH", postParams[0]
							.toUpperCase()));
					params.add(new BasicNameValuePair("HPHM", postParams[1]
							.toUpperCase()));
					params.add(new BasicNameValuePair("HPZL", postParams[2]
							.toUpperCase()));
					params.add(new BasicNameValuePair("YZM",
							postParams[3].toUpperCase()));
					params.add(new BasicNameValuePair("XJSession_SID",
							postParams[4]));
				} else {
					// 0,1
					params.add(new BasicNameValuePair("HPHM", postParams[0]
							.toUpperCase()));
					params.add(new BasicNameValuePair("HPZL", postParams[1]
							.toUpperCase()));
				}
			} else {
				params.add(new BasicNameValuePair("CJH", postParams[0]
						.toUpperCase()));
				params.add(new BasicNameValuePair("HPHM", postParams[1]
						.toUpperCase()));
				params.add(new BasicNameValuePair("HPZL", postParams[2]
						.toUpperCase()));
			}
		} else if (provinceName.equals("shanxi1")) {
			params.add(new BasicNameValuePair("CJH", postParams[0]
					.toUpperCase()));
			params.add(new BasicNameValuePair("HPHM", postParams[1]
					.toUpperCase()));
			params.add(new BasicNameValuePair("HPZL", postParams[2]
					.toUpperCase()));
		} else if (provinceName.equals("shanxi2")) {
			params.add(new BasicNameValuePair("HPHM", postParams[0]
					.toUpperCase()));
			params.add(new BasicNameValuePair("HPZL", postParams[1]
					.toUpperCase()));
			// These three cities add YZM and the session id from indexes 2 and 3; other cities
			// need only two values.
			if (cityName.equals("ankang") || cityName.equals("tongchuan")
					|| cityName.equals("weinan")) {
				params.add(new BasicNameValuePair("YZM",
						postParams[2].toUpperCase()));
				params.add(new BasicNameValuePair("XJSession_SID",
						postParams[3]));
			}
		} else if (provinceName.equals("zhejiang")) {
			params.add(new BasicNameValuePair("CJH", postParams[0]
					.toUpperCase()));
			params.add(new BasicNameValuePair("HPHM", postParams[1]
					.toUpperCase()));
			params.add(new BasicNameValuePair("HPZL", postParams[2]
					.toUpperCase()));
			// jiaxing adds FDJ from index 3 (four values), wenzhou and hangzhou add YZM and the
			// session id (five values), and every other city stops at three.
			if (cityName.equals("jiaxing")) {
				params.add(new BasicNameValuePair("FDJ",
						postParams[3].toUpperCase()));
			} else if (cityName.equals("wenzhou")
					|| cityName.equals("hangzhou")) {
				params.add(new BasicNameValuePair("YZM",
						postParams[3].toUpperCase()));
				params.add(new BasicNameValuePair("XJSession_SID",
						postParams[4]));
			}
		} else if (provinceName.equals("fujian")) {
			params.add(new BasicNameValuePair("CJH", postParams[0]
					.toUpperCase()));
			params.add(new BasicNameValuePair("HPHM", postParams[1]
					.toUpperCase()));
			params.add(new BasicNameValuePair("HPZL", postParams[2]
					.toUpperCase()));
			if (cityName.equals("fuzhou")) {
				params.add(new BasicNameValuePair("YZM",
						postParams[3].toUpperCase()));
				params.add(new BasicNameValuePair("XJSession_SID",
						postParams[4]));
			}
		} else if (provinceName.equals("hebei")) {
			// qinhuangdao reads indexes 0 and 1. Every other city reads HPHM and HPZL from indexes
			// 1 and 2, so it needs three values; index 0 is sent only for tangshan (as FDJ) or
			// handan (as CJH) and is skipped for any other city.
			if (cityName.equals("qinhuangdao")) {
				params.add(new BasicNameValuePair("HPHM", postParams[0]
						.toUpperCase()));
				params.add(new BasicNameValuePair("HPZL", postParams[1]
						.toUpperCase()));
			} else {
				if (cityName.equals("tangshan")) {
					params.add(new BasicNameValuePair("FDJ",
							postParams[0].toUpperCase()));
				} else if (cityName.equals("handan")) {
					params.add(new BasicNameValuePair("CJH",
							postParams[0].toUpperCase()));
				}
				params.add(new BasicNameValuePair("HPHM", postParams[1].toUpperCase()));
				params.add(new BasicNameValuePair("HPZL", postParams[2]
						.toUpperCase()));
			}
		} else if (provinceName.equals("henan")) {
			// kaifeng takes three values ending with FDJ, luoyang adds YZM and the session id for
			// five, anyang and xuchang put YZM at index 2 for four, and every other city takes
			// two.
			if (cityName.equals("kaifeng")) {
				params.add(new BasicNameValuePair("HPHM", postParams[0]
						.toUpperCase()));
				params.add(new BasicNameValuePair("HPZL", postParams[1]
						.toUpperCase()));
				params.add(new BasicNameValuePair("FDJ",
						postParams[2].toUpperCase()));
			} else if (cityName.equals("luoyang")) {
				params.add(new BasicNameValuePair("HPHM", postParams[0]
						.toUpperCase()));
				params.add(new BasicNameValuePair("HPZL", postParams[1]
						.toUpperCase()));
				params.add(new BasicNameValuePair("FDJ",
						postParams[2].toUpperCase()));
				params.add(new BasicNameValuePair("YZM",
						postParams[3].toUpperCase()));
				params.add(new BasicNameValuePair("XJSession_SID",
						postParams[4]));
			} else if (cityName.equals("anyang") || cityName.equals("xuchang")) {
				params.add(new BasicNameValuePair("HPHM", postParams[0]
						.toUpperCase()));
				params.add(new BasicNameValuePair("HPZL", postParams[1]
						.toUpperCase()));
				params.add(new BasicNameValuePair("YZM",
						postParams[2].toUpperCase()));
				params.add(new BasicNameValuePair("XJSession_SID",
						postParams[3]));
			} else {
				params.add(new BasicNameValuePair("HPHM", postParams[0]
						.toUpperCase()));
				params.add(new BasicNameValuePair("HPZL", postParams[1]
						.toUpperCase()));
			}
		} else if (provinceName.equals("jiangxi")) {
			params.add(new BasicNameValuePair("CJH", postParams[0]
					.toUpperCase()));
			params.add(new BasicNameValuePair("HPHM", postParams[1]
					.toUpperCase()));
			params.add(new BasicNameValuePair("HPZL", postParams[2]
					.toUpperCase()));
		} else if (provinceName.equals("qinghai")) {
			params.add(new BasicNameValuePair("HPHM", postParams[0]
					.toUpperCase()));
			params.add(new BasicNameValuePair("HPZL", postParams[1]
					.toUpperCase()));
		} else if (provinceName.equals("sichuan")) {
			// Unlike the other branches that read CJH from index 0, here CJH comes from index 3,
			// after YZM; every other sichuan city takes two values.
			if (cityName.equals("chengdu") || cityName.equals("sichuan")) {
				// 0,1,2,3,4
				params.add(new BasicNameValuePair("HPHM", postParams[0]
						.toUpperCase()));
				params.add(new BasicNameValuePair("HPZL", postParams[1]
						.toUpperCase()));
				params.add(new BasicNameValuePair("YZM",
						postParams[2].toUpperCase()));
				params.add(new BasicNameValuePair("CJH",
						postParams[3].toUpperCase()));
				params.add(new BasicNameValuePair("XJSession_SID",
						postParams[4]));
			} else {// 0,1
				params.add(new BasicNameValuePair("HPHM", postParams[0]
					.toUpperCase()));
				params.add(new BasicNameValuePair("HPZL", postParams[1]
						.toUpperCase()));
			}
		}
		return params;
	}

	// 重载方法-向url发送请求获取返回值
	public String parserHTML(String provinceName,String cityName) {
		String result = "";
		try
		{
			String url= "http://weizhangquery.example/SelectShow.php?province="+provinceName+"&city="+cityName;
			HttpGet httpGet = new HttpGet(url);
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpGet);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				result = EntityUtils.toString(httpResponse.getEntity(),"utf-8");
			}			
			} catch (ClientProtocolException	 e)
			{
				result = e.getMessage();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		return result;
	}
	private List myJsoup(String html, String element){
		// 获取元素的位置
		System.out.println(html.lastIndexOf(element));
		// 分割字符串

		String[] arr = html.split(element);
		if(arr!=null){
			System.out.println(arr[0]);
		}else{
			System.out.println("nulllllllllllllllll");
		}
		return null;
	}
}
