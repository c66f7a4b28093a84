/*
 * Loads the list of selectable hospitals for PersonalChangeActivity and passes a non-empty list to
 * setHosipital on the UI thread. A null or empty list toasts "暂无可选类型" and clears tvHospital, so no
 * earlier hospital text stays shown. Status "8" or "9" shows a fixed token-expired message, not
 * the server's, before MyApplication.relogin, and other statuses show the server message.
 * mLoadView runs from onLogicStart until a callback stops it.
 */
package com.galravex.ppys.hospital.logic;

import android.content.Context;

import com.galravex.frame.global.BaseNetLogic;
import com.galravex.frame.tools.system.TipsTool;
import com.galravex.ppys.MyApplication;
import com.galravex.ppys.hospital.PersonalChangeActivity;
import com.galravex.ppys.hospital.bean.HosipitalBean;
import com.galravex.ppys.hospital.bean.HospitalListBean;
import com.galravex.ppys.common.URL;

import java.util.List;

/**
 * 医院列表
 *
 */
public class HospitalLogic extends BaseNetLogic {

    private PersonalChangeActivity activity;

    public HospitalLogic(Context context) {
        super(context);
        activity = (PersonalChangeActivity) context;
        setUrl(URL.baseIp + "pipi/app/doctor/getHospitals");
        setBeanClass(HospitalListBean.class);
    }

    @Override
    public void onLogicStart() {
        activity.mLoadView.startLoad();
    }

    @Override
    public void onLogicSuccess(Object object) {
        activity.mLoadView.stopLoad();
        if (object != null && object instanceof HospitalListBean) {
            HospitalListBean bean = (HospitalListBean) object;
            if ("1".equals(bean.getStatus())) {
                // The list is read with getData here, whereas HospitalPositonLogic reads the data
                // field of PositionListBean directly.
                final List<HosipitalBean> data = bean.getData();
                if (data != null && data.size() > 0) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.setHosipital(data);
                        }
                    });
                } else {
                    TipsTool.showToastTips(activity, "暂无可选类型");
                    // Clearing the text means the field is empty after a reply with no choices,
                    // rather than showing a hospital that is no longer offered.
                    activity.tvHospital.setText("");
                }
            } else if ("8".equals(bean.getStatus()) || "9".equals(bean.getStatus())) {
                // The fixed text replaces the server's message for both relogin statuses.
                TipsTool.showToastTips(activity, "token失效，请重新登录");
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
