/*
 * Fills a ListView with one row per CareMothedBean, showing the receiver name, the paid amount and
 * the creation time. It uses the same holder pattern as the other adapters: a row is inflated once
 * and its three TextViews are cached in a ViewHlder tag. Every getView call overwrites all three
 * fields, so recycled rows always show the current item.
 */
package com.galravex.ppys.hospital.care.method.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galravex.ppys.MyApplication;
import com.galravex.ppys.R;
import com.galravex.ppys.hospital.care.method.bean.CareMothedBean;

import java.util.List;

public class CareMethodListAdapter extends BaseAdapter {
	private Context context;
	private List<CareMothedBean> dataList;

	public CareMethodListAdapter(Context context, List<CareMothedBean> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions; no stable id is taken from the bean.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHlder holder = null;
		if (convertView == null) {
			holder = new ViewHlder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_care_method_item, null, false);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_care_name);
			holder.tvMoney = (TextView) convertView
					.findViewById(R.id.tv_care_money);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_care_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHlder) convertView.getTag();
		}
		holder.tvName.setText(dataList.get(position).getReceiverName());
		// The amount and the view are both handed to MyApplication.contentIsNull, which sets the
		// text instead of a direct setText here.
		MyApplication.contentIsNull(dataList.get(position).getPayMoney(),
				holder.tvMoney);
		// The creation time is shown exactly as the string the bean holds, with no formatting.
		holder.tvTime.setText(dataList.get(position).getCreateTime());
		return convertView;
	}

	class ViewHlder {
		TextView tvName;// 联系人
		TextView tvMoney;// 订单总金额
		TextView tvTime;// 购买时间
	}
}
