/*
 * Loads the income detail list for IncomeDetailActivity and maps each outcome onto one of the
 * activity's display states. Status "1" calls hideNoData and passes the whole bean to
 * setIncomeDetailData, and "2" calls setNoData. "8" or "9" toasts and calls MyApplication.relogin,
 * and any other status calls setLoadFail. A null or wrong-type result and a transport failure both
 * call setNoInternet and show a network error toast, and every path stops mLoadView first.
 */
package com.galravex.ppys.hospital.income.logic;

import android.content.Context;

import com.galravex.frame.global.BaseNetLogic;
import com.galravex.frame.tools.system.TipsTool;
import com.galravex.ppys.MyApplication;
import com.galravex.ppys.hospital.income.activity.IncomeDetailActivity;
import com.galravex.ppys.hospital.income.bean.IncomeDetailListBean;
import com.galravex.ppys.common.URL;

/**
 * 医护收入明细
 *
 */
public class IncomeDetailLogic extends BaseNetLogic {

    private IncomeDetailActivity activity;

    public IncomeDetailLogic(Context context) {
        super(context);
        activity = (IncomeDetailActivity) context;
        setUrl(URL.baseIp + "pipi/app/income/incomedetail");
        setBeanClass(IncomeDetailListBean.class);
    }

    @Override
    public void onLogicStart() {
        activity.mLoadView.startLoad();
    }

    @Override
    public void onLogicSuccess(Object object) {
        activity.mLoadView.stopLoad();
        if (object != null && object instanceof IncomeDetailListBean) {
            final IncomeDetailListBean bean = (IncomeDetailListBean) object;
            if ("1".equals(bean.getStatus())) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // hideNoData is called before the data is set, so a setNoData from an
                        // earlier status "2" reply is undone when data arrives.
                        activity.hideNoData();
                        activity.setIncomeDetailData(bean);
                    }
                });
            } else if("2".equals(bean.getStatus())){
                // Status "2" is treated as an empty result rather than an error, so no toast is
                // shown.
                activity.setNoData();
            }else if ("8".equals(bean.getStatus()) || "9".equals(bean.getStatus())) {
                TipsTool.showToastTips(activity, bean.getMessage());
                MyApplication.relogin(activity);
            } else {
                // Unknown statuses get setLoadFail with no toast, unlike the other logic classes,
                // which toast the server message.
                activity.setLoadFail();
            }
        } else {
            activity.setNoInternet();
            TipsTool.showToastTips(activity, "网络异常");
        }
    }

    @Override
    public void onLogicFailure(String msg) {
        activity.mLoadView.stopLoad();
        activity.setNoInternet();
        TipsTool.showToastTips(activity, "网络异常");
    }
}
