/*
 * Certification detail list that reuses IntroduceDetailAdapter's row handling with its own layout
 * and view ids. Only the second column and the money column differ.
 */
package com.galravex.ppys.hospital.adapter;

import android.content.Context;
import android.widget.TextView;

import com.galravex.ppys.MyApplication;
import com.galravex.ppys.R;
import com.galravex.ppys.hospital.consultandshare.bean.ConsultBean;

import java.util.List;

/**
 * desc: 认证明细列表adapter（与推荐明细同样四栏：医生、认证时间、认证奖励）
 */
public class AuthDetailAdapter extends IntroduceDetailAdapter {

    public AuthDetailAdapter(Context context, List<ConsultBean> detailList) {
        // Ids follow the order the base expects: divider, name, second column, money.
        super(context, detailList, R.layout.listview_authdetail_item, R.id.view_salesman_bg,
                R.id.tv_auth_income_name, R.id.tv_auth_income_time, R.id.tv_auth_income_money);
    }

    @Override
    protected void showFees(ConsultBean bean, TextView tvSecond, TextView tvMoney) {
        // The second column shows pay time instead of order fee, and the money column shows the
        // certificate fee through contentIsNull.
        tvSecond.setText(bean.getPayTime());
        MyApplication.contentIsNull(bean.getCertificateFee(), tvMoney);
    }
}
