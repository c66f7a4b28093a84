package com.galravex.frame.tools.updateversion;

import android.util.Xml;

import com.galravex.frame.global.BaseBean;
import com.galravex.frame.tools.log.MyLog;

import java.io.StringReader;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * 版本更新信息
 */
public class UpdateBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	public String versionCode;// 新版本号（与当前versionName逐段比较）
	public String versionName;// 新版本名
	public String requestURL;// 请求更新地址
	public String appPath;// 更新应用路径
	public String versionDescript;// 版本描叙
	public int isNeedful;// 是否需要必须更新（不更新不能使用）

	/**
	 * 缺少的键不抛异常：字符串为""，数字为0
	 */
	public static UpdateBean json2UpdateBean(JSONObject jobj) throws Exception {
		MyLog.d("json=", jobj.toString());
		UpdateBean bean = new UpdateBean();
		bean.versionCode = jobj.optString("versionCode");
		bean.versionName = jobj.optString("versionName");
		bean.requestURL = jobj.optString("requestURL");
		bean.appPath = jobj.optString("appPath");
		bean.versionDescript = jobj.optString("versionDescript");
		bean.isNeedful = jobj.optInt("isNeedful");
		return bean;
	}

	/**
	 * 只读下面五个标签（任意层级，不区分大小写），requestURL为null
	 */
	public static UpdateBean xml2UpdateBean(String updateXML) throws Exception {
		MyLog.d("updateXML=", updateXML);
		UpdateBean bean = new UpdateBean();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(updateXML));
		int type = parser.getEventType();
		while (type != XmlPullParser.END_DOCUMENT) {
			if (type == XmlPullParser.START_TAG) {
				String tagName = parser.getName();
				if (tagName.equalsIgnoreCase("versionCode")) {
					bean.versionCode = parser.nextText();
				} else if (tagName.equalsIgnoreCase("versionName")) {
					bean.versionName = parser.nextText();
				} else if (tagName.equalsIgnoreCase("appPath")) {
					bean.appPath = parser.nextText();
				} else if (tagName.equalsIgnoreCase("versionDescript")) {
					bean.versionDescript = parser.nextText();
				} else if (tagName.equalsIgnoreCase("isNeedful")) {
					// 不是数字时抛NumberFormatException
					bean.isNeedful = Integer.parseInt(parser.nextText().trim());
				}
			}
			type = parser.next();
		}
		return bean;
	}
}
