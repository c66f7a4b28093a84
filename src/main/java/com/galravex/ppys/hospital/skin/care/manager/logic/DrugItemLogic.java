/*
 * Fetches one page of products for a type label from getTagProducts and renders the result into
 * activity.skinListFragment. Every response first stops the activity's load view and ends the
 * list's refresh or load-more, then stamps the refresh time. Status "1" with rows shows the items,
 * "2" uses the activity's empty state, "8" or "9" forces re-login, and other codes show load-fail.
 */
package com.galravex.ppys.hospital.skin.care.manager.logic;

import android.annotation.SuppressLint;
import android.content.Context;

import com.galravex.frame.global.BaseNetLogic;
import com.galravex.frame.tools.system.TipsTool;
import com.galravex.ppys.MyApplication;
import com.galravex.ppys.hospital.skin.care.manager.activity.SkinCareListActivity;
import com.galravex.ppys.hospital.skin.care.manager.bean.DrugListBean;
import com.galravex.ppys.common.URL;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DrugItemLogic extends BaseNetLogic {

	/**
	 * Host cast from the context. Each request builds a new instance, so the formatter below is
	 * never shared between requests.
	 */
	private SkinCareListActivity activity;

	/**
	 * 用于显示时间的format
	 */
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat format = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	public DrugItemLogic(Context context) {
		super(context);
		this.activity = (SkinCareListActivity) context;
		setUrl(URL.baseIp + "pipi/app/product/getTagProducts");
		setBeanClass(DrugListBean.class);
	}

	@Override
	public void onLogicStart() {
		activity.mLoadView.startLoad();
	}

	@Override
	public void onLogicSuccess(Object object) {
		activity.mLoadView.stopLoad();
		// Runs before any status check, so the list stops spinning even on errors.
		activity.skinListFragment.itemLoadFinish();
		if (object != null && object instanceof DrugListBean) {
			// 设置刷新时间
			activity.skinListFragment.setRefreshTime(format
					.format(new Date()));
			final DrugListBean bean = (DrugListBean) object;
			if ("1".equals(bean.status)) {
				// Only the status "1" branch posts its UI work through runOnUiThread; the other
				// branches update views directly.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {

						if (bean.data.size() > 0) {
							activity.skinListFragment.hideNoData();
							activity.skinListFragment.setDrugItems(bean);
						} else {
							// An empty later page, for example page 3, leaves items already shown
							// untouched. Only page 0 or 1 switches to the empty state.
							if (bean.currentPage == 0
									|| bean.currentPage == 1) {
								// 无数据
								activity.skinListFragment.setNoData();
							}
						}
					}
				});
			} else if ("2".equals(bean.status)) {
				// 无数据
				activity.setNoData();
			} else if ("8".equals(bean.status) || "9".equals(bean.status)) {
				TipsTool.showToastTips(activity,bean.getMessage());
				MyApplication.relogin(activity);
			} else {
				activity.skinListFragment.setLoadFail();
			}
		} else {
			// 网络异常
			activity.skinListFragment.setNoInternet();
		}

	}

	@Override
	public void onLogicFailure(String msg) {
		// 网络异常
		activity.mLoadView.stopLoad();
		activity.skinListFragment.itemLoadFinish();
		// A transport failure always shows the fragment's no-internet state.
		activity.skinListFragment.setNoInternet();
	}
}
