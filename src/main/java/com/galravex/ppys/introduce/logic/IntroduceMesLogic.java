/*
 * Fetches the doctor's recommendation status for MainActivity and passes the IntroduceMesBean
 * reply to its introduceFragment. The loading view is started in onLogicStart and stopped first in
 * each outcome hook.
 */
package com.galravex.ppys.introduce.logic;

import android.content.Context;

import com.galravex.frame.global.BaseNetLogic;
import com.galravex.frame.tools.system.TipsTool;
import com.galravex.ppys.MainActivity;
import com.galravex.ppys.MyApplication;
import com.galravex.ppys.introduce.bean.IntroduceMesBean;
import com.galravex.ppys.common.URL;

public class IntroduceMesLogic extends BaseNetLogic{
	
	private MainActivity activity;

	public IntroduceMesLogic(Context context) {
		super(context);
		// The context must be a MainActivity, whose introduceFragment and mLoadView these hooks
		// use.
		activity = (MainActivity) context;
		setUrl(URL.baseIp + "pipi/app/doctor/MyRecommendStatus");
		setBeanClass(IntroduceMesBean.class);
	}

	@Override
	public void onLogicStart() {
		activity.mLoadView.startLoad();
	}

	@Override
	public void onLogicSuccess(Object object) {
		activity.mLoadView.stopLoad();
		if(object != null && (object instanceof IntroduceMesBean)){
			final IntroduceMesBean bean = (IntroduceMesBean) object;
			if("1".equals(bean.getStatus())){
				// If introduceFragment is still null, the successful reply is dropped without a
				// message.
				if(activity.introduceFragment != null){
					activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							activity.introduceFragment.setIntroduceData(bean);
						}
					});
				}
			}else if("8".equals(bean.getStatus()) || "9".equals(bean.getStatus())){
				TipsTool.showToastTips(activity, bean.getMessage());
				MyApplication.relogin(activity);
			}else{
				TipsTool.showToastTips(activity, bean.getMessage());
			}
		}else{
			TipsTool.showToastTips(activity, "网络异常");
		}
	}

	@Override
	public void onLogicFailure(String msg) {
		activity.mLoadView.stopLoad();
		activity.introduceFragment.setLoadFail();
		TipsTool.showToastTips(activity, "网络异常");
	}

}
