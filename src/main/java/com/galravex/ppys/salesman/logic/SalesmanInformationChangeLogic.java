/*
 * Loads the salesman's profile for the personal edit screen and passes it to the activity for
 * display. The reply is expected as DoctorInformationBean, and the whole bean is handed to
 * setSalesmanData on the UI thread. Errors never change the screen's content; they only show a
 * toast, and statuses 8 and 9 also force a new login.
 */
package com.galravex.ppys.salesman.logic;

import android.content.Context;

import com.galravex.frame.global.BaseNetLogic;
import com.galravex.frame.tools.system.TipsTool;
import com.galravex.ppys.MyApplication;
import com.galravex.ppys.hospital.bean.DoctorInformationBean;
import com.galravex.ppys.salesman.SalesmanPersonalChangeActivity;
import com.galravex.ppys.common.URL;

/** 
 * 销售人员的信息
 */
public class SalesmanInformationChangeLogic extends BaseNetLogic
{
    private SalesmanPersonalChangeActivity activity;

    public SalesmanInformationChangeLogic(Context context)
    {
        super(context);

        this.activity = (SalesmanPersonalChangeActivity) context;
        this.setUrl(URL.baseIp + "pipi/app/doctor/getInfo");
        // The reply is read with the doctor profile type, so the salesman form takes its values
        // from a DoctorInformationBean.
        this.setBeanClass(DoctorInformationBean.class);
    }

    @Override
    public void onLogicStart()
    {
        activity.mLoadView.startLoad();
    }

    @Override
    public void onLogicSuccess(Object obj)
    {
        activity.mLoadView.stopLoad();
        if (obj != null && obj instanceof DoctorInformationBean)
        {
            final DoctorInformationBean bean = (DoctorInformationBean) obj;
            // There is no separate empty case. Any reply with status "1" goes straight to
            // setSalesmanData.
            if ("1".equals(bean.getStatus()))
            {   // 请求成功 

                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Filling the form touches views, so the call is posted to the UI thread.
                        activity.setSalesmanData(bean);
                    }
                });
                
            }
            else if ("8".equals(bean.getStatus()) || "9".equals(bean.getStatus()))
            {
                // Statuses "8" and "9" toast the server's message and then force a new login.
                TipsTool.showToastTips(activity, bean.getMessage());
                // 未检测到登录状态，跳转到登录界面
                MyApplication.relogin(activity);
            }
            else
                TipsTool.showToastTips(activity, bean.getMessage());
        }
        else
        {
            // A null or wrongly typed reply shows the fixed network-error toast and leaves the
            // form as it was.
            TipsTool.showToastTips(activity, "网络异常");
        }
    }

    @Override
    public void onLogicFailure(String e)
    {
        // Stops the spinner, then shows the same toast as an unusable reply.
        activity.mLoadView.stopLoad();
        TipsTool.showToastTips(activity, "网络异常");
    }
}
