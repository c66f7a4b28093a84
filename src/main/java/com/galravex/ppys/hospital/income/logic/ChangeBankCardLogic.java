/*
 * Submits bank card details from ChangeBandCardActivity, either binding a new card or changing the
 * bound one depending on type. The reply is read only as a PPBaseBean status. On "1" it toasts a
 * success message and calls activity.toActivity(type), "8" or "9" toasts and calls
 * MyApplication.relogin, and other statuses show the server message. The activity's mLoadView runs
 * from onLogicStart until either callback stops it.
 */
package com.galravex.ppys.hospital.income.logic;

import android.content.Context;

import com.galravex.frame.global.BaseNetLogic;
import com.galravex.frame.tools.system.TipsTool;
import com.galravex.ppys.MyApplication;
import com.galravex.ppys.hospital.bean.PPBaseBean;
import com.galravex.ppys.hospital.income.activity.ChangeBandCardActivity;
import com.galravex.ppys.common.URL;

/**
 * 修改银行卡信息
 *
 */
public class ChangeBankCardLogic extends BaseNetLogic {

    private ChangeBandCardActivity activity;
    private int type;//0 绑定银行卡 1 换绑

    public ChangeBankCardLogic(Context context, int type) {
        super(context);
        activity = (ChangeBandCardActivity) context;
        this.type = type;
        // Only 1 selects the change endpoint; 0 and every other value fall through to the bind
        // endpoint, so type 2 would also bind.
        if (type == 1) {
            setUrl(URL.baseIp + "pipi/app/bankCard/cardChange");
        } else {
            setUrl(URL.baseIp + "pipi/app/bankCard/bandBank");
        }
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
            PPBaseBean bean = (PPBaseBean) object;
            if ("1".equals(bean.getStatus())) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TipsTool.showToastTips(activity, "您的银行卡信息已提交成功！");
                        // The constructor's type is passed on unchanged, so the activity receives
                        // the same value that chose the URL.
                        activity.toActivity(type);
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
