/*
 * Marks a product as recommended through manageRecommendation and updates the product list in
 * place instead of reloading it. The DrugBean given to the constructor is held until the response
 * arrives. On status "1" its isManFocused flag is set and skinListFragment's itemsAdapter is told
 * to redraw. Other statuses and failures only show a toast, and "8" or "9" also forces re-login.
 */
package com.galravex.ppys.hospital.skin.care.manager.logic;

import android.content.Context;

import com.galravex.frame.global.BaseNetLogic;
import com.galravex.frame.tools.system.TipsTool;
import com.galravex.ppys.MyApplication;
import com.galravex.ppys.common.PPBaseBean;
import com.galravex.ppys.hospital.skin.care.manager.activity.SkinCareListActivity;
import com.galravex.ppys.hospital.skin.care.manager.bean.DrugBean;
import com.galravex.ppys.common.URL;

public class DrugRecommendLogic extends BaseNetLogic {

	private SkinCareListActivity activity;
	/**
	 * The flag change appears on screen only if this is the same instance the item list displays.
	 */
	private DrugBean bean;

	public DrugRecommendLogic(Context context, DrugBean bean) {
		super(context);
		this.activity = (SkinCareListActivity) context;
		setUrl(URL.baseIp + "pipi/app/product/manageRecommendation");
		setBeanClass(PPBaseBean.class);
		this.bean = bean;
	}

	@Override
	public void onLogicStart() {
		activity.mLoadView.startLoad();
	}

	@Override
	public void onLogicSuccess(Object object) {

		activity.mLoadView.stopLoad();
		if (object != null && object instanceof PPBaseBean) {
			PPBaseBean data = (PPBaseBean) object;
			if ("1".equals(data.status)) {
				// 添加药品推荐
				TipsTool.showToastTips(activity,data.getMessage());
				// 标记为已推荐并刷新列表
				bean.isManFocused = true;
				// A redraw is needed because only a field of the bean changed, not the list
				// itself.
				activity.skinListFragment.itemsAdapter.notifyDataSetChanged();
			} else if ("8".equals(data.status) || "9".equals(data.status)) {
				TipsTool.showToastTips(activity,data.getMessage());
				MyApplication.relogin(activity);
			} else {
				TipsTool.showToastTips(activity,data.getMessage());
			}
		} else {
			TipsTool.showToastTips(activity, "网络异常");
		}
	}

	@Override
	public void onLogicFailure(String msg) {
		activity.mLoadView.stopLoad();
		TipsTool.showToastTips(activity, "网络异常");
	}

}
