/*
 * Both public methods funnel into send(), which opens a new DefaultHttpClient for the call,
 * requires status 200, buffers the body, and shuts the client down on every path. Failures of any
 * kind reach the caller as IOException.
 */
package com.caldevel.SunShine.net;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.caldevel.SunShine.service.GoogleService;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * 向导航服务器发送请求
 */
public class HttpRequest {

	/**
	 * GET请求, 参数按enc编码; 返回应答的实体, 状态不是200时抛出IOException
	 */
	public static HttpEntity sendGetRequest(String path,
			Map<String, String> params, String enc) throws IOException {
		return send(path, params, enc, false);
	}

	/**
	 * POST请求, 参数按enc编码放在请求体中(不进URL, 如密码); 应答同sendGetRequest
	 */
	public static HttpEntity sendPostRequest(String path,
			Map<String, String> params, String enc) throws IOException {
		return send(path, params, enc, true);
	}

	private static HttpEntity send(String path, Map<String, String> params,
			String enc, boolean post) throws IOException {
		// With one client per call there is no connection reuse between requests, and nothing to
		// share or close outside this method.
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpUriRequest request;
			if (post) {
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				// A null params map throws NullPointerException here, which the RuntimeException
				// handler turns into IOException.
				for (Map.Entry<String, String> entry : params.entrySet()) {
					pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
				}
				HttpPost httpPost = new HttpPost(path);
				httpPost.setEntity(new UrlEncodedFormEntity(pairs, enc));
				request = httpPost;
			} else {
				request = new HttpGet(GoogleService.getRequestUrl(path, params, enc));
			}
			HttpResponse response = client.execute(request);
			// Any other status, redirects and 204 included, fails the call.
			if (response.getStatusLine().getStatusCode() != 200) {
				throw new IOException("HTTP " + response.getStatusLine().getStatusCode());
			}
			// BufferedHttpEntity reads the whole body into memory now, so the entity stays
			// readable after the connection manager is shut down in finally.
			return new BufferedHttpEntity(response.getEntity());
		} catch (RuntimeException e) {
			// a bad URL or a parameter without value
			throw new IOException(e.toString());
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
