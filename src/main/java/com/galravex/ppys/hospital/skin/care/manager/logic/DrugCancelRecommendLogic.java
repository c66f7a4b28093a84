/*
 * Sends a request to manageRecommendation, parses it as a PPBaseBean and reports the outcome on
 * SkinCareListActivity. On status "1" it reloads page 1 of the activity's recommendation list so
 * the list reflects the change. The context must be that activity, because the constructor casts
 * it.
 */
package com.galravex.ppys.hospital.skin.care.manager.logic;

import android.content.Context;

import com.galravex.frame.global.BaseNetLogic;
import com.galravex.frame.tools.system.TipsTool;
import com.galravex.ppys.MyApplication;
import com.galravex.ppys.common.PPBaseBean;
import com.galravex.ppys.hospital.skin.care.manager.activity.SkinCareListActivity;
import com.galravex.ppys.common.URL;

public class DrugCancelRecommendLogic extends BaseNetLogic {

	private SkinCareListActivity activity;

	public DrugCancelRecommendLogic(Context context) {
		super(context);
		this.activity = (SkinCareListActivity) context;
		setUrl(URL.baseIp + "pipi/app/product/manageRecommendation");
		setBeanClass(PPBaseBean.class);
	}

	@Override
	public void onLogicStart() {
		activity.mLoadView.startLoad();
	}

	@Override
	public void onLogicSuccess(Object object) {

		activity.mLoadView.stopLoad();
		// Status "8" or "9" shows the server message and forces re-login, and any other status
		// only shows the message. A null or wrong-type result is reported as a network error.
		if (object != null && object instanceof PPBaseBean) {
			PPBaseBean bean = (PPBaseBean) object;
			if ("1".equals(bean.status)) {
				
				TipsTool.showToastTips(activity,bean.getMessage());
				// 重新加载我的推荐列表
				activity.loadDrugRecommends(1);
				
			} else if ("8".equals(bean.status) || "9".equals(bean.status)) {
				TipsTool.showToastTips(activity,bean.getMessage());
				MyApplication.relogin(activity);
			} else {
				TipsTool.showToastTips(activity,bean.getMessage());
			}
		} else {
			TipsTool.showToastTips(activity,"网络异常");
		}
	}

	@Override
	public void onLogicFailure(String msg) {
		// A failure also ends the loading indicator before the toast.
		activity.mLoadView.stopLoad();
		// 网络异常
		TipsTool.showToastTips(activity,"网络异常");
	}

}
