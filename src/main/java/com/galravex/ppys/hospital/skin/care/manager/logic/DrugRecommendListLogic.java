/*
 * Loads a page of the user's recommended products from getMyProduct and reports back to
 * SkinCareListActivity through load-finish, refresh-time, data and empty, failed or no-internet
 * methods. Status "1" passes the page to setRecommendData. "2" shows the empty state only on page
 * 0 or 1, "8" or "9" forces re-login, and other statuses show load-fail only on page 1.
 */
package com.galravex.ppys.hospital.skin.care.manager.logic;

import android.annotation.SuppressLint;
import android.content.Context;

import com.galravex.frame.global.BaseNetLogic;
import com.galravex.frame.tools.system.TipsTool;
import com.galravex.ppys.MyApplication;
import com.galravex.ppys.hospital.skin.care.manager.activity.SkinCareListActivity;
import com.galravex.ppys.hospital.skin.care.manager.bean.DrugCommendListBean;
import com.galravex.ppys.common.URL;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DrugRecommendListLogic extends BaseNetLogic {
	
	/**
	 * Cast from the context, so only a SkinCareListActivity may create this logic.
	 */
	private SkinCareListActivity activity;
	/**
	 * 用于显示时间的format
	 */
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public DrugRecommendListLogic(Context context) {
		super(context);
		this.activity = (SkinCareListActivity) context;
		setUrl(URL.baseIp + "pipi/app/product/getMyProduct");
		setBeanClass(DrugCommendListBean.class);
	}
	
	@Override
	public void onLogicStart() {
		// 加载推荐产品 开始
		activity.mLoadView.startLoad();
	}

	@Override
	public void onLogicSuccess(Object object) {
		// 刷新加载完成
		activity.mLoadView.stopLoad();
		// Ends the list's refresh or load-more before the result is inspected, so it runs for
		// every parsed response.
		activity.recommendLoadFinish();
		if (object != null && object instanceof DrugCommendListBean) {
			//设置刷新时间
			 activity.setRefreshTime(format
					.format(new Date()));
			DrugCommendListBean data = (DrugCommendListBean) object;
			if ("1".equals(data.status)) {
				// 加载数据成功 
				activity.setRecommendData(data);
			} else if ("2".equals(data.status)) {
				// For example, an empty page 2 changes nothing, and the rows already loaded stay
				// visible.
				if (data.currentPage == 1||data.currentPage==0) {
					// 无数据
					activity.setNoData();
				} 
			} else if ("8".equals(data.status) || "9".equals(data.status)) {
				TipsTool.showToastTips(activity,data.getMessage());
				MyApplication.relogin(activity);
			} else {
				// Failures on later pages are silent, so items already loaded remain shown.
				if (data.currentPage == 1) {
					activity.setLoadFail();
				}
			}
		} else {
			//网络异常
			activity.setNoInternet();
		}
	}

	@Override
	public void onLogicFailure(String msg) {
		// 加载失败
		activity.mLoadView.stopLoad();
		activity.recommendLoadFinish();
		// A transport error shows the no-internet state whatever page was requested.
		activity.setNoInternet();
	}

}
