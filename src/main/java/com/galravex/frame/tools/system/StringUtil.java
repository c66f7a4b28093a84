/*
 * String checks and lenient number parsing built on precompiled regex patterns.
 */
package com.galravex.frame.tools.system;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtil {

	// 手机号：1开头，第二位3-9，共11位
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	// 开头的数字，如"1.2.3"取"1.2"
	private static final Pattern LEADING_NUMBER = Pattern.compile("^[+-]?(\\d+(\\.\\d*)?|\\.\\d+)");

	/**
	 * 是否为空
	 * @return null或只含空白时为true
	 */
	public static boolean isEmpty(String str) {
		// trim removes leading and trailing characters up to space, so "  " counts as empty.
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 是否为手机号
	 */
	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && MOBILE.matcher(mobiles).matches();
	}

	/**
	 * 转为double，取开头的数字，如"1.2.3"为1.2
	 * @return 为null或不是数字时为0
	 */
	public static double parseDouble(String str) {
		if (str == null) {
			return 0;
		}
		// Example: " -3.5kg" gives -3.5, ".5" gives 0.5 and "1." gives 1.0, while "abc" finds no
		// match and gives 0.
		Matcher matcher = LEADING_NUMBER.matcher(str.trim());
		if (!matcher.find()) {
			return 0;
		}
		try {
			return Double.parseDouble(matcher.group());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
