/*
 * Sends an add, update or delete request for a common message on behalf of EditMessageActivity.
 * The constructor picks the endpoint once from the edit mode. The base-class callbacks then drive
 * the activity's loading view and toasts, and a successful result makes the activity refresh
 * through updateMessage.
 */
package com.galravex.ppys.hospital.fastinput.logic;

import android.content.Context;

import com.galravex.frame.global.BaseNetLogic;
import com.galravex.frame.tools.system.TipsTool;
import com.galravex.ppys.MyApplication;
import com.galravex.ppys.hospital.bean.PPBaseBean;
import com.galravex.ppys.hospital.fastinput.EditMessageActivity;
import com.galravex.ppys.common.URL;

public class EditMessageLogic extends BaseNetLogic {
	private EditMessageActivity activity;
	private int editState;

	/**
	 * The context must be an EditMessageActivity, or the cast throws ClassCastException. An edit
	 * value of 0 adds, 1 updates and 2 deletes; any other value leaves the URL unset.
	 */
	public EditMessageLogic(Context mContext, int edit) {
		super(mContext);
		activity = (EditMessageActivity) mContext;
		editState = edit;
		if (editState == 0) {
			setUrl(URL.baseIp + "pipi/app/commonMessage/addmsg");
		} else if (1 == editState) {
			setUrl(URL.baseIp + "pipi/app/commonMessage/updatemsg");
		} else if (2 == editState) {
			setUrl(URL.baseIp + "pipi/app/commonMessage/deletemsg");
		}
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
			final PPBaseBean bean = (PPBaseBean) object;
			// Only status "1" counts as success, and its toast and refresh are posted through
			// runOnUiThread. Status "8" or "9" shows the server message and calls relogin. Any
			// other status only shows the server message.
			if ("1".equals(bean.getStatus())) {
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						TipsTool.showToastTips(activity, bean.getMessage());
						activity.updateMessage();
					}
				});

			} else if ("8".equals(bean.getStatus()) || "9".equals(bean.getStatus())) {
				TipsTool.showToastTips(activity, bean.getMessage());
				MyApplication.relogin(activity);
			}else{
				TipsTool.showToastTips(activity, bean.getMessage());
			}
		} else {
			TipsTool.showToastTips(activity, "网络异常");
		}
	}

	@Override
	public void onLogicFailure(String error) {
		activity.mLoadView.stopLoad();
		TipsTool.showToastTips(activity, "网络异常");
	}

}
