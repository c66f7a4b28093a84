/*
 * Stores and reads string values in one private SharedPreferences file whose name is shared by all
 * instances.
 */
package com.galravex.frame.tools.system;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences读写工具
 */
public class SharedPreferUtil {

	
	private static String SHARENAME="SalesOA";// 文件存储名称
	private  SharedPreferences helpShareOA;
    /**
     * Static: all instances use the application Context of the one passed most recently.
     */
    private static Context context;
	
	public SharedPreferUtil(Context con) {
		context=con.getApplicationContext();
	}
	public SharedPreferUtil(Context con,String sharePreferName) {
		context=con.getApplicationContext();
		// SHARENAME is static, so this name applies to every instance, including those created
		// earlier.
		SHARENAME=sharePreferName;
	}
	// 向SharedPreferences中保存数据
	public void writeData(String key, String value) {
		helpShareOA = context.getSharedPreferences(SHARENAME,Context.MODE_PRIVATE);
		  SharedPreferences.Editor edit = helpShareOA.edit();
		  edit.putString(key, value);
		  // commit writes synchronously before returning.
		  edit.commit();
	}

	// 从SharedPreferences中读出保存的数据
	public  String readData(String key,String defaultValue) {
		// The file is looked up on each call, so a name change takes effect at once.
		helpShareOA = context.getSharedPreferences(SHARENAME,
				Context.MODE_PRIVATE);
		
		return helpShareOA.getString(key,defaultValue);
	}
}
