/*
 * Loads one fan's details for FansDetailActivity. The constructor fixes the endpoint and the parse
 * class. The callbacks start and stop the activity's loading view and route the parsed FanBean by
 * status: "1" fills the screen, "8" or "9" shows the message and calls MyApplication.relogin, and
 * any other status only shows the message. A null or wrongly typed result, or a request failure,
 * shows a generic network-error toast.
 */
package com.galravex.ppys.fans.logic;

import android.content.Context;

import com.galravex.frame.global.BaseNetLogic;
import com.galravex.frame.tools.system.TipsTool;
import com.galravex.ppys.MyApplication;
import com.galravex.ppys.fans.FansDetailActivity;
import com.galravex.ppys.fans.bean.FanBean;
import com.galravex.ppys.common.URL;

public class FansDetailLogic extends BaseNetLogic {
    private FansDetailActivity activity;

    public FansDetailLogic(Context context) {
        super(context);
        // The cast throws ClassCastException for any other context, so this logic only works from
        // FansDetailActivity.
        this.activity = (FansDetailActivity) context;
        //设置请求地址
        setUrl(URL.baseIp + "pipi/app/fans/fansInfo");
        //设置要解析的bean类
        setBeanClass(FanBean.class);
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
        if (object == null || !(object instanceof FanBean)) {
            TipsTool.showToastTips(activity, "网络异常");
        } else {
            FanBean bean = (FanBean) object;
            // The literal is compared first, so a null status falls through to the final branch
            // instead of throwing.
            if ("1".equals(bean.status)){
                activity.setFansDetailInfo(bean);
            }else if ("8".equals(bean.status) || "9".equals(bean.status)) {
                TipsTool.showToastTips(activity, bean.message);
                MyApplication.relogin(activity);
            }else {
                TipsTool.showToastTips(activity, bean.message);
            }
        }
    }

    @Override
    public void onLogicFailure(String msg) {
        activity.mLoadView.stopLoad();
        TipsTool.showToastTips(activity, "网络异常");
    }
}
