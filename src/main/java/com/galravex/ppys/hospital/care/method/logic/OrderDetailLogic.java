/*
 * Fetches one order's detail for CareMethodDetailAcitvity and parses it into OrderListBean. The
 * activity's loading view brackets the request, and the status string chooses what is shown.
 * Status "1" with a non-empty list passes the whole bean to setOrderData on the UI thread, while
 * "1" with an empty list or status "2" shows no data. Status "8" or "9" shows the server message
 * and calls relogin, and anything else is a load failure.
 */
package com.galravex.ppys.hospital.care.method.logic;

import android.content.Context;

import com.galravex.frame.global.BaseNetLogic;
import com.galravex.frame.tools.system.TipsTool;
import com.galravex.ppys.MyApplication;
import com.galravex.ppys.hospital.care.method.CareMethodDetailAcitvity;
import com.galravex.ppys.hospital.care.method.bean.OrderListBean;
import com.galravex.ppys.common.URL;

/**
 * 居家护理订单详情
 * @ClassName: OrderDetailLogic
 */
public class OrderDetailLogic extends BaseNetLogic {
	CareMethodDetailAcitvity activity;

	public OrderDetailLogic(Context context) {
		super(context);
		// This is the same cast as in LogisticsInfoLogic, so both logic classes drive one activity
		// and its mLoadView.
		activity = (CareMethodDetailAcitvity) context;
		setUrl(URL.baseIp + "pipi/app/order/detail");
		setBeanClass(OrderListBean.class);
	}

	@Override
	public void onLogicStart() {
		activity.mLoadView.startLoad();// 开始加载
	}

	@Override
	public void onLogicSuccess(Object object) {
		activity.mLoadView.stopLoad();
		if (object != null && object instanceof OrderListBean) {
			final OrderListBean bean = (OrderListBean) object;
			if ("1".equals(bean.getStatus())) {
				if (bean.getDataList() != null && bean.getDataList().size() > 0) {
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// The whole bean, not just its list, is passed to the activity.
							activity.setOrderData(bean);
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
		activity.mLoadView.stopLoad();
		// Unlike LogisticsInfoLogic, failure here does not call logisticsLoadFinish.
		activity.setNoInternet();
	}
}
