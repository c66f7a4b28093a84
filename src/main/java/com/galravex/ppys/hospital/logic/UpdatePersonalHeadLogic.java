/*
 * Uploads a new head picture for the doctor profile screen to the updatePicture endpoint and
 * parses the reply as an ImageBean. The token passed to the constructor is appended to the URL as
 * a query parameter. On status "1" the bean goes to PersonalChangeActivity.updateHeadimg on the
 * main thread. A status of "8" or "9" shows the message and forces a relogin, and other statuses
 * only show the message. A null or wrong-typed result and onLogicFailure both stop the loader and
 * show the fixed network-error toast.
 */
package com.galravex.ppys.hospital.logic;

import android.content.Context;

import com.galravex.frame.global.BaseNetLogic;
import com.galravex.frame.tools.system.TipsTool;
import com.galravex.ppys.MyApplication;
import com.galravex.ppys.hospital.PersonalChangeActivity;
import com.galravex.ppys.hospital.bean.ImageBean;
import com.galravex.ppys.common.URL;

public class UpdatePersonalHeadLogic extends BaseNetLogic {

	private PersonalChangeActivity activity;

	public UpdatePersonalHeadLogic(Context mContext, String token) {
		super(mContext);
		// The context must be a PersonalChangeActivity; any other type makes this cast throw.
		activity = (PersonalChangeActivity) mContext;
		this.setUrl(URL.baseIp + "pipi/app/doctor/updatePicture"
				+ ("?token=" + token));
		this.setBeanClass(ImageBean.class);
	}

	@Override
	public void onLogicStart() {
		activity.mLoadView.startLoad();
	}

	@Override
	public void onLogicSuccess(Object object) {
		activity.mLoadView.stopLoad();
		if (object == null || !(object instanceof ImageBean)) {
			TipsTool.showToastTips(activity, "网络异常");
		} else {
			final ImageBean baseBean = (ImageBean) object;
			if ("1".equals(baseBean.getStatus())) {
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						activity.updateHeadimg(baseBean);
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
