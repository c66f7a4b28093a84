/*
 * Requests the list of feedback types for FeedbackActivity and parses it into FeedBackListBean.
 * The loading view runs for the request. A status "1" reply with a non-empty list is handed to
 * setFeedbackTypeData. Statuses "8" and "9" toast and call relogin, and every other outcome only
 * toasts.
 */
package com.galravex.ppys.hospital.set.logic;

import android.content.Context;

import com.galravex.frame.global.BaseNetLogic;
import com.galravex.frame.tools.system.TipsTool;
import com.galravex.ppys.MyApplication;
import com.galravex.ppys.hospital.set.FeedbackActivity;
import com.galravex.ppys.hospital.set.bean.FeedBackBean;
import com.galravex.ppys.hospital.set.bean.FeedBackListBean;
import com.galravex.ppys.common.URL;

import java.util.List;

public class FeedbackTypeListLogic extends BaseNetLogic {
	private FeedbackActivity activity;

	public FeedbackTypeListLogic(Context context) {
		super(context);
		// Requires a FeedbackActivity context; any other type fails this cast.
		activity = (FeedbackActivity) context;
		setUrl(URL.baseIp + "pipi/app/advice/feedbackType");
		setBeanClass(FeedBackListBean.class);
	}

	@Override
	public void onLogicStart() {
		activity.mLoadView.startLoad();
	}

	@Override
	public void onLogicSuccess(Object object) {
		activity.mLoadView.stopLoad();
		if (object != null && object instanceof FeedBackListBean) {
			final FeedBackListBean bean = (FeedBackListBean) object;
			if ("1".equals(bean.getStatus())) {
				final List<FeedBackBean> data = bean.getDataList();
				// A null or empty list is ignored with no toast, leaving the screen unchanged.
				if (data != null && data.size() > 0) {
					// runOnUiThread makes the view update run on the UI thread, whichever thread
					// delivers this callback.
					activity.runOnUiThread(new Runnable() {
						public void run() {
							activity.setFeedbackTypeData(data);
						}
					});
				}
			} else if ("8".equals(bean.getStatus()) || "9".equals(bean.getStatus())) {
				TipsTool.showToastTips(activity, bean.getMessage());
				MyApplication.relogin(activity);
			} else {
				TipsTool.showToastTips(activity, bean.getMessage());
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
