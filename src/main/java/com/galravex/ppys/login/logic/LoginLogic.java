/*
 * Handles the login request's result for LoginActivity: the base network logic is set up with the
 * login URL and UserBean as the parsed type. Its callbacks either move to the main screen or stop
 * the loading view and show a message. After a successful login, on devices passing
 * PhoneInfoGetter.isSDKOver4(), login statistics are posted through LoginCounter with address and
 * coordinates that stay empty unless the location listener has filled them.
 */
package com.galravex.ppys.login.logic;

import android.content.Context;
import android.util.Log;

import com.galravex.frame.global.BaseNetLogic;
import com.galravex.frame.tools.login.counter.LoginCounter;
import com.galravex.frame.tools.map.NewBaiDuLocation;
import com.galravex.frame.tools.system.TipsTool;
import com.galravex.ppys.R;
import com.galravex.ppys.login.LoginActivity;
import com.galravex.ppys.login.bean.UserBean;
import com.galravex.ppys.tools.PhoneInfoGetter;
import com.galravex.ppys.update.version.UpdateManager;
import com.galravex.ppys.common.URL;

/**
 * 登录页面逻辑
 */
public class LoginLogic extends BaseNetLogic {

    private static String URL_LOGIN = URL.baseIp + "pipi/app/login";

    private LoginActivity activity;

    public LoginLogic(Context context) {
        super(context);
        setBeanClass(UserBean.class);

        setUrl(URL_LOGIN);

        // The cast requires the context to be a LoginActivity; any other context throws
        // ClassCastException here.
        activity = (LoginActivity) context;
    }

    @Override
    public void onLogicStart() {

    }

    @Override
    public void onLogicSuccess(Object object) {
        if (object != null && object instanceof UserBean) {
            final UserBean bean = (UserBean) object;
            // Status "1" marks success; any other status shows the server's message carried in the
            // bean.
            if ("1".equals(bean.getStatus())) {
                // Navigation goes through runOnUiThread, which runs at once when already on the UI
                // thread and otherwise is queued, so the statistics post below may run before
                // gotoMain.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.gotoMain(bean);
                    }
                });
                if (PhoneInfoGetter.isSDKOver4()) {
                    getSystemData();
                }
            } else {
                activity.mLoadView.stopLoad();
                TipsTool.showToastTips(activity, bean.getMessage());
            }
        } else {
            // A null or non-UserBean result is treated as a network error.
            activity.mLoadView.stopLoad();
            TipsTool.showToastTips(activity, "网络异常");
        }
    }

    /**
     * These start empty, so a statistics post made without a location fix sends empty strings.
     */
    private String addressValue = "";
    private String longitudeValue = "";
    private String latitudeValue = "";
    /**
     * True only for the first getSystemData call; it is cleared after each post, so every later
     * post passes false.
     */
    private boolean isCount = true;

    private void locationCity() {
        Log.e("", "locationCity");
        final NewBaiDuLocation location = NewBaiDuLocation.getInstance(activity
                .getApplicationContext());
        NewBaiDuLocation.MyBaiDuLocationListener listener = new NewBaiDuLocation.MyBaiDuLocationListener() {
            @Override
            public void locationGetData(String lat, String lng, String addr) {
                addressValue = addr;
                latitudeValue = lat;
                longitudeValue = lng;
                // Both a fix and a failure trigger a statistics post, so a failed fix still
                // reports with whatever location values are held.
                getSystemData();
            }

            @Override
            public void locationFail(String reason) {
                getSystemData();
            }
        };

        location.setLocationListener(listener);
        location.startListener();
    }

    /**
     * 统计登录信息
     */
    public void getSystemData() {
        // Sends the logged-in account, app id and client type from resources, the location values,
        // the isCount flag, the counter URL built on URL.baseIp and the current version name.
        LoginCounter.postLoginData(activity.getApplicationContext(),
                LoginActivity.account, activity.getResources().getString(
                        R.string.login_counter_app_id), activity.getResources()
                        .getString(R.string.login_counter_client_type),
                addressValue, longitudeValue, latitudeValue, isCount,
                URL.baseIp + activity.getResources().getString(
                        R.string.common_login_counter_url), "" + UpdateManager.curVersionName);
        isCount = false;

    }

    @Override
    public void onLogicFailure(String msg) {
        // Failure only stops the loading view and shows the network error toast; nothing is
        // retried.
        activity.mLoadView.stopLoad();
        TipsTool.showToastTips(activity, "网络异常");
    }

}
