package com.caldevel.SunShine.net;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;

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
		StringBuilder url = new StringBuilder(path);
		if (params != null && !params.isEmpty()) {
			url.append(path.indexOf('?') < 0 ? '?' : '&');
			for (Map.Entry<String, String> entry : params.entrySet()) {
				url.append(entry.getKey()).append('=');
				if (entry.getValue() != null) {
					url.append(URLEncoder.encode(entry.getValue(), enc));
				}
				url.append('&');
			}
			url.deleteCharAt(url.length() - 1);
		}
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(new HttpGet(url.toString()));
			if (response.getStatusLine().getStatusCode() != 200) {
				throw new IOException("HTTP " + response.getStatusLine().getStatusCode());
			}
			return new BufferedHttpEntity(response.getEntity());
		} catch (IllegalArgumentException e) {
			throw new IOException(e.getMessage());
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
