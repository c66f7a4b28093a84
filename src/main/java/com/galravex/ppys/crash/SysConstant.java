package com.galravex.ppys.crash;

import android.os.Environment;

/**
 * 全局常量
 */
public interface SysConstant {
	/**默认缓存目录*/
	public static final String DEFAULT_TEMP_PATH ="Crash/";
	/**基础地址*/
	public static final String BASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/ppys/";
}
