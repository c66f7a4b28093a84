/*
 * Shows one patient's treatment orders as a list. onCreate reads patientId from the launching
 * intent. With an id, it binds the treatments list to FansTreatmentSchemeAdapter and sends a
 * request through TreamentSchemeLogic. Without one, it shows a dialog whose only button closes the
 * screen. TreamentSchemeLogic calls back into the public setTreatmentInfo, hideNoData, setNoData,
 * setLoadFail and setNoInternet methods. These either refill the list or switch the shared
 * empty-state layout between its no-data, load-failure and no-network looks, and the reload button
 * repeats the same request.
 */
package com.galravex.ppys.fans;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galravex.frame.global.BaseActivity;
import com.galravex.frame.libraries.annotation.view.ViewInject;
import com.galravex.frame.tools.system.StringUtil;
import com.galravex.frame.ui.view.dialog.PublicDialog;
import com.galravex.ppys.MyApplication;
import com.galravex.ppys.R;
import com.galravex.ppys.fans.bean.TreatmentBean;
import com.galravex.ppys.fans.bean.TreatmentListBean;
import com.galravex.ppys.fans.logic.TreamentSchemeLogic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FansTreatmentSchemeActivity extends BaseActivity {
    /** 按钮,返回 */
    @ViewInject(id = R.id.fan_detail_scheme_tv_back, click = "onClick")
    private TextView tvBack;

    /** ListView控件,治疗方案列表 */
    @ViewInject(id = R.id.treatment_scheme_lv_treatments)
    private ListView lvTreatments;

    /** 重新加载按钮 */
    @ViewInject(id = R.id.common_btn_reload, click = "onClick")
    private Button btnReload;

    /** 无数据布局 */
    @ViewInject(id = R.id.common_ll_no_data)
    private LinearLayout llNoData;

    /** 无网络 图片 */
    @ViewInject(id = R.id.common_img_no_internet)
    private ImageView imgNoInternet;

    /** 没数据 图片 */
    @ViewInject(id = R.id.common_img_load_data_failed)
    private ImageView imgNoData;

    /** 无网络 提示 */
    @ViewInject(id = R.id.common_tv_no_internet)
    private TextView tvNoInternet;

    /** 无数据 提示 */
    @ViewInject(id = R.id.common_tv_no_data_remind)
    private TextView tvNoDataRemind;

    /**
     * listView适配器
     */
    private FansTreatmentSchemeAdapter adapter;

    /**
     * Set only from a non-empty "patientId" extra. It stays null otherwise, which sends onCreate
     * to the dialog branch instead of the request.
     */
    private String patientId;

    /**
     * This same list object is given to the adapter, so setTreatmentInfo changes its contents in
     * place. Assigning a new list here would leave the adapter drawing the old one.
     */
    private List<TreatmentBean> treatments = new ArrayList<>();

    /**
     * Built on first use in showNoDetailDialog and reused afterwards.
     */
    private PublicDialog noDetailDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fans_treatment_scheme);
        setHeadViewVisible(false);

        // The extras bundle is checked for null first, because getExtras() returns null when the
        // intent carries no extras.
        if (getIntent().getExtras() != null && !StringUtil.isEmpty(getIntent().getExtras().getString("patientId")))
            patientId = getIntent().getExtras().getString("patientId");

        if (!StringUtil.isEmpty(patientId)) {
            // The adapter exists only in this branch. It is attached before the request is sent,
            // so setTreatmentInfo finds it when the response arrives.
            adapter = new FansTreatmentSchemeAdapter(this, treatments);
            lvTreatments.setAdapter(adapter);
            requestTreatmentSchemes();
        }else {
            showNoDetailDialog();
        }
    }

    /**
     * 请求治疗方案数据
     */
    private void requestTreatmentSchemes() {
        // The request carries doctorId and token from the logged-in user plus this screen's
        // patientId. A new logic object is made on every call, so each reload is a separate
        // request.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("doctorId", MyApplication.getUserBean().doctorId);
        params.put("patientId", patientId);
        params.put("token", MyApplication.getUserBean().token);
        TreamentSchemeLogic logic = new TreamentSchemeLogic(this);
        logic.execLogic(params);
    }

    /**
     * 设置治疗方案数据
     */
    public void setTreatmentInfo(TreatmentListBean bean) {
        // A success response with an empty or null dataList goes to the no-data state instead of
        // clearing the list. For example, a dataList of size 0 calls setNoData.
        if (bean.dataList != null && bean.dataList.size() > 0){
            treatments.clear();
            treatments.addAll(bean.dataList);
            adapter.notifyDataSetChanged();
        }else {
            setNoData();
        }
    }

    /**
     * 显示暂无详情的提示框
     * */
    private void showNoDetailDialog() {
        // The dialog is configured once. Only its left button is shown, and it finishes the
        // activity.
        if (noDetailDialog == null) {
            noDetailDialog = new PublicDialog(this);
            noDetailDialog.setContent("该治疗方案暂无详情可查看");
            noDetailDialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            noDetailDialog.setRightButtonVisible(false);
        }
        // The isShowing check keeps a repeated call from showing the dialog a second time.
        if (!noDetailDialog.isShowing())
            noDetailDialog.showDialog();
    }

    /** 无数据隐藏 */
    public void hideNoData() {
        llNoData.setVisibility(View.GONE);
    }

    /**
     * 无网络通用处理
     */
    public void setNoInternet() {
        // Differs from setLoadFail in showing the no-internet image and text, and in labelling the
        // reload button with the refresh string.
        llNoData.setVisibility(View.VISIBLE);
        imgNoInternet.setVisibility(View.VISIBLE);
        imgNoData.setVisibility(View.GONE);
        tvNoInternet.setVisibility(View.VISIBLE);
        tvNoDataRemind.setText(R.string.common_no_internet_remind);
        btnReload.setText(R.string.common_refresh);
        btnReload.setVisibility(View.VISIBLE);
    }

    /**
     * 没数据处理
     */
    public void setNoData() {
        // This is the only empty state that hides the reload button.
        llNoData.setVisibility(View.VISIBLE);
        imgNoInternet.setVisibility(View.GONE);
        imgNoData.setVisibility(View.VISIBLE);
        tvNoInternet.setVisibility(View.GONE);
        tvNoDataRemind.setText(R.string.common_no_data);
        btnReload.setVisibility(View.GONE);
    }

    /**
     * 加载失败通用处理
     */
    public void setLoadFail() {
        // Uses the same no-data image as setNoData, but shows the load-failure text and a visible
        // reload button.
        llNoData.setVisibility(View.VISIBLE);
        imgNoInternet.setVisibility(View.GONE);
        imgNoData.setVisibility(View.VISIBLE);
        tvNoInternet.setVisibility(View.GONE);
        tvNoDataRemind.setText(R.string.common_load_fail);
        btnReload.setText(R.string.common_reload);
        btnReload.setVisibility(View.VISIBLE);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // The base class handles the click first. Then back finishes the screen and reload sends
        // the request again.
        super.onClick(v);
        if (v == tvBack) {
            finish();
        }else if (v == btnReload){
            requestTreatmentSchemes();
        }
    }
}
