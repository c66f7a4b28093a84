/*
 * Request parameters: ordered string pairs, sent form-encoded or as multipart text parts, and
 * ordered file entries, sent as multipart file parts. Entries with a null key or value are
 * dropped. A repeated key replaces the earlier value but keeps its position.
 */
package com.galravex.frame.libraries.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 网络请求参数，保存字符串参数和上传文件
 */
public class AjaxParams {

	private static final String ENCODING = "UTF-8";

	// 字符串参数，按放入顺序
	private final Map<String, String> urlParams = new LinkedHashMap<String, String>();

	// 文件参数，按放入顺序
	private final Map<String, File> fileParams = new LinkedHashMap<String, File>();

	public AjaxParams() {
	}

	/**
	 * @param source 字符串键值对
	 */
	public AjaxParams(Map<String, String> source) {
		if (source != null) {
			for (Map.Entry<String, String> entry : source.entrySet()) {
				put(entry.getKey(), entry.getValue());
			}
		}
	}

	/**
	 * 键和值交替传入，如("a","1","b","2")；个数为奇数时最后一个键被忽略
	 * @param keysAndValues 键值对
	 */
	public AjaxParams(Object... keysAndValues) {
		if (keysAndValues != null) {
			// Steps two at a time while a value still exists, so ("a",1,"b") adds only a=1.
			// Non-String arguments go through String.valueOf.
			for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
				Object key = keysAndValues[i];
				Object value = keysAndValues[i + 1];
				if (key != null && value != null) {
					put(String.valueOf(key), String.valueOf(value));
				}
			}
		}
	}

	/**
	 * 添加字符串参数，键或值为null时忽略
	 */
	public void put(String key, String value) {
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}

	/**
	 * 添加上传文件，有文件时以multipart/form-data提交
	 * @throws FileNotFoundException 文件不存在时
	 */
	public void put(String key, File file) throws FileNotFoundException {
		// A missing file or a directory throws before the key is checked. A null key with a real
		// file is then ignored without notice.
		if (file == null || !file.isFile()) {
			throw new FileNotFoundException(String.valueOf(file));
		}
		if (key != null) {
			fileParams.put(key, file);
		}
	}

	/**
	 * @return 字符串参数（只读）
	 */
	public Map<String, String> getUrlParams() {
		// Read-only views, so later puts still show up through a map fetched earlier.
		return Collections.unmodifiableMap(urlParams);
	}

	/**
	 * @return 文件参数（只读）
	 */
	public Map<String, File> getFileParams() {
		return Collections.unmodifiableMap(fileParams);
	}

	/**
	 * 字符串参数按UTF-8编码为 key=value&amp;key=value，即表单提交的内容；不含文件参数
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : urlParams.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(entry.getKey(), ENCODING));
				sb.append('=');
				// Example: key "a b" with value "x&y" is encoded as a+b=x%26y.
				sb.append(URLEncoder.encode(entry.getValue(), ENCODING));
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8总是可用
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
