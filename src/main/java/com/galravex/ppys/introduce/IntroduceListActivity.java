/*
 * Shows the doctors this user has already recommended or invited, 20 per page, in an XListView
 * with pull-to-refresh. Each load sends doctorId, page, pageSize and token through
 * AlreadyIntroduceLogic. setAlreadyIntroduceData merges each returned page into datalList, the
 * same list object the adapter reads. currentPage keeps the last page received so that load-more
 * asks for the next one. Load-more stays enabled only while that page is not the last one.
 */
package com.galravex.ppys.introduce;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galravex.frame.global.BaseActivity;
import com.galravex.frame.libraries.annotation.view.ViewInject;
import com.galravex.frame.ui.view.listview.XListView;
import com.galravex.ppys.MyApplication;
import com.galravex.ppys.R;
import com.galravex.ppys.introduce.bean.IntroduceBean;
import com.galravex.ppys.introduce.bean.IntroduceListBean;
import com.galravex.ppys.introduce.logic.AlreadyIntroduceLogic;
import com.galravex.ppys.login.bean.UserBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description: 已推荐医生列表
 */
public class IntroduceListActivity extends BaseActivity implements XListView.IXListViewListener {

    private UserBean userBean;
    @ViewInject(id = R.id.common_ll_no_data)
    private LinearLayout llNoData;    // 无数据提示（整个 LinearLayout）
    @ViewInject(id = R.id.common_img_no_internet)
    private ImageView imgNoInternet;  // 无数据提示（无网络时顯示）
    @ViewInject(id = R.id.common_img_load_data_failed)
    private ImageView imgNoData;      // 无数据提示（無数据時顯示）
    @ViewInject(id = R.id.common_tv_no_internet)
    private TextView tvNoInternet;    // 无数据提示（无网络）
    @ViewInject(id = R.id.common_tv_no_data_remind)
    private TextView tvNoDataRemind;  // 无数据提示（无数据）
    @ViewInject(id = R.id.common_btn_reload, click = "onClick")
    private Button btnReload;         // 刷新

    @ViewInject(id = R.id.lv_already_introduce)
    XListView lvIntroduced;

    /**
     * Shared by reference with the adapter, so it must be changed in place (clear or addAll)
     * rather than replaced.
     */
    private List<IntroduceBean> datalList = new ArrayList<IntroduceBean>();
    private IntroduceListAdapter adapter;
    /**
     * The last page received from the server, not the last one requested.
     */
    private int currentPage = 1;
    private int pageSize = 20;
    private int userType = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introducelist);
        userBean = MyApplication.getUserBean();
        userType = Integer.valueOf(userBean.getRoleType());
        init();
    }

    private void init() {

        if (userType == 2) {
            setTitle("已邀请");
        } else {
            setTitle("已推荐");
        }
        // Load-more starts off, and setAlreadyIntroduceData turns it on once the server reports
        // more pages.
        lvIntroduced.setPullLoadEnable(false);
        lvIntroduced.setPullRefreshEnable(true);
        lvIntroduced.setXListViewListener(this);

        adapter = new IntroduceListAdapter(this, datalList);
        lvIntroduced.setAdapter(adapter);

        loadAlreadyIntroduceData(1);
    }

    private void loadAlreadyIntroduceData(int page) {
        HashMap<String, String> params = new HashMap<String, String>();
        AlreadyIntroduceLogic logic = new AlreadyIntroduceLogic(this);
        params.put("doctorId", userBean.getDoctorId());
        params.put("pageSize", pageSize + "");
        params.put("page", page + "");
        params.put("token", userBean.token);

        logic.execLogic(params);
    }

    /**
     * 设置已推荐数据
     */
    public void setAlreadyIntroduceData(IntroduceListBean bean) {
        // Page 1 replaces the list, so refresh and reload do not duplicate rows. Later pages are
        // appended, so the same page arriving twice shows its rows twice.
        if (bean.currentPage == 1) {
            datalList.clear();
        }
        datalList.addAll(bean.data);
        lvIntroduced.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
        currentPage = bean.currentPage;
        // For example, currentPage 3 with maxPage 3 disables load-more, while maxPage 5 leaves it
        // on.
        if (bean.maxPage == bean.currentPage) {
            lvIntroduced.setPullLoadEnable(false);
        } else {
            lvIntroduced.setPullLoadEnable(true);
        }
    }


    public void setNoInternet() {
        llNoData.setVisibility(View.VISIBLE);
        imgNoInternet.setVisibility(View.VISIBLE);
        imgNoData.setVisibility(View.GONE);
        tvNoInternet.setVisibility(View.VISIBLE);
        tvNoDataRemind.setText(R.string.common_no_internet_remind);
        btnReload.setText(R.string.common_refresh);
        btnReload.setVisibility(View.VISIBLE);
    }

    public void setNoData() {
        llNoData.setVisibility(View.VISIBLE);
        imgNoInternet.setVisibility(View.GONE);
        imgNoData.setVisibility(View.VISIBLE);
        tvNoInternet.setVisibility(View.GONE);
        tvNoDataRemind.setText(R.string.common_no_data);
        btnReload.setVisibility(View.GONE);

    }

    /**
     * Unlike the fragment's version, this does not hide the list, so rows already loaded stay
     * visible under the panel.
     */
    public void setLoadFail() {
        llNoData.setVisibility(View.VISIBLE);
        imgNoInternet.setVisibility(View.GONE);
        imgNoData.setVisibility(View.VISIBLE);
        tvNoInternet.setVisibility(View.GONE);
        tvNoDataRemind.setText(R.string.common_load_fail);
        btnReload.setText(R.string.common_reload);
        btnReload.setVisibility(View.VISIBLE);
    }

    public void hideNoData() {
        llNoData.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == btnReload) {
            loadAlreadyIntroduceData(1);
        }
    }

    @Override
    public void onRefresh() {
        loadAlreadyIntroduceData(1);
        // The indicator stops right after the request is sent, not when the data arrives.
        lvIntroduced.stopRefresh();
    }

    @Override
    public void onLoadMore() {
        // Asks for the page after the last one received. If that request fails, currentPage is
        // unchanged, so the next pull asks for the same page again.
        loadAlreadyIntroduceData(currentPage + 1);
        lvIntroduced.stopLoadMore(true);
    }
}
