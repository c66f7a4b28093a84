/*
 * Renders each OrderDetailBean of an order as a list row with the goods name, unit price,
 * quantity, total and an image. getView inflates a row once, caches its child views in a ViewHlder
 * stored as the view's tag, and refills every field on each call. That refill means a recycled row
 * never keeps an earlier item's text or image. Both prices go through priceIsNull, and the image
 * address is chosen from the item's default image value before ImageLoader loads it.
 */
package com.galravex.ppys.hospital.care.method.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galravex.frame.tools.system.StringUtil;
import com.galravex.ppys.MyApplication;
import com.galravex.ppys.R;
import com.galravex.ppys.hospital.care.method.bean.OrderDetailBean;
import com.galravex.ppys.common.URL;

import java.util.List;

public class CareMethodDetailAdapter extends BaseAdapter {
	private Context context;
	private List<OrderDetailBean> dataList;
	private ImageLoader loader;

	public CareMethodDetailAdapter(Context context,
			List<OrderDetailBean> dataList) {
		this.context = context;
		this.dataList = dataList;
		// Uses the process-wide ImageLoader instance rather than creating a loader for each
		// adapter.
		loader = ImageLoader.getInstance();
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
		// Row ids are just positions, so an id changes if the list is reordered.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHlder holder = null;
		if (convertView == null) {
			holder = new ViewHlder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_order_detail_item, null, false);
			holder.tvGoodsName = (TextView) convertView
					.findViewById(R.id.tv_order_goods_name);
			holder.tvPrice = (TextView) convertView
					.findViewById(R.id.tv_order_goods_price);
			holder.tvGoodsNum = (TextView) convertView
					.findViewById(R.id.tv_order_goods_num);
			holder.tvTotal = (TextView) convertView
					.findViewById(R.id.tv_order_goods_total);
			holder.imgGoods = (ImageView) convertView
					.findViewById(R.id.img_order_goods_icon);
			// The holder is tagged onto the row so the else branch can get it back when the
			// ListView hands this row in again as convertView.
			convertView.setTag(holder);
		} else {
			holder = (ViewHlder) convertView.getTag();
		}
		holder.tvGoodsName.setText(dataList.get(position).getGoodsName());
		// An empty prefix is passed, so the cell shows either the bare dash or "¥ " followed by
		// the amount.
		priceIsNull("", dataList.get(position).getPrice(), holder.tvPrice);
		holder.tvGoodsNum.setText("数量："
				+ dataList.get(position).getOrdNum());
		priceIsNull("", dataList.get(position).getPriceTotal(), holder.tvTotal);
		
		Log.e("url", URL.baseIp + "pipi" +dataList.get(position).getDefaultImg());
		if (!StringUtil.isEmpty(dataList.get(position).getDefaultImg())) {
			if (dataList.get(position).getDefaultImg().contains("://")) {
				loader.displayImage(dataList.get(position).getDefaultImg(), holder.imgGoods);
			} else {
				loader.displayImage(URL.baseIp + "pipi/" + dataList.get(position).getDefaultImg(), holder.imgGoods);
			}
		} else {
			loader.displayImage("drawable://" + R.drawable.img_good_default, holder.imgGoods);
		}
		return convertView;
	}

	class ViewHlder {
		TextView tvGoodsName;// 商品名称
		TextView tvPrice;// 价格
		TextView tvGoodsNum;// 商品数量
		TextView tvTotal;// 总价
		ImageView imgGoods;// 商品图片
	}
	
	/**
	 * Shows a dash when the price is null, empty or the literal text "null". Otherwise it shows
	 * the prefix, "¥ ", and the result of MyApplication.toYuanNum.
	 */
	private void priceIsNull(String prefix, String price, TextView tv) {
		if (price == null || "".equals(price) || "null".equals(price)) {
			tv.setText(prefix + "—");
		} else {
			tv.setText(prefix + "¥ " + MyApplication.toYuanNum(price));
		}
	}
}
