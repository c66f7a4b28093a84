/*
 * Delegates to MD5.encode, so a null input returns null.
 */
package com.galravex.frame.tools.system;

import com.galravex.frame.tools.cyption.MD5;

/**
 * MD5工具
 */
public class MD5Tools {

	/**
	 * 字符串按UTF-8取MD5，同MD5.encode
	 * @return 32位小写十六进制摘要
	 */
	public static String getMd5(String value) {
		return MD5.encode(value);
	}
}
