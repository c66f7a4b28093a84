/*
 * Builds a JSON record of a login (account, app ID, app version, Wi-Fi IP, location text and
 * coordinates, client type code, IMEI, device model and Android release) and posts it to a given
 * URL on a new background thread. Both postLoginData overloads do nothing unless needCount is
 * true. One reads the app version from the package manager and the other takes it from the caller,
 * each calling the matching initParams overload. The record is sent through HttpTool, wrapped in a
 * map under the key loginStatistics. getIpAddress is public and can also be used on its own.
 */
package com.galravex.frame.tools.login.counter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.galravex.frame.tools.log.MyLog;
import com.galravex.frame.tools.net.HttpTool;

import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.HashMap;

import org.json.JSONObject;

public class LoginCounter {
	
	/**
	 * @param userAccount
	 * 			账号信息
	 * @param appId
	 * 			应用IDs
	 * @param clientTypeCode
	 * 			移动设备类型代码
	 * @param longitude
	 * 			经度
	 * @param latitude
	 * 			纬度
	 * @param needCount
	 * 			true才进行统计
	 * @param url
	 * 			url地址
	 */
	public static void postLoginData(final Context context, final String userAccount,final String appId, final String clientTypeCode, String location, String longitude,String latitude, boolean needCount, final String url ) {
		
		// Any exception while building the record is printed and swallowed, so the caller never
		// learns whether anything was sent.
		try {
			MyLog.e("needCount="+needCount);
			if (needCount) {

				// 向服务器发送post请求
				final HashMap<String, JSONObject> params = new HashMap<String, JSONObject>();
						
				// The record is built on the caller's thread, so the Context is only read here;
				// only the finished map is handed to the background thread.
				params.put("loginStatistics",initParams(context,userAccount, appId, clientTypeCode, location, longitude,latitude));
					
				// This starts a plain thread on every call rather than using a pool, since Android
				// rejects network access on the main thread. Errors inside the thread are only
				// printed, so there is no result and no retry.
				new Thread() {
					@Override
					public void run() {
						try {
							HttpTool.http_Post_JSON(url, params);
						} catch (SocketTimeoutException e) {
							e.printStackTrace();
						} catch (MalformedURLException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @param userAccount
	 * 			账号信息
	 * @param appId
	 * 			应用IDs
	 * @param clientTypeCode
	 * 			移动设备类型代码
	 * @param longitude
	 * 			经度
	 * @param latitude
	 * 			纬度
	 * @param needCount
	 * 			true才进行统计
	 * @param url
	 * 			url地址
	 */
	public static void postLoginData(final Context context, final String userAccount,final String appId, final String clientTypeCode, String location, String longitude,String latitude, boolean needCount, final String url,final String appVersion) {
		
		
		try {
			MyLog.e("needCount="+needCount);
			if (needCount) {

				// 向服务器发送post请求
				final HashMap<String, JSONObject> params = new HashMap<String, JSONObject>();
						
				// This overload sends the supplied appVersion as is instead of reading it from the
				// package manager; otherwise it is the same as the other one.
				params.put("loginStatistics",initParams(context,userAccount, appId, clientTypeCode, location, longitude,latitude,appVersion));
					
				new Thread() {
					@Override
					public void run() {
						try {
							HttpTool.http_Post_JSON(url, params);
						} catch (SocketTimeoutException e) {
							e.printStackTrace();
						} catch (MalformedURLException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Fills the JSON fields in a fixed order inside one try. If a step throws, for example
	 * getPackageInfo with an unknown package name, the fields already put stay and the partly
	 * filled object is still returned.
	 */
	private static JSONObject initParams(final Context context, final String userAccount,String appId, final String clientTypeCode, String location, String longitude,String latitude){
		JSONObject object = new JSONObject();
		try {
			object.put("userAccount", userAccount);
			object.put("appId", appId);
			//获取app版本
			PackageManager manager = context.getPackageManager();
			// Flag 0 asks for no extra package details; only versionName is read.
			PackageInfo version = manager.getPackageInfo(context.getPackageName(), 0);
			object.put("appVersion", version.versionName);
			
			//获取当前ip
			object.put("ipAddress", getIpAddress(context));
			object.put("location", location);
			
			object.put("longitude", longitude);
			object.put("latitude", latitude);
			object.put("clientTypeCode", clientTypeCode);
			//获取Imei
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Starts empty so that a null device ID is sent as an empty string rather than left
			// out.
			String imei = "";
			try {
				if(tm.getDeviceId()!=null){
					imei = tm.getDeviceId();
				}
			} catch (SecurityException e) {
				// 没有读取手机状态的权限时imei为空串
				e.printStackTrace();
			}
			 
			object.put("imei", imei);
			object.put("typeDesignation", Build.MODEL);
			// For example, release 9 yields "Android 9".
			object.put("systemOperation", "Android " + Build.VERSION.RELEASE);
			MyLog.d("params" + object);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}
	
	/**
	 * 获取IP地址，WIFI不可用时返回空串
	 * @param context
	 * @return
	 */
	public static  String getIpAddress(Context context) { 
	    // Stays empty unless the Wi-Fi network is connected. Mobile data alone, or Wi-Fi that is on
	    // but not connected, gives an empty string.
	    String  ipaddress = ""; 

	    WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE); 
	    // A missing WifiManager gives a null WifiInfo here.
	    WifiInfo wi = wm != null ? wm.getConnectionInfo() : null;
	    //判断WIFI是否可用
	    ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    // TYPE_WIFI asks only about the Wi-Fi network, so being online over mobile data does not
	    // count.
	    NetworkInfo wifiNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI); 
	    if(wifiNetworkInfo != null && wifiNetworkInfo.isConnected()){ 
	       int ip = wi.getIpAddress();
	       // The int holds the IPv4 address lowest byte first, so bytes are read from the low end;
	       // for example 0x0101A8C0 gives 192.168.1.1.
	       ipaddress=((ip & 0xFF)+ "."+((ip >>8 ) & 0xFF)+"."
	             +((ip >>16 ) & 0xFF)+"."+(ip >>24 & 0xFF)); 
	    }           
	    return ipaddress; 
	}

	
	/**
	 * Nothing here reads the package manager, so unlike the other overload the record cannot be
	 * cut short at the version step.
	 */
	private static JSONObject initParams(final Context context, final String userAccount,String appId, final String clientTypeCode, String location, String longitude,String latitude,String appVersion){
		JSONObject object = new JSONObject();
		try {
			object.put("userAccount", userAccount);
			object.put("appId", appId);
			
			object.put("appVersion", appVersion);
			
			//获取当前ip
			object.put("ipAddress", getIpAddress(context));
			object.put("location", location);
			
			object.put("longitude", longitude);
			object.put("latitude", latitude);
			object.put("clientTypeCode", clientTypeCode);
			//获取Imei
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = "";
			try {
				if(tm.getDeviceId()!=null){
					imei = tm.getDeviceId();
				}
			} catch (SecurityException e) {
				// 没有读取手机状态的权限时imei为空串
				e.printStackTrace();
			}
			 
			object.put("imei", imei);
			object.put("typeDesignation", Build.MODEL);
			object.put("systemOperation", "Android " + Build.VERSION.RELEASE);
			MyLog.d("params" + object);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}
}
