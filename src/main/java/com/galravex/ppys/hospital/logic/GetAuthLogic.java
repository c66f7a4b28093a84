/*
 * Sends an authentication request for PersonalChangeActivity and reads only a PPBaseBean status
 * back. Status "1" closes the activity and toasts the server message, and "8" or "9" toasts and
 * calls MyApplication.relogin. Any other status toasts a fixed hint to save the entered
 * information before requesting authentication, instead of the server message. mLoadView runs from
 * onLogicStart until a callback stops it.
 */
package com.galravex.ppys.hospital.logic;

import android.content.Context;

import com.galravex.frame.global.BaseNetLogic;
import com.galravex.frame.tools.system.TipsTool;
import com.galravex.ppys.MyApplication;
import com.galravex.ppys.hospital.PersonalChangeActivity;
import com.galravex.ppys.hospital.bean.PPBaseBean;
import com.galravex.ppys.common.URL;

/**
 * 获取认证
 *
 */
public class GetAuthLogic extends BaseNetLogic {

    private PersonalChangeActivity activity;

    public GetAuthLogic(Context context) {
        super(context);
        activity = (PersonalChangeActivity) context;
        setUrl(URL.baseIp + "pipi/app/doctor/authRequire");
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
            if ("1".equals(bean.getStatus())) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // finish only asks Android to close the activity, so the activity can
                        // still be used as the toast's context on the next line.
                        activity.finish();
                        TipsTool.showToastTips(activity, bean.getMessage());
                    }
                });
            } else if ("8".equals(bean.getStatus()) || "9".equals(bean.getStatus())) {
                TipsTool.showToastTips(activity, bean.getMessage());
                MyApplication.relogin(activity);
            } else {
                // Every non-success, non-relogin status gets this same hint, whatever message the
                // server returned.
                TipsTool.showToastTips(activity, "请先保存填写信息再进行认证!");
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
