/*
 * Holds an app update's details and builds them from either a JSON object or an XML string. Each
 * factory logs its input, then fills the public fields by matching key or tag names; fields with
 * no match keep whatever value that path leaves.
 */
package com.galravex.ppys.update.version;

import android.util.Xml;

import com.galravex.frame.global.BaseBean;
import com.galravex.frame.tools.log.MyLog;

import java.io.StringReader;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class UpdateBean extends BaseBean {

	private static final long serialVersionUID = -3650999768696608599L;
	public String versionCode;// 新版本号
	public String versionName;// 新版本名
	public String requestURL;// 请求更新地址
	public String appPath;// 更新应用路径
	public String versionDescript;// 版本描叙
	public int isNeedful;// 是否需要必须更新（不更新不能使用）

	/**
	 * Missing keys leave empty strings and an isNeedful of 0, because optString and optInt return
	 * those defaults.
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
	 * Walks pull-parser events until END_DOCUMENT, and at each start tag whose name matches a
	 * field, ignoring case, nextText reads that element's text; unmatched fields stay null or 0,
	 * and a non-numeric isNeedful makes parseInt throw NumberFormatException.
	 */
	public static UpdateBean xml2UpdateBean(String updateXML) throws Exception {
		MyLog.d("updateXML=", updateXML);
		UpdateBean bean = new UpdateBean();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(updateXML));
		int type = parser.getEventType();
		try {
			while (type != XmlPullParser.END_DOCUMENT) {
				String tagName = parser.getName();
				switch (type) {
				case XmlPullParser.START_TAG:
					if (tagName.equalsIgnoreCase("versionCode")) {
						bean.versionCode = parser.nextText();
					} else if (tagName.equalsIgnoreCase("versionName")) {
						bean.versionName = parser.nextText();
					} else if (tagName.equalsIgnoreCase("appPath")) {
						bean.appPath = parser.nextText();
					} else if (tagName.equalsIgnoreCase("versionDescript")) {
						bean.versionDescript = parser.nextText();
					} else if (tagName.equalsIgnoreCase("isNeedful")) {
						bean.isNeedful = Integer.parseInt(parser.nextText());
					}
					break;
				default:
					break;
				}
				// After nextText the parser sits on the end tag, so next moves on to the following
				// event.
				type = parser.next();
			}
		} catch (Exception e) {
			throw e;
		}
		return bean;
	}

	@Override
	public String toString() {
		return "UpdateBean [versionCode=" + versionCode + ", versionName=" + versionName + ", appPath=" + appPath
				+ ", versionDescript=" + versionDescript + ", isNeedful=" + isNeedful + "]";
	}

}
