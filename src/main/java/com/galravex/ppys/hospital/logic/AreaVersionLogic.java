/*
 * Requests area file version info for MainActivity and, on status "1", passes the AreaBean to
 * checkAreaVersion. It starts no loading view and shows no toasts. Every non-success status,
 * unparsed result or failure is only logged under the tag "msg", so the user sees nothing when it
 * fails.
 */
package com.galravex.ppys.hospital.logic;

import android.content.Context;
import android.util.Log;

import com.galravex.frame.global.BaseNetLogic;
import com.galravex.ppys.MainActivity;
import com.galravex.ppys.hospital.bean.AreaBean;
import com.galravex.ppys.common.URL;

/**
 * 获取地区版本信息
 *
 */
public class AreaVersionLogic extends BaseNetLogic {

    private MainActivity activity;

    public AreaVersionLogic(Context context) {
        super(context);
        activity = (MainActivity) context;
        setUrl(URL.baseIp + "pipi/app/areaFileInfo");
        setBeanClass(AreaBean.class);
    }

    @Override
    public void onLogicStart() {
    }

    @Override
    public void onLogicSuccess(Object object) {
        if (object != null && object instanceof AreaBean) {
            AreaBean bean = (AreaBean) object;
            if ("1".equals(bean.getStatus())) {
                // The bean is passed directly from this callback rather than through
                // runOnUiThread.
                activity.checkAreaVersion(bean);
            } else {
                Log.e("msg", bean.getMessage());
            }
        } else {
            Log.e("msg", "获取地区版本失败 ");
        }
    }

    @Override
    public void onLogicFailure(String msg) {
        Log.e("msg", msg);
    }
}
