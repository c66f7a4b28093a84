/*
 * Fetches shipment tracking entries for CareMethodDetailAcitvity and hands them to the activity.
 * The callbacks follow the other logic classes: the loading view starts on start and stops on both
 * outcomes. The status string chooses between the data, empty, relogin, failure and offline
 * states. logisticsLoadFinish is called first on both outcomes, so the activity's refresh ends
 * whatever the result.
 */
package com.galravex.ppys.hospital.care.method.logic;

import android.content.Context;

import com.galravex.frame.global.BaseNetLogic;
import com.galravex.frame.tools.system.TipsTool;
import com.galravex.ppys.MyApplication;
import com.galravex.ppys.hospital.care.method.CareMethodDetailAcitvity;
import com.galravex.ppys.hospital.care.method.bean.LogisticsBean;
import com.galravex.ppys.hospital.care.method.bean.LogisticsListBean;
import com.galravex.ppys.common.URL;

import java.util.List;

/**
 * 居家护理订单物流信息
 * @ClassName: LogisticsInfoLogic
 */
public class LogisticsInfoLogic extends BaseNetLogic {
	CareMethodDetailAcitvity activity;

	public LogisticsInfoLogic(Context context) {
		super(context);
		// Only a CareMethodDetailAcitvity works as the context; any other context fails this cast.
		activity = (CareMethodDetailAcitvity) context;
		setUrl(URL.baseIp + "pipi/app/logistics/message");
		setBeanClass(LogisticsListBean.class);
	}

	@Override
	public void onLogicStart() {
		activity.mLoadView.startLoad();// 开始加载
	}

	@Override
	public void onLogicSuccess(Object object) {
		activity.logisticsLoadFinish();// 停止刷新
		activity.mLoadView.stopLoad();
		if (object != null && object instanceof LogisticsListBean) {
			final LogisticsListBean bean = (LogisticsListBean) object;
			if ("1".equals(bean.getStatus())) {
				final List<LogisticsBean> data = bean.getDataList();
				if (data != null && data.size() > 0) {
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// The data is set before hideNoData here, which is the reverse of the
							// order used for the order list.
							activity.setLogisticsData(data);
							activity.hideNoData();
						}
					});
				} else {
					activity.setNoData();
				}
			} else if ("2".equals(bean.getStatus())) {
				activity.setNoData();
			} else if ("8".equals(bean.getStatus())
					|| "9".equals(bean
							.getStatus())) {
				TipsTool.showToastTips(activity, bean.getMessage());
				MyApplication.relogin(activity);
			} else {
				activity.setLoadFail();
			}
		} else {
			activity.setNoInternet();
		}
	}

	@Override
	public void onLogicFailure(String msg) {
		activity.logisticsLoadFinish();// 停止刷新
		activity.mLoadView.stopLoad();
		// Failure shows only the offline state here, with no toast.
		activity.setNoInternet();
	}
}
