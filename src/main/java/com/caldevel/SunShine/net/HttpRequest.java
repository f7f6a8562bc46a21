package com.caldevel.SunShine.net;

import java.io.IOException;
import java.util.Map;

import com.caldevel.SunShine.service.GoogleService;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 向导航服务器发送请求
 */
public class HttpRequest {

	/**
	 * GET请求, 参数按enc编码; 返回应答的实体, 状态不是200时抛出IOException
	 */
	public static HttpEntity sendGetRequest(String path,
			Map<String, String> params, String enc) throws IOException {
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(new HttpGet(GoogleService.getRequestUrl(path, params, enc)));
			if (response.getStatusLine().getStatusCode() != 200) {
				throw new IOException("HTTP " + response.getStatusLine().getStatusCode());
			}
			return new BufferedHttpEntity(response.getEntity());
		} catch (RuntimeException e) {
			// a bad URL or a parameter without value
			throw new IOException(e.toString());
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
