/*
 * Posts the user's feedback for FeedbackActivity and reacts to the reply. The loading view runs
 * during the request and stops on every outcome. Status "1" thanks the user and closes the
 * feedback screen, "8" or "9" toasts and calls relogin, and anything else toasts the server
 * message or a network error.
 */
package com.galravex.ppys.hospital.set.logic;

import android.content.Context;

import com.galravex.frame.global.BaseNetLogic;
import com.galravex.frame.tools.system.TipsTool;
import com.galravex.ppys.MyApplication;
import com.galravex.ppys.hospital.bean.PPBaseBean;
import com.galravex.ppys.hospital.set.FeedbackActivity;
import com.galravex.ppys.common.URL;

public class SubmitFeedbackLogic extends BaseNetLogic {
	private FeedbackActivity activity;

	public SubmitFeedbackLogic(Context context) {
		super(context);
		// The context must be a FeedbackActivity, since finish and mLoadView are called on it.
		activity = (FeedbackActivity) context;
		setUrl(URL.baseIp + "pipi/app/advice/feedback");
		setBeanClass(PPBaseBean.class);
	}

	@Override
	public void onLogicStart() {
		activity.mLoadView.startLoad();
	}

	@Override
	public void onLogicSuccess(Object object) {
		activity.mLoadView.stopLoad();
		if (object != null && object instanceof PPBaseBean) {
			PPBaseBean bean = (PPBaseBean) object;
			if ("1".equals(bean.getStatus())) {
				TipsTool.showToastTips(activity, "感谢您的反馈，我们会及时处理！");
				// Closes the feedback screen only once the submission is accepted, returning to
				// the screen that opened it.
				activity.finish();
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
