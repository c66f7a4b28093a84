/*
 * Loads the list of job titles for PersonalChangeActivity and passes a non-empty list to
 * setHosPostionData on the UI thread. A null or empty list toasts "暂无可选类型" and clears tvPosition,
 * so no earlier title stays shown. Status "8" or "9" shows a fixed token-expired message before
 * MyApplication.relogin, and other statuses show the server message. mLoadView runs from
 * onLogicStart until a callback stops it. Apart from the bean and target view, the flow matches
 * HospitalLogic.
 */
package com.galravex.ppys.hospital.logic;

import android.content.Context;

import com.galravex.frame.global.BaseNetLogic;
import com.galravex.frame.tools.system.TipsTool;
import com.galravex.ppys.MyApplication;
import com.galravex.ppys.hospital.PersonalChangeActivity;
import com.galravex.ppys.hospital.bean.PositionBean;
import com.galravex.ppys.hospital.bean.PositionListBean;
import com.galravex.ppys.common.URL;

import java.util.List;

/**
 * 职称列表
 *
 */
public class HospitalPositonLogic extends BaseNetLogic {

    private PersonalChangeActivity activity;

    public HospitalPositonLogic(Context context) {
        super(context);
        activity = (PersonalChangeActivity) context;
        // This path is appended to URL.baseIp with a leading "/", unlike the other endpoints in
        // these classes.
        setUrl(URL.baseIp + "/pipi/app/doctor/getJobs");
        setBeanClass(PositionListBean.class);
    }

    @Override
    public void onLogicStart() {
        activity.mLoadView.startLoad();
    }

    @Override
    public void onLogicSuccess(Object object) {
        activity.mLoadView.stopLoad();
        if (object != null && object instanceof PositionListBean) {
            PositionListBean bean = (PositionListBean) object;
            if ("1".equals(bean.getStatus())) {
                // PositionListBean exposes its list as the public field data rather than through a
                // getter.
                final List<PositionBean> data = bean.data;
                if (data != null && data.size() > 0) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.setHosPostionData(data);
                        }
                    });
                } else {
                    TipsTool.showToastTips(activity, "暂无可选类型");
                    // Mirrors HospitalLogic clearing tvHospital, but for the position field.
                    activity.tvPosition.setText("");
                }
            } else if ("8".equals(bean.getStatus()) || "9".equals(bean.getStatus())) {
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
