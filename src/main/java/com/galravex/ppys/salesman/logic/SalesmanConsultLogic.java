/*
 * Loads one of three lists for the income detail screen, chosen by the integer type given at
 * construction. The same type picks the endpoint in the constructor and, after a good reply, the
 * activity setter that receives the rows. This means one instance always fills the list it asked
 * for. The spinner, the status routing and the error views follow the same path as the patient
 * recommendation logic.
 */
package com.galravex.ppys.salesman.logic;

import android.content.Context;

import com.galravex.frame.global.BaseNetLogic;
import com.galravex.frame.tools.system.TipsTool;
import com.galravex.ppys.MyApplication;
import com.galravex.ppys.hospital.consultandshare.bean.ConsultBean;
import com.galravex.ppys.hospital.consultandshare.bean.ConsultListBean;
import com.galravex.ppys.salesman.SalesmanIncomeDetailActivity;
import com.galravex.ppys.common.URL;

import java.util.List;

/** 
 * 销售界面 - 会诊信息
 */
public class SalesmanConsultLogic extends BaseNetLogic
{
    private SalesmanIncomeDetailActivity activity;
    /**
     * The type is kept after construction because the UI-thread runnable reads it again to choose
     * the setter.
     */
    private int type = 0;

    public SalesmanConsultLogic(Context context, int type)
    {
        super(context);

        this.type = type;
        this.activity = (SalesmanIncomeDetailActivity) context;
        // Type 1 maps to docRecommend, 2 to cales/certification and 3 to cales/firstSingle. For
        // example, type 2 requests the certification endpoint and later calls setAuthData. For any
        // other value no URL is set here.
        if (type == 1)
            this.setUrl(URL.baseIp + "pipi/app/income/docRecommend");
        else if (type == 2)
            this.setUrl(URL.baseIp + "pipi/app/income/cales/certification");
        else if (type == 3)
            this.setUrl(URL.baseIp + "pipi/app/income/cales/firstSingle");
        // All three endpoints are read as ConsultListBean, so the same status checks apply to each
        // of them.
        this.setBeanClass(ConsultListBean.class);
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
        if (obj != null && obj instanceof ConsultListBean)
        {
            ConsultListBean bean = (ConsultListBean) obj;
            // Status "1" with rows fills the chosen list. Status "1" with a null or empty list
            // goes to setNoData, just like status "2".
            if ("1".equals(bean.getStatus()))
            {   // 请求成功 ... 

                final List<ConsultBean> data = bean.getDataList();
                if (data != null && data.size() > 0)
                {
                    activity.runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            activity.hideNoData();
                            // Branches on type a second time. With a value outside 1 to 3, the
                            // no-data view is hidden but no list receives the rows.
                            if (type == 1)
                                activity.setIntroduceData(data);
                            else if (type == 2)
                                activity.setAuthData(data);
                            else if (type == 3)
                                activity.setFirstData(data);
                        }
                    });
                }
                else
                    activity.setNoData();
            }
            else if ("2".equals(bean.getStatus()))
            {   // 无数据界面
                activity.setNoData();
            }
            else if ("8".equals(bean.getStatus()) || "9".equals(bean.getStatus()))
            {
                // Statuses "8" and "9" toast the server's message and then force a new login.
                TipsTool.showToastTips(activity, bean.getMessage());
                // 未检测到登录状态，跳转到登录界面
                MyApplication.relogin(activity);
            }
            else
            {
                // Any status other than 1, 2, 8 or 9 shows the load-failure view.
                activity.setLoadFail();
            }
        }
        else
        {
            activity.setNoInternet();
        }
    }

    @Override
    public void onLogicFailure(String e)
    {
        // A transport failure stops the spinner and shows the no-network view, as a null or
        // wrongly typed reply does.
        activity.mLoadView.stopLoad();
        activity.setNoInternet();
    }
}
