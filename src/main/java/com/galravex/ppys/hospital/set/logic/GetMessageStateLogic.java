/*
 * Fetches the SMS reminder state for SetActivity without any loading view or error toast, and
 * forwards a non-empty isActive to setMessageState. Statuses "8" and "9" toast and call relogin.
 * Other statuses, failures and unexpected results are ignored.
 */
package com.galravex.ppys.hospital.set.logic;

import android.content.Context;

import com.galravex.frame.global.BaseNetLogic;
import com.galravex.frame.tools.system.TipsTool;
import com.galravex.ppys.MyApplication;
import com.galravex.ppys.hospital.set.SetActivity;
import com.galravex.ppys.hospital.set.bean.MessageStateBean;
import com.galravex.ppys.common.URL;

public class GetMessageStateLogic extends BaseNetLogic {
	private SetActivity activity;

	public GetMessageStateLogic(Context context) {
		super(context);
		activity = (SetActivity) context;
		setUrl(URL.baseIp + "pipi/app/smsState/find");
		setBeanClass(MessageStateBean.class);
	}

	@Override
	public void onLogicStart() {
	}

	@Override
	public void onLogicSuccess(Object object) {
		if (object != null && object instanceof MessageStateBean) {
			MessageStateBean bean = (MessageStateBean) object;
			if ("1".equals(bean.getStatus())) {
				// A null or empty isActive leaves SetActivity at its defaults, state 1 and
				// isActive 1.
				if (bean.getIsActive() != null && !"".equals(bean.getIsActive())) {
					activity.setMessageState(bean);
				}
			} else if ("8".equals(bean.getStatus()) || "9".equals(bean.getStatus())) {
				TipsTool.showToastTips(activity, bean.getMessage());
				MyApplication.relogin(activity);
			}
		}
	}

	@Override
	public void onLogicFailure(String msg) {

	}
}
