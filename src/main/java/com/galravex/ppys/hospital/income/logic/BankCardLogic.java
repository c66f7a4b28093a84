/*
 * Fetches the user's bank card details for MyIncomeActivity and routes on the reply's status.
 * Status "1" opens BankCardActivity with the returned bean, "2" opens ChangeBandCardActivity to
 * add a card, "8" or "9" shows the server message and calls MyApplication.relogin, and any other
 * status only shows the message. The constructor gives the base class the URL and the bean class
 * that the reply is parsed into, and the base class then drives the three callbacks. The
 * activity's mLoadView is started in onLogicStart and stopped at the top of both the success and
 * failure callbacks, so it stops after any reply or error.
 */
package com.galravex.ppys.hospital.income.logic;

import android.content.Context;
import android.content.Intent;

import com.galravex.frame.global.BaseNetLogic;
import com.galravex.frame.tools.system.TipsTool;
import com.galravex.ppys.MyApplication;
import com.galravex.ppys.hospital.income.activity.BankCardActivity;
import com.galravex.ppys.hospital.income.activity.ChangeBandCardActivity;
import com.galravex.ppys.hospital.income.activity.MyIncomeActivity;
import com.galravex.ppys.hospital.income.bean.BankCardBean;
import com.galravex.ppys.common.URL;

/**
 * 银行卡信息
 *
 */
public class BankCardLogic extends BaseNetLogic {

    private MyIncomeActivity activity;

    public BankCardLogic(Context context) {
        super(context);
        // The context must be a MyIncomeActivity; any other context makes this cast throw
        // ClassCastException at construction.
        activity = (MyIncomeActivity) context;
        setUrl(URL.baseIp + "pipi/app/bankCard/cardMessage");
        setBeanClass(BankCardBean.class);
    }

    @Override
    public void onLogicStart() {
        activity.mLoadView.startLoad();
    }

    @Override
    public void onLogicSuccess(Object object) {
        activity.mLoadView.stopLoad();
        // A null or differently typed result gets the same network error toast as a transport
        // failure.
        if (object != null && object instanceof BankCardBean) {
            final BankCardBean bean = (BankCardBean) object;
            if ("1".equals(bean.getStatus())) {
                if (bean != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The whole parsed bean is handed on, so BankCardActivity receives the
                            // card details without a second request.
                            activity.toActivity(BankCardActivity.class, bean);
                        }
                    });
                }
            } else if ("2".equals(bean.getStatus())) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(activity, ChangeBandCardActivity.class);
                        // Unlike the status "1" path, no bean is passed here; only the "type"
                        // extra "添加" (add) goes to ChangeBandCardActivity.
                        intent.putExtra("type", "添加");
                        activity.startActivity(intent);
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
