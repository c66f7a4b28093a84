/*
 * Binds the goods of a RecommendQuerysBean to rows that show name, price, quantity and image. The
 * activity creates it with an empty bean, then swaps in the loaded one with setBeans and calls
 * notifyDataSetChanged. Row views are recycled through a ViewHolder kept in each view's tag.
 */
package com.galravex.ppys.consult;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.galravex.ppys.common.URL;

public class RecommendQueryAdapter extends BaseAdapter {

	private RecommendQuerysBean beans;
	private ImageLoader loader;
	private LayoutInflater inflater;

	public RecommendQueryAdapter(Context context, RecommendQuerysBean beans) {
		this.beans = beans;
		inflater = LayoutInflater.from(context);
		loader = ImageLoader.getInstance();
	}

	public RecommendQuerysBean getBeans() {
		return beans;
	}

	public void setBeans(RecommendQuerysBean beans) {
		this.beans = beans;
	}

	@Override
	public int getCount() {
		// A null bean or a null dataList both count as empty, so the list can be shown before any
		// data is loaded.
		return beans != null && beans.dataList != null ? beans.dataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return beans != null && beans.dataList != null ? beans.dataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = inflater.inflate(R.layout.fans_treatment_scheme_good_item, null);
			viewHolder.name = (TextView) view.findViewById(R.id.ts_goods_item_tv_name);
			viewHolder.price = (TextView) view.findViewById(R.id.ts_goods_item_tv_price);
			viewHolder.amount = (TextView) view.findViewById(R.id.ts_goods_item_tv_amount);
			viewHolder.img = (ImageView) view.findViewById(R.id.ts_goods_item_img);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// The list only asks for positions below getCount, so beans and dataList are non-null
		// here.
		RecommendQueryBean bean = beans.dataList.get(position);

		if (bean != null) {
			viewHolder.name.setText(bean.goodsName);
			// Price goes through MyApplication.toYuanNum; the quantity is shown as plain text.
			viewHolder.price.setText("¥ " + MyApplication.toYuanNum("" + bean.goodsPrice));
			viewHolder.amount.setText("" + bean.goodsNumber);

			// A path without "://" is prefixed with URL.baseIp + "pipi/"; a full URL is used as
			// given; an empty path shows the bundled default image.
			if (!StringUtil.isEmpty(bean.getDefaultImg())) {
				// 使用接口获取图片
				if (!bean.getDefaultImg().contains("://")) {
					loader.displayImage(URL.baseIp + "pipi/" + bean.getDefaultImg(),
							viewHolder.img);
				} else {
					loader.displayImage(bean.getDefaultImg(), viewHolder.img);
				}
			} else {
				// 显示一张默认图片
				loader.displayImage("drawable://" + R.drawable.img_good_default, viewHolder.img);
			}
		}

		return view;
	}

	final static class ViewHolder {

		TextView name;
		TextView price;
		TextView amount;
		ImageView img;
	}
}
