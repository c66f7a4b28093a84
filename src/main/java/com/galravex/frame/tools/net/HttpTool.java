package com.galravex.frame.tools.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 同步网络请求工具，在调用线程执行
 */
public class HttpTool {

	private static final String CHARSET = "UTF-8";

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
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, JSONObject> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(entry.getKey(), CHARSET));
				sb.append('=');
				sb.append(URLEncoder.encode(String.valueOf(entry.getValue()), CHARSET));
			}
		}
		byte[] body = sb.toString().getBytes(CHARSET);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream result = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int len;
				while ((len = in.read(buf)) != -1) {
					result.write(buf, 0, len);
				}
				return new String(result.toByteArray(), CHARSET);
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}
}
