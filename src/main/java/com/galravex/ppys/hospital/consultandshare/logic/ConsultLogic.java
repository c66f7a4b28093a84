/*
 * Fetches one of three income lists for ConsultIntroduceDetailActivity and drives that screen's
 * loading, empty and error states from the reply. The type given to the constructor picks the
 * endpoint and also, on success, which setter of the activity receives the rows. Replies are
 * parsed into ConsultListBean and branched on their status string.
 */
package com.galravex.ppys.hospital.consultandshare.logic;

import android.content.Context;

import com.galravex.frame.global.BaseNetLogic;
import com.galravex.frame.tools.system.TipsTool;
import com.galravex.ppys.MyApplication;
import com.galravex.ppys.hospital.consultandshare.ConsultIntroduceDetailActivity;
import com.galravex.ppys.hospital.consultandshare.bean.ConsultBean;
import com.galravex.ppys.hospital.consultandshare.bean.ConsultListBean;
import com.galravex.ppys.common.URL;

import java.util.List;

public class ConsultLogic extends BaseNetLogic {
	private int type;
	private ConsultIntroduceDetailActivity activity;
	
	/**
	 * The context must be a ConsultIntroduceDetailActivity, or the cast throws ClassCastException.
	 * A type outside 1 to 3 sets no URL here.
	 */
	public ConsultLogic(Context context,int type){
		super(context);
		this.type = type;
		activity = (ConsultIntroduceDetailActivity) context;
		if (type == 1) {
			setUrl(URL.baseIp + "pipi/app/income/consult");
		} else if (type == 2) {
			setUrl(URL.baseIp + "pipi/app/income/docRecommend");
		} else if (type == 3) {
			setUrl(URL.baseIp + "pipi/app/income/doctor/Certification");
		}

		setBeanClass(ConsultListBean.class);
	}
	
	@Override
	public void onLogicStart() {
		activity.mLoadView.startLoad();
	}

	@Override
	public void onLogicSuccess(Object object) {
		activity.mLoadView.stopLoad();
		// Status "1" with rows fills the list. Status "1" with no rows, or "2", shows the empty
		// state. Status "8" or "9" shows the server message and sends the user to log in again.
		// Any other status shows the load-failure state, and a null or foreign object is treated
		// as a network problem.
		if(object!=null&&object instanceof ConsultListBean){
			final ConsultListBean bean = (ConsultListBean) object;
			if("1".equals(bean.getStatus())){
				final List<ConsultBean> data = bean.getDataList();
				if(data!=null && data.size()>0){
					activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							activity.hideNoData();
							if(type == 1){
								activity.setConsultData(data);
							}else if(type == 2){
								activity.setIntroduceData(data);
							}else if(type == 3){
								activity.setAuthData(data);
							}
							
						}
					});
					
				}else{
					activity.setNoData();
				}
			}else if("2".equals(bean.getStatus())){
				activity.setNoData();
			}else if ("8".equals(bean.getStatus()) || "9".equals(bean.getStatus())) {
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
