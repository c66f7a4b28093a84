/*
 * Fetches the user's clinic for MainActivity and, on status "1", forwards the MyHosipitalBean to
 * the activity's hospitalFragment on the UI thread. It starts no loading view. Status "8" or "9"
 * toasts and calls MyApplication.relogin, other statuses toast the server message, and unparsed
 * results or failures show the network error toast.
 */
package com.galravex.ppys.hospital.logic;

import android.content.Context;

import com.galravex.frame.global.BaseNetLogic;
import com.galravex.frame.tools.system.TipsTool;
import com.galravex.ppys.MainActivity;
import com.galravex.ppys.MyApplication;
import com.galravex.ppys.hospital.bean.MyHosipitalBean;
import com.galravex.ppys.common.URL;

/**
 * 获取我的诊所
 *
 */
public class MyHosipitalLogic extends BaseNetLogic {

    private MainActivity activity;

    public MyHosipitalLogic(Context context) {
        super(context);
        activity = (MainActivity) context;
        setUrl(URL.baseIp + "pipi/app/income/clinic");
        setBeanClass(MyHosipitalBean.class);
    }

    @Override
    public void onLogicStart() {
    }

    @Override
    public void onLogicSuccess(Object object) {
        if (object != null && object instanceof MyHosipitalBean) {
            final MyHosipitalBean bean = (MyHosipitalBean) object;
            if ("1".equals(bean.getStatus())) {
                // When hospitalFragment is null, a successful reply is dropped with no toast and
                // no retry, so the data only arrives if the fragment exists when the reply comes
                // in.
                if (activity.hospitalFragment != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // hospitalFragment is read again inside the Runnable, so the call goes
                            // to whichever fragment the activity holds when the Runnable runs.
                            activity.hospitalFragment.setHosipitalData(bean);
                        }
                    });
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
