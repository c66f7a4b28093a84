/*
 * Loads the doctor's list of recommended doctors for IntroduceListActivity. The constructor sets
 * the request URL and the IntroduceListBean reply type. The overridden hooks then drive the
 * activity's loading view and its empty, failure and relogin states from the reply status.
 */
package com.galravex.ppys.introduce.logic;

import android.content.Context;

import com.galravex.frame.global.BaseNetLogic;
import com.galravex.frame.tools.system.TipsTool;
import com.galravex.ppys.MyApplication;
import com.galravex.ppys.introduce.IntroduceListActivity;
import com.galravex.ppys.introduce.bean.IntroduceBean;
import com.galravex.ppys.introduce.bean.IntroduceListBean;
import com.galravex.ppys.common.URL;

import java.util.List;

public class AlreadyIntroduceLogic extends BaseNetLogic{
	
	private IntroduceListActivity activity;
	
	public AlreadyIntroduceLogic(Context context)
	{
		super(context);
		// The context must be an IntroduceListActivity, or the cast throws ClassCastException.
		activity = (IntroduceListActivity) context;
		setUrl(URL.baseIp + "pipi/app/doctor/MyRecommend");
		setBeanClass(IntroduceListBean.class);
	}

	@Override
	public void onLogicStart() {
		activity.mLoadView.startLoad();
	}

	@Override
	public void onLogicSuccess(Object object) {
		activity.mLoadView.stopLoad();
		if(object != null && (object instanceof IntroduceListBean)){
			final IntroduceListBean bean = (IntroduceListBean) object;
			// Status "1" with a non-empty list shows the data. "1" with a null or empty list, or
			// "2", shows the empty state. "8" or "9" shows the message and logs in again, and any
			// other status is a load failure.
			if("1".equals(bean.getStatus())){
				List<IntroduceBean> data = bean.getData();
				if(data != null && data.size() > 0){
					activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							activity.hideNoData();
							activity.setAlreadyIntroduceData(bean);
						}
					});
				}else{
					activity.setNoData();
				}
			}else if("2".equals(bean.getStatus())){
				activity.setNoData();
			}else if("8".equals(bean.getStatus()) || "9".equals(bean.getStatus())){
				
				TipsTool.showToastTips(activity, bean.getMessage());
				MyApplication.relogin(activity);
			}else{
				activity.setLoadFail();
			}
		}else{
			activity.setNoInternet();
		}
	}

	@Override
	public void onLogicFailure(String msg) {
		activity.mLoadView.stopLoad();
		activity.setNoInternet();
	}

}
