/*
 * Reuses the recommendation-detail row layout for first-order details, changing only the money
 * column so it shows each entry's award fee.
 */
package com.galravex.ppys.salesman;

import android.content.Context;

import com.galravex.ppys.hospital.adapter.IntroduceDetailAdapter;
import com.galravex.ppys.hospital.consultandshare.bean.ConsultBean;

import java.util.List;

/**
 * desc: 首单明细列表adapter（与推荐明细同一行布局：医生、订单金额、首单奖励）
 */
public class SalesmanFirstDetailAdapter extends IntroduceDetailAdapter {

	public SalesmanFirstDetailAdapter(Context context, List<ConsultBean> detailList) {
		super(context, detailList);
	}

	@Override
	protected String getMoney(ConsultBean bean) {
		// Returns the award fee string as stored, with no formatting or null check here.
		return bean.getAwardFee();
	}
}
