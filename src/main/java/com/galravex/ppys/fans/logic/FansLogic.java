/*
 * Loads the fan list and reports it to a FansFragment, using the host activity's loading view. On
 * every parsed response, the refresh time is stamped before the status is checked. Status "1"
 * hides the empty state and passes the list on, "2" shows no data, "8" or "9" shows the message
 * and relogs in, and any other status shows load failure with the message. A null or wrongly typed
 * result counts as load failure, while a request failure shows the no-internet state, and both
 * show a toast.
 */
package com.galravex.ppys.fans.logic;

import android.annotation.SuppressLint;
import android.content.Context;

import com.galravex.frame.global.BaseActivity;
import com.galravex.frame.global.BaseNetLogic;
import com.galravex.frame.tools.system.TipsTool;
import com.galravex.ppys.MyApplication;
import com.galravex.ppys.fans.FansFragment;
import com.galravex.ppys.fans.bean.FanListBean;
import com.galravex.ppys.common.URL;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FansLogic extends BaseNetLogic {
    private FansFragment fragment;

    private BaseActivity activity;

    /**
     * Each instance gets its own formatter. It produces the "yyyy-MM-dd HH:mm:ss" text passed to
     * setRefreshTime.
     */
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public FansLogic(Context context, FansFragment fragment) {
        super(context);
        // The context must be a BaseActivity, because its mLoadView drives the loading indicator.
        this.activity = (BaseActivity) context;
        //设置请求地址
        setUrl(URL.baseIp + "pipi/app/fans/list");
        //设置要解析的bean类
        setBeanClass(FanListBean.class);
        this.fragment = fragment;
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
        if (object == null || !(object instanceof FanListBean)) {
            fragment.setLoadFail();
            TipsTool.showToastTips(activity, "网络异常");
        } else {
            // The time is stamped for every correctly typed response, including statuses "2", "8",
            // "9" and other errors.
            fragment.setRefreshTime(format.format(new Date()));
            FanListBean bean = (FanListBean) object;
            if ("1".equals(bean.status)) {
                fragment.hideNoData();
                fragment.setFansData(bean);
            } else if ("2".equals(bean.status)) {
                fragment.setNoData();
            } else if ("8".equals(bean.status) || "9".equals(bean.status)) {
                TipsTool.showToastTips(activity, bean.message);
                MyApplication.relogin(activity);
            }else {
                fragment.setLoadFail();
                TipsTool.showToastTips(activity, bean.message);
            }
        }
    }

    @Override
    public void onLogicFailure(String msg) {
        //加载失败
        activity.mLoadView.stopLoad();
        // A transport failure goes to the no-internet state, unlike a bad parse result, which goes
        // to load failure.
        fragment.setNoInternet();
        TipsTool.showToastTips(activity, "网络异常");
    }
}
