/*
 * Loads income totals for MyIncomeActivity, using one endpoint for usetype 1 and another for every
 * other value. A status "1" MyIncomeBean goes to setIncomeData on the UI thread. Status "8" or "9"
 * toasts the server message and calls MyApplication.relogin. Every other status shows "暂无收入"
 * rather than the server message, so a server-side error looks the same to the user as having no
 * income. mLoadView runs from onLogicStart until a callback stops it.
 */
package com.galravex.ppys.hospital.income.logic;

import android.content.Context;

import com.galravex.frame.global.BaseNetLogic;
import com.galravex.frame.tools.system.TipsTool;
import com.galravex.ppys.MyApplication;
import com.galravex.ppys.hospital.income.activity.MyIncomeActivity;
import com.galravex.ppys.hospital.income.bean.MyIncomeBean;
import com.galravex.ppys.common.URL;

/**
 * 医护(粉丝)收入
 *
 */
public class MyIncomeLogic extends BaseNetLogic {

    private MyIncomeActivity activity;
    private int type;// 1 医护2 粉丝

    public MyIncomeLogic(Context context, int usetype) {
        super(context);
        activity = (MyIncomeActivity) context;
        type = usetype;
        // Only 1 picks the myincome endpoint; 2 and any other value, such as 0, use the cales
        // endpoint.
        if (1 == type) {
            setUrl(URL.baseIp + "pipi/app/income/myincome");
        } else {
            setUrl(URL.baseIp + "pipi/app/income/cales/myIncome");
        }
        setBeanClass(MyIncomeBean.class);
    }

    @Override
    public void onLogicStart() {
        activity.mLoadView.startLoad();
    }

    @Override
    public void onLogicSuccess(Object object) {
        activity.mLoadView.stopLoad();
        if (object != null && object instanceof MyIncomeBean) {
            final MyIncomeBean bean = (MyIncomeBean) object;
            if ("1".equals(bean.getStatus())) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.setIncomeData(bean);
                    }
                });
            } else if ("8".equals(bean.getStatus()) || "9".equals(bean.getStatus())) {
                TipsTool.showToastTips(activity, bean.getMessage());
                MyApplication.relogin(activity);
            } else {
                TipsTool.showToastTips(activity, "暂无收入");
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
