/*
 * Loads a patient's treatment orders for FansTreatmentSchemeActivity and routes the parsed
 * TreatmentListBean by status. "1" hides the empty state and fills the list, "2" shows no data,
 * "8" or "9" shows the message and relogs in, and any other status shows load failure. Unlike
 * FansLogic, it shows no toast for these errors. A null or wrongly typed result and a request
 * failure both lead to the no-internet state.
 */
package com.galravex.ppys.fans.logic;

import android.content.Context;

import com.galravex.frame.global.BaseNetLogic;
import com.galravex.frame.tools.system.TipsTool;
import com.galravex.ppys.MyApplication;
import com.galravex.ppys.fans.FansTreatmentSchemeActivity;
import com.galravex.ppys.fans.bean.TreatmentListBean;
import com.galravex.ppys.common.URL;

public class TreamentSchemeLogic extends BaseNetLogic {
    private FansTreatmentSchemeActivity activity;

    public TreamentSchemeLogic(Context context) {
        super(context);
        // The cast ties this logic to FansTreatmentSchemeActivity. Any other context throws
        // ClassCastException.
        this.activity = (FansTreatmentSchemeActivity) context;
        //设置请求地址
        setUrl(URL.baseIp + "pipi/app/fans/schedule");
        //设置要解析的bean类
        setBeanClass(TreatmentListBean.class);
    }

    @Override
    public void onLogicStart() {
        //开始加载
        activity.mLoadView.startLoad();
    }

    @Override
    public void onLogicSuccess(Object object) {
        //加载成功
        activity.mLoadView.stopLoad();

        //返回空或类型不符
        if (object == null || !(object instanceof TreatmentListBean)) {
            activity.setNoInternet();
        } else {
            TreatmentListBean bean = (TreatmentListBean) object;
            if ("1".equals(bean.status)) {
                // hideNoData runs before the data is applied. If the list turns out empty,
                // setTreatmentInfo shows the no-data layout again.
                activity.hideNoData();
                activity.setTreatmentInfo(bean);
            } else if ("2".equals(bean.status)) {
                activity.setNoData();
            } else if ("8".equals(bean.status) || "9".equals(bean.status)) {
                TipsTool.showToastTips(activity, bean.message);
                MyApplication.relogin(activity);
            }else {
                // Unlike FansLogic, no toast is shown here. The user sees only the load-failure
                // layout with its reload button.
                activity.setLoadFail();
            }
        }
    }

    @Override
    public void onLogicFailure(String msg) {
        activity.mLoadView.stopLoad();
        activity.setNoInternet();
    }
}
