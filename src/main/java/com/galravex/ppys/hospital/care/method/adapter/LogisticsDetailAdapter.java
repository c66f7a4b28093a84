/*
 * Draws a vertical tracking timeline from a list of LogisticsBean entries. Each row has a dot,
 * short line pieces above and below it, and a separate connector. getView sets their visibility
 * from the row's position, so the line starts at the first row and ends at the last. Text is read
 * from the list in reverse, and row 0 gets the orange dot while all later rows get gray.
 */
package com.galravex.ppys.hospital.care.method.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galravex.ppys.R;
import com.galravex.ppys.hospital.care.method.bean.LogisticsBean;

import java.util.List;

public class LogisticsDetailAdapter extends BaseAdapter {
	private Context context;
	private List<LogisticsBean> dataList;

	public LogisticsDetailAdapter(Context context, List<LogisticsBean> logisticsList) {
		this.context = context;
		dataList = logisticsList;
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
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHlder holder = null;
		if (convertView == null) {
			holder = new ViewHlder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_order_logistics_item, null, false);
			holder.viewTop = convertView.findViewById(R.id.view_line_top);
			holder.viewBottom = convertView.findViewById(R.id.view_line_bottom);
			holder.tvAddress = (TextView) convertView
					.findViewById(R.id.tv_logistics_address);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_logistics_date);
			holder.imgPoint = (ImageView) convertView
					.findViewById(R.id.img_order_logistics_icon);
			holder.viewLine = convertView.findViewById(R.id.view_logistics_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHlder) convertView.getTag();
		}
		// The connector is hidden only on the final row so the line does not run past the last
		// entry. It is set in both branches because recycled rows keep their old visibility.
		if (position == dataList.size() - 1) {
			holder.viewLine.setVisibility(View.GONE);
		} else {
			holder.viewLine.setVisibility(View.VISIBLE);
		}
		// With a single entry, both pieces are hidden and the dot is orange. With three entries,
		// row 0 hides the top piece and is orange, row 1 shows both pieces and is gray, and row 2
		// hides the bottom piece and is gray.
		if (dataList.size() == 1) {
			holder.viewTop.setVisibility(View.GONE);
			holder.viewBottom.setVisibility(View.GONE);
			holder.imgPoint.setImageResource(R.drawable.icon_point_orange);
		} else if (position == 0) {
			holder.viewTop.setVisibility(View.GONE);
			holder.viewBottom.setVisibility(View.VISIBLE);
			holder.imgPoint.setImageResource(R.drawable.icon_point_orange);
		} else if (position == dataList.size() - 1) {
			holder.viewTop.setVisibility(View.VISIBLE);
			holder.viewBottom.setVisibility(View.GONE);
			holder.imgPoint.setImageResource(R.drawable.icon_point_gray);
		} else {
			holder.viewTop.setVisibility(View.VISIBLE);
			holder.viewBottom.setVisibility(View.VISIBLE);
			holder.imgPoint.setImageResource(R.drawable.icon_point_gray);
		}

		// entries are shown newest first, i.e. in reverse list order
		holder.tvAddress.setText(dataList
				.get(dataList.size() - 1 - position).getLogisticsMessage());
		// Row position p reads element size - 1 - p, so with three entries row 2 shows element 0.
		holder.tvTime.setText(dataList
				.get(dataList.size() - 1 - position).getLogisticsDate());
		return convertView;
	}

	class ViewHlder {
		TextView tvAddress;
		TextView tvTime;
		ImageView imgPoint;
		View viewLine;
		View viewTop;
		View viewBottom;
	}
}
