/*
 * Returns true when the running API level is 14, Ice Cream Sandwich, or higher.
 */
package com.galravex.ppys.tools;

import android.os.Build;

/**
 * 手机信息
 */
public class PhoneInfoGetter {

	/** 系统版本是否为Android 4.0及以上 */
	public static boolean isSDKOver4() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}
}
