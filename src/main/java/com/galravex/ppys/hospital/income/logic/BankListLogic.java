/*
 * Serves ChangeBandCardActivity with one of two requests chosen by type: 1 loads the list of banks
 * and 2 asks the server to send an SMS verification code. Both replies are parsed as BankListBean,
 * and the status decides the outcome. On "1" the bean either hands a non-empty bank list to
 * setBankDateList or toasts that the code was sent. "8" or "9" toasts the message and calls
 * MyApplication.relogin, and other statuses toast the server message. No loading view is started
 * or stopped, so neither request shows a spinner.
 */
package com.galravex.ppys.hospital.income.logic;

import android.content.Context;

import com.galravex.frame.global.BaseNetLogic;
import com.galravex.frame.tools.system.TipsTool;
import com.galravex.ppys.MyApplication;
import com.galravex.ppys.hospital.income.activity.ChangeBandCardActivity;
import com.galravex.ppys.hospital.income.bean.BankCardBean;
import com.galravex.ppys.hospital.income.bean.BankListBean;
import com.galravex.ppys.common.URL;

import java.util.List;

/**
 * 银行列表 / 发送验证码
 *
 */
public class BankListLogic extends BaseNetLogic {

    private ChangeBandCardActivity activity;
    /**
     * Only 1 and 2 select a URL in the constructor, and the same value later decides how a status
     * "1" reply is handled.
     */
    private int type;

    public BankListLogic(Context context, int type) {
        super(context);
        activity = (ChangeBandCardActivity) context;
        this.type = type;
        if (1 == type) {
            setUrl(URL.baseIp + "pipi/app/bankCard/bankList");
        } else if (2 == type) {
            setUrl(URL.baseIp + "pipi/app/sendAuthSms");
        }
        setBeanClass(BankListBean.class);
    }

    @Override
    public void onLogicStart() {
    }

    @Override
    public void onLogicSuccess(Object object) {
        if (object != null && object instanceof BankListBean) {
            final BankListBean bean = (BankListBean) object;
            if ("1".equals(bean.getStatus())) {
                if (1 == type) {
                    final List<BankCardBean> data = bean.getDataList();
                    // A null or empty list shows "暂无银行信息" instead, so setBankDateList is only ever
                    // called with at least one bank.
                    if (data != null && data.size() > 0) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.setBankDateList(data);
                            }
                        });
                    } else {
                        TipsTool.showToastTips(activity, "暂无银行信息");
                    }
                } else if (2 == type) {
                    // For the SMS request only the status matters; the bean's list is not read.
                    TipsTool.showToastTips(activity, "验证码已发送到您的手机");
                }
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
        TipsTool.showToastTips(activity, "网络异常");
    }
}
