/*
 * Loads the home care order list for CareMethodAcitvity and turns the response into screen states.
 * BaseNetLogic is given the endpoint and the bean class to parse into. The start, success and
 * failure callbacks then drive the activity's loading view and its data, empty, failure and
 * offline states.
 */
package com.galravex.ppys.hospital.care.method.logic;

import android.content.Context;

import com.galravex.frame.global.BaseNetLogic;
import com.galravex.frame.tools.system.TipsTool;
import com.galravex.ppys.MyApplication;
import com.galravex.ppys.hospital.care.method.CareMethodAcitvity;
import com.galravex.ppys.hospital.care.method.bean.CareMethodListBean;
import com.galravex.ppys.hospital.care.method.bean.CareMothedBean;
import com.galravex.ppys.common.URL;

import java.util.List;

/**
 * 居家护理订单
 * @ClassName: CareMethodLogic
 */
public class CareMethodLogic extends BaseNetLogic {
	CareMethodAcitvity activity;

	public CareMethodLogic(Context context) {
		super(context);
		// The context must be a CareMethodAcitvity; any other context fails this cast with a
		// ClassCastException.
		activity = (CareMethodAcitvity) context;
		setUrl(URL.baseIp + "pipi/app/order/list");
		setBeanClass(CareMethodListBean.class);
	}

	@Override
	public void onLogicStart() {
		activity.mLoadView.startLoad();// 开始加载
	}

	@Override
	public void onLogicSuccess(Object object) {
		activity.mLoadView.stopLoad();
		// Status "1" with items fills the list, while "1" with no items or status "2" shows the
		// empty state. Status "8" or "9" shows the server message and calls MyApplication.relogin.
		// Any other status is a load failure, and a null or wrong-typed object is shown as no
		// network.
		if (object != null && object instanceof CareMethodListBean) {
			final CareMethodListBean bean = (CareMethodListBean) object;
			if ("1".equals(bean.getStatus())) {
				final List<CareMothedBean> data = bean.getDataList();
				if (data != null && data.size() > 0) {
					// hideNoData runs before setCareData inside one posted Runnable, so both run
					// on the UI thread.
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							activity.hideNoData();
							activity.setCareData(data);
						}
					});
				} else {
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							activity.setNoData();
						}
					});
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
		// A transport failure shows the offline state plus a toast, while a bad status uses
		// setLoadFail instead.
		activity.setNoInternet();
		TipsTool.showToastTips(activity, "网络异常");
	}
}
