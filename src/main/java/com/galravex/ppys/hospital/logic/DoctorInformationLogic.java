/*
 * Fetches the doctor's saved profile for PersonalChangeActivity and, on status "1", passes the
 * bean to setDoctorData on the UI thread. Status "8" or "9" shows the server message and calls
 * MyApplication.relogin, and other statuses show the server message. An unparsed result or a
 * transport failure shows the network error toast. The activity's mLoadView is started in
 * onLogicStart and stopped first in both callbacks.
 */
package com.galravex.ppys.hospital.logic;

import android.content.Context;

import com.galravex.frame.global.BaseNetLogic;
import com.galravex.frame.tools.system.TipsTool;
import com.galravex.ppys.MyApplication;
import com.galravex.ppys.hospital.PersonalChangeActivity;
import com.galravex.ppys.hospital.bean.DoctorInformationBean;
import com.galravex.ppys.common.URL;

/**
 * 完善信息界面
 *
 */
public class DoctorInformationLogic extends BaseNetLogic {

    private PersonalChangeActivity activity;

    public DoctorInformationLogic(Context context) {
        super(context);
        // The same PersonalChangeActivity cast is used by GetAuthLogic, HospitalLogic and
        // HospitalPositonLogic; any other context throws ClassCastException here.
        activity = (PersonalChangeActivity) context;
        setUrl(URL.baseIp + "pipi/app/doctor/getInfo");
        setBeanClass(DoctorInformationBean.class);
    }

    @Override
    public void onLogicStart() {
        activity.mLoadView.startLoad();
    }

    @Override
    public void onLogicSuccess(Object object) {
        activity.mLoadView.stopLoad();
        if (object != null && object instanceof DoctorInformationBean) {
            final DoctorInformationBean bean = (DoctorInformationBean) object;
            if ("1".equals(bean.getStatus())) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // runOnUiThread runs the Runnable at once when already on the main thread,
                        // and otherwise posts it there.
                        activity.setDoctorData(bean);
                    }
                });
            } else if ("8".equals(bean.getStatus()) || "9".equals(bean.getStatus())) {
                TipsTool.showToastTips(activity, bean.getMessage());
                MyApplication.relogin(activity);
            } else {
                TipsTool.showToastTips(activity, bean.getMessage());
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
