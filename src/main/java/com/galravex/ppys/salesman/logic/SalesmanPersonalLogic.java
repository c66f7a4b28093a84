/*
 * Fetches the salesman's personal-center summary and passes it to the hospitalFragment held by
 * MainActivity. Unlike the other salesman logics it shows no loading spinner, so onLogicStart is
 * empty and neither result path has anything to stop. Statuses other than 1 only show a toast, and
 * 8 and 9 also force a new login.
 */
package com.galravex.ppys.salesman.logic;

import android.content.Context;

import com.galravex.frame.global.BaseNetLogic;
import com.galravex.frame.tools.system.TipsTool;
import com.galravex.ppys.MainActivity;
import com.galravex.ppys.MyApplication;
import com.galravex.ppys.salesman.bean.SalesmanPersonCenterBean;
import com.galravex.ppys.common.URL;

/** 
 * 我 - 销售人员界面
 */
public class SalesmanPersonalLogic extends BaseNetLogic
{
    private MainActivity activity;

    public SalesmanPersonalLogic(Context context)
    {
        super(context);

        // The cast requires MainActivity, because the result is delivered through its
        // hospitalFragment field.
        this.activity = (MainActivity) context;
        this.setUrl(URL.baseIp + "pipi/app/person/center");
        // The reply is read as SalesmanPersonCenterBean, which carries the summary figures on top
        // of status and message.
        this.setBeanClass(SalesmanPersonCenterBean.class);
    }

    @Override
    public void onLogicStart()
    {
    }

    @Override
    public void onLogicSuccess(Object obj)
    {
        if (obj != null && obj instanceof SalesmanPersonCenterBean)
        {
            final SalesmanPersonCenterBean bean = (SalesmanPersonCenterBean) obj;
            if ("1".equals(bean.getStatus()))
            {   // 请求成功
                if (bean != null)
                {
                    activity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // The fragment is reached through the activity at delivery time, so
                            // hospitalFragment must be set before a reply arrives.
                            activity.hospitalFragment.setSalesmanData(bean);
                        }
                    });
                }
            }
            else if ("8".equals(bean.getStatus()) || "9".equals(bean.getStatus()))
            {
                // Statuses "8" and "9" toast the server's message and then send the user to log in
                // again.
                TipsTool.showToastTips(activity, bean.getMessage());
                // 未检测到登录状态，跳转到登录界面
                MyApplication.relogin(activity);
            }
            else
                TipsTool.showToastTips(activity, bean.getMessage());
        }
        else
        {
            // A null or wrongly typed reply shows the fixed network-error toast. The fragment is
            // left unchanged.
            TipsTool.showToastTips(activity, "网络异常");
        }
    }

    @Override
    public void onLogicFailure(String e)
    {
        // There is no spinner to stop here. A transport failure shows the same toast as an
        // unusable reply.
        TipsTool.showToastTips(activity, "网络异常");
    }
}
