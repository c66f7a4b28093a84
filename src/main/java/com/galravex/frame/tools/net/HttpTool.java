/*
 * Synchronous form POST helper. It turns each JSON value into a text parameter and sends them
 * through a fresh client with a 20-second timeout, blocking the caller.
 */
package com.galravex.frame.tools.net;

import com.galravex.frame.libraries.JNSmartHttp;
import com.galravex.frame.libraries.http.AjaxParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 同步网络请求工具，在调用线程执行
 */
public class HttpTool {

	// 连接和读取超时（毫秒）
	private static final int TIMEOUT = 20 * 1000;

	/**
	 * 表单POST，每个参数的值为JSONObject的文本
	 * @param url 请求地址
	 * @param params 参数
	 * @return 响应内容（UTF-8）
	 * @throws Exception 网络错误或非2xx响应
	 */
	public static String http_Post_JSON(String url, HashMap<String, JSONObject> params) throws Exception {
		AjaxParams form = new AjaxParams();
		if (params != null) {
			for (Map.Entry<String, JSONObject> entry : params.entrySet()) {
				// String.valueOf gives the JSON text. A null JSONObject becomes the string "null"
				// rather than being dropped.
				form.put(entry.getKey(), String.valueOf(entry.getValue()));
			}
		}
		JNSmartHttp http = new JNSmartHttp();
		http.configTimeout(TIMEOUT);
		return http.postSync(url, form);
	}
}
