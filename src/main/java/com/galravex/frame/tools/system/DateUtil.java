/*
 * Formats the current time in the device's time zone as yyyy-MM-dd HH:mm:ss, using a new formatter
 * on each call.
 */
package com.galravex.frame.tools.system;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {

	/**
	 * 当前时间
	 * @return yyyy-MM-dd HH:mm:ss
	 */
	public static String getCurrentDateTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}
}
