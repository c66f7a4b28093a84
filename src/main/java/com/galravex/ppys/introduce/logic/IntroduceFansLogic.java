/*
 * Requests the doctor's fans status for ShareCodeActivity, with IntroduceFansBean as the reply
 * type. On status "1" the bean goes to setIntroduceData on the UI thread, and any other status
 * shows the server message as a toast.
 */
package com.galravex.ppys.introduce.logic;

import android.content.Context;

import com.galravex.frame.global.BaseNetLogic;
import com.galravex.frame.tools.system.TipsTool;
import com.galravex.ppys.hospital.consultandshare.ShareCodeActivity;
import com.galravex.ppys.introduce.bean.IntroduceFansBean;
import com.galravex.ppys.common.URL;

public class IntroduceFansLogic extends BaseNetLogic{
	
	private ShareCodeActivity activity;

	public IntroduceFansLogic(Context context) {
		super(context);
		// Requires a ShareCodeActivity context; any other Context fails the cast.
		activity = (ShareCodeActivity) context;
		setUrl(URL.baseIp + "/pipi/app/doctor/MyFansStatus");
		setBeanClass(IntroduceFansBean.class);
	}

	@Override
	public void onLogicStart() {
		activity.mLoadView.startLoad();
	}

	@Override
	public void onLogicSuccess(Object object) {
		activity.mLoadView.stopLoad();
		if(object != null && (object instanceof IntroduceFansBean)){
			final IntroduceFansBean bean = (IntroduceFansBean) object;
			if("1".equals(bean.getStatus())){
				if(activity != null){
					activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							activity.setIntroduceData(bean);
						}
					});
				}
			}else{
				TipsTool.showToastTips(activity, bean.getMessage());
			}
		}else{
			// A null or differently typed reply is handled like a failed request, with a
			// network-error toast.
			TipsTool.showToastTips(activity, "网络异常");
		}
	}

	@Override
	public void onLogicFailure(String msg) {
		activity.mLoadView.stopLoad();
		TipsTool.showToastTips(activity, "网络异常");
	}

}
