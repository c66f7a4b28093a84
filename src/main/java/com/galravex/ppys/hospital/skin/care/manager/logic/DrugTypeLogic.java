/*
 * Fetches a page of drug type tags from getAllTags and applies the result to
 * activity.skinTypeFragment. The fragment's refresh or load-more is always ended. The activity's
 * load view is also stopped in every case but one: a first page with rows, where setDrugType
 * chains into the product request and DrugItemLogic stops the view later. Status "2" uses the
 * activity's empty state, "8" or "9" forces re-login, and other statuses or missing results show
 * load-fail or no-internet with a toast.
 */
package com.galravex.ppys.hospital.skin.care.manager.logic;

import android.annotation.SuppressLint;
import android.content.Context;

import com.galravex.frame.global.BaseNetLogic;
import com.galravex.frame.tools.system.TipsTool;
import com.galravex.ppys.MyApplication;
import com.galravex.ppys.hospital.skin.care.manager.activity.SkinCareListActivity;
import com.galravex.ppys.hospital.skin.care.manager.bean.DrugTypeListBean;
import com.galravex.ppys.common.URL;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DrugTypeLogic extends BaseNetLogic {

	private SkinCareListActivity activity;

	/**
	 * 用于显示时间的format
	 */
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat format = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	public DrugTypeLogic(Context context) {
		super(context);
		this.activity = (SkinCareListActivity) context;
		setUrl(URL.baseIp + "pipi/app/product/getAllTags");
		setBeanClass(DrugTypeListBean.class);
	}

	@Override
	public void onLogicStart() {
		activity.mLoadView.startLoad();
	}

	@Override
	public void onLogicSuccess(Object object) {
		// 刷新加载完成
		activity.skinTypeFragment.typeLoadFinish();
		if (object != null && object instanceof DrugTypeListBean) {
			// 设置刷新时间
			activity.skinTypeFragment.setRefreshTime(format
					.format(new Date()));
			DrugTypeListBean data = (DrugTypeListBean) object;
			if ("1".equals(data.status)) {

				if (data.data.size() > 0) {

					activity.skinTypeFragment.hideNoData();

					// setDrugType replaces or appends rows and, for page 1, starts loadDrugItems.
					activity.skinTypeFragment.setDrugType(data);

				} else {
					// An empty later page leaves the types already shown in place.
					if (data.currentPage == 0 || data.currentPage == 1) {
						// 无数据
						activity.skinTypeFragment.setNoData();
					}
				}
				// 类型刷新/加载完成并进行类型的选择，该动作将触发产品列表数据的刷新/加载，所以此时将停止其刷新动作，等待产品数据的加载
				if (data.currentPage != 1 || data.data.size() == 0) {
					activity.mLoadView.stopLoad();
				}
			} else if ("2".equals(data.status)) {
				// Status "2" shows the activity's empty state rather than the fragment's.
				activity.mLoadView.stopLoad();
				activity.setNoData();
			} else if ("8".equals(data.status) || "9".equals(data.status)) {
				activity.mLoadView.stopLoad();
				TipsTool.showToastTips(activity,data.getMessage());
				MyApplication.relogin(activity);
			} else {
				activity.skinTypeFragment.setLoadFail();
				activity.mLoadView.stopLoad();
				TipsTool.showToastTips(activity,data.getMessage());
			}
		} else {
			// 网络异常
			activity.skinTypeFragment.setNoInternet();
			activity.mLoadView.stopLoad();
			TipsTool.showToastTips(activity,"网络异常");
		}
	}

	@Override
	public void onLogicFailure(String msg) {
		// 加载失败
		activity.skinTypeFragment.typeLoadFinish();
		activity.mLoadView.stopLoad();
		// A failure shows the fragment's no-internet state and also a toast.
		activity.skinTypeFragment.setNoInternet();
		TipsTool.showToastTips(activity,"网络异常");
	}

}
