package com.galravex.ppys;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.easemob.chat.EMChat;
import com.galravex.frame.global.BaseApplication;
import com.galravex.ppys.common.DataCache;
import com.galravex.ppys.hospital.skin.care.manager.bean.DrugBean;
import com.galravex.ppys.login.LoginActivity;
import com.galravex.ppys.login.bean.UserBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：初始化界面风格、图片加载、聊天SDK，保存当前登录用户
 */
public class MyApplication extends BaseApplication {

	/** 当前登录用户 */
	public static UserBean userBean;

	/** 聊天昵称 */
	public static String currentUserNick = "";

	/** 推荐治疗方案时选中的产品 */
	public static List<DrugBean> appDrug = new ArrayList<DrugBean>();

	@Override
	public void onCreate() {
		super.onCreate();
		STYLE_APP = 1;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		EMChat.getInstance().init(this);
	}

	public static UserBean getUserBean() {
		return userBean;
	}

	public static void setUserBean(UserBean bean) {
		userBean = bean;
	}

	/** 保存修改后的用户信息 */
	public static void savePay() {
		new DataCache(context).put("USER_BEAN", userBean);
	}

	/** 登录失效，回到登录页面 */
	public static void relogin(Activity activity) {
		setUserBean(null);
		Intent intent = new Intent(activity, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
		activity.finish();
	}

	/** 值为空时留空 */
	public static void IsNull(String value, TextView tv) {
		tv.setText(isBlank(value) ? "" : value);
	}

	/** 金额为空时显示0.00 */
	public static void contentIsNull(String value, TextView tv) {
		tv.setText(isBlank(value) ? "0.00" : value);
	}

	/** 金额保留两位小数 */
	public static String toYuanNum(String value) {
		try {
			return new DecimalFormat("0.00").format(Double.parseDouble(value));
		} catch (NumberFormatException e) {
			return "0.00";
		}
	}

	private static boolean isBlank(String value) {
		return value == null || value.trim().length() == 0 || "null".equals(value);
	}
}
