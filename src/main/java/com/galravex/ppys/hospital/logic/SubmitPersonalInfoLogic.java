/*
 * Sends the doctor's personal-info update to the updateInfo endpoint and handles the reply on the
 * owning PersonalChangeActivity. onLogicStart starts that activity's loading view, and both
 * outcome callbacks stop it. A status of "1" leads to one of three follow-ups, chosen by the
 * activity's register flag and the type passed in. A status of "8" or "9" shows the server message
 * and calls MyApplication.relogin, and any other status only shows the message.
 */
package com.galravex.ppys.hospital.logic;

import android.content.Context;
import android.content.Intent;

import com.galravex.frame.global.BaseNetLogic;
import com.galravex.frame.tools.system.TipsTool;
import com.galravex.ppys.MyApplication;
import com.galravex.ppys.hospital.PersonalChangeActivity;
import com.galravex.ppys.hospital.bean.PPBaseBean;
import com.galravex.ppys.login.LoginActivity;
import com.galravex.ppys.common.URL;

public class SubmitPersonalInfoLogic extends BaseNetLogic {
	/**
	 * Set by casting the constructor's context, so that context must be a PersonalChangeActivity
	 * or construction throws ClassCastException.
	 */
	private PersonalChangeActivity activity;
	private int type = 0;

	public SubmitPersonalInfoLogic(Context mContext, int type) {
		super(mContext);
		this.type = type;
		this.activity = (PersonalChangeActivity) mContext;
		this.setUrl(URL.baseIp + "pipi/app/doctor/updateInfo");
		this.setBeanClass(PPBaseBean.class);

	}

	@Override
	public void onLogicStart() {
		activity.mLoadView.startLoad();
	}

	@Override
	public void onLogicSuccess(Object object) {
		activity.mLoadView.stopLoad();
		if (object == null || !(object instanceof PPBaseBean)) {
			TipsTool.showToastTips(activity, "网络异常");
			return;
		} else {
			final PPBaseBean baseBean = (PPBaseBean) object;
			if ("1".equals(baseBean.getStatus())) {
				// The activity changes are posted through runOnUiThread, so they run on the main
				// thread whichever thread delivers this callback.
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (activity.register) {
							TipsTool.showToastTips(activity, "个人信息保存成功！");
							Intent intent = new Intent(activity,
									LoginActivity.class);
							activity.startActivity(intent);
							activity.finish();
						} else {
							// Updates the cached user's realName from the name field before
							// persisting it through MyApplication.savePay.
							MyApplication.userBean.realName = activity.tvName
									.getText() + "";
							MyApplication.savePay();
							// A type of 1 closes the screen after saving; any other value moves on
							// to activity.loadGetAuth instead.
							if (type == 1) {
								TipsTool.showToastTips(activity, "个人信息保存成功！");
								activity.finish();
							} else {
								activity.loadGetAuth();
							}
						}
					}
				});
			} else {
				if ("8".equals(baseBean.getStatus())
						|| "9".equals(baseBean.getStatus())) {
					TipsTool.showToastTips(activity, baseBean.getMessage());
					MyApplication.relogin(activity);
				} else {
					TipsTool.showToastTips(activity, baseBean.getMessage());
				}
			}
		}
	}

	@Override
	public void onLogicFailure(String error) {
		activity.mLoadView.stopLoad();
		TipsTool.showToastTips(activity, "网络异常");
	}
}
