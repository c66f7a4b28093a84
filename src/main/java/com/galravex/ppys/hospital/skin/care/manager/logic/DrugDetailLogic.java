/*
 * Requests product details, parsed as a DrugBean, for SkinCareDrugDetailActivity and shows its
 * loading view while the request is in flight. On status "1" the bean goes to setDrugDetailInfo,
 * "8" or "9" shows a toast and forces re-login, and other statuses show the server message.
 */
package com.galravex.ppys.hospital.skin.care.manager.logic;

import android.content.Context;

import com.galravex.frame.global.BaseNetLogic;
import com.galravex.frame.tools.system.TipsTool;
import com.galravex.ppys.MyApplication;
import com.galravex.ppys.hospital.skin.care.manager.activity.SkinCareDrugDetailActivity;
import com.galravex.ppys.hospital.skin.care.manager.bean.DrugBean;
import com.galravex.ppys.common.URL;

public class DrugDetailLogic extends BaseNetLogic {

	private SkinCareDrugDetailActivity activity;

	public DrugDetailLogic(Context context) {
		super(context);
		// Because of this cast, only a SkinCareDrugDetailActivity may be passed as context.
		this.activity = (SkinCareDrugDetailActivity) context;
		setUrl(URL.baseIp + "pipi/app/product/productDetail");
		setBeanClass(DrugBean.class);
	}

	@Override
	public void onLogicStart() {
		// 加载药品详情 开始
		activity.mLoadView.startLoad();
	}

	@Override
	public void onLogicSuccess(Object object) {
		// The loading view is stopped first on every parsed response, whatever its status.
		activity.mLoadView.stopLoad();
		if (object != null && object instanceof DrugBean) {
			DrugBean data = (DrugBean) object;
			if ("1".equals(data.status)) {
				// 加载药品详情成功
				activity.setDrugDetailInfo(data);
			} else if ("8".equals(data.status) || "9".equals(data.status)) {
				TipsTool.showToastTips(activity,data.getMessage());
				MyApplication.relogin(activity);
			} else {
				TipsTool.showToastTips(activity,data.getMessage());
			}
		} else {
			// A null or non-DrugBean result is treated as a network error.
			TipsTool.showToastTips(activity,"网络异常");
		}
	}

	@Override
	public void onLogicFailure(String msg) {
		// 加载药品详情失败 网络异常
		activity.mLoadView.stopLoad();
		TipsTool.showToastTips(activity,"网络异常");
	}

}
