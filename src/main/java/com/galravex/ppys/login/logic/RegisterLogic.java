/*
 * Handles the registration request's result for RegisterActivity, showing the loading view while
 * the request runs and stopping it in every outcome. On status "1" it closes the registration
 * screen and, only in MODE_REGISTER, opens PersonalChangeActivity with the new doctor id and token
 * plus the password, mobile and name held by the activity. Otherwise it shows the server message
 * or a network error.
 */
package com.galravex.ppys.login.logic;

import android.content.Context;
import android.content.Intent;

import com.galravex.frame.global.BaseNetLogic;
import com.galravex.frame.tools.system.TipsTool;
import com.galravex.ppys.hospital.PersonalChangeActivity;
import com.galravex.ppys.login.RegisterActivity;
import com.galravex.ppys.login.bean.UserBean;
import com.galravex.ppys.common.URL;

/**
 * 注册页面逻辑
 */
public class RegisterLogic extends BaseNetLogic{

	private static String URL_REGISTER = URL.baseIp + "pipi/app/register";
	
	private RegisterActivity activity;
	
	
	public RegisterLogic(Context context) {
		super(context);
		setBeanClass(UserBean.class);
		
		setUrl(URL_REGISTER);
		
		activity = (RegisterActivity) context;
	}

	@Override
	public void onLogicStart() {
		activity.mLoadView.startLoad();
	}

	@Override
	public void onLogicSuccess(Object object) {
		// Stopped before the result is checked, so every success path clears the loading view.
		activity.mLoadView.stopLoad();
		if(object != null && object instanceof UserBean){
			
			if("1".equals(((UserBean) object).getStatus())){
				final UserBean bean = (UserBean) object;
				
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// finish() only marks the activity to close, so its fields are still
						// readable when the intent below is built.
						activity.finish();
						if(activity.mode == RegisterActivity.MODE_REGISTER){
							Intent intent = new Intent(activity,PersonalChangeActivity.class);
							intent.putExtra("isRegister", true);
							intent.putExtra("doctorId", bean.doctorId);
							intent.putExtra("token", bean.token);
							intent.putExtra("userPwd", activity.userPwd);
							intent.putExtra("mobile", activity.userMobile);
							intent.putExtra("name", activity.userName);
							activity.startActivity(intent);
						}
					}
				});
			}else{
				TipsTool.showToastTips(activity, ((UserBean) object).getMessage());
			}
		}else{
			TipsTool.showToastTips(activity, "网络异常");
		}
	}

	@Override
	public void onLogicFailure(String msg) {
		activity.mLoadView.stopLoad();
		TipsTool.showToastTips(activity, "网络异常");
	}

}
