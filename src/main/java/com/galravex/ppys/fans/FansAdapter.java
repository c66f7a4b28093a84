/*
 * Binds a list of FanBean rows into a ListView with an alphabet index: each row shows avatar,
 * nickname, gender and order fields, and the first row of each sortLetters group gets a letter
 * header. The owner swaps the backing list through updateListView and turns headers off with
 * setSearch while filtering. getPositionForSection is what the side letter bar uses to jump to a
 * group. The list must be sorted by sortLetters, and every item must carry a non-empty
 * sortLetters, for the header logic to work.
 */
package com.galravex.ppys.fans;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galravex.frame.tools.system.StringUtil;
import com.galravex.ppys.R;
import com.galravex.ppys.fans.bean.FanBean;
import com.galravex.ppys.tools.CircleImageView;
import com.galravex.ppys.common.URL;

import java.util.List;

public class FansAdapter extends BaseAdapter implements SectionIndexer {
	private List<FanBean> list = null;
	private Context mContext;
	/**
	 * When true, getView hides every letter header.
	 */
	private boolean isSearch;
	private ImageLoader loader;

	public void setSearch(boolean isSearch) {
		this.isSearch = isSearch;
	}

	public FansAdapter(Context mContext, List<FanBean> list) {
		this.mContext = mContext;
		this.list = list;
		loader = ImageLoader.getInstance();
	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * 
	 * @param list
	 */
	public void updateListView(List<FanBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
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
			view = LayoutInflater.from(mContext).inflate(
					R.layout.fans_group_member_item, null);
			viewHolder.tvDivider = (TextView) view
					.findViewById(R.id.fan_item_tv_divider);
			viewHolder.tvLetter = (TextView) view
					.findViewById(R.id.fans_item_tv_catalog);
			viewHolder.imgAvatar = (CircleImageView) view
					.findViewById(R.id.fan_item_img_avatar);
			viewHolder.tvName = (TextView) view
					.findViewById(R.id.fan_item_tv_name);
			viewHolder.tvTodayAdd = (TextView) view
					.findViewById(R.id.fan_item_tv_today_add);
			viewHolder.tvGender = (TextView) view
					.findViewById(R.id.fan_item_tv_gender);
			viewHolder.tvTreatmentPackage = (TextView) view
					.findViewById(R.id.fan_item_tv_treatment_package);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		/**
		 * 根据position获取分类的首字母的Char ascii值
		 */
		int section = getSectionForPosition(position);
		FanBean mContent = list.get(position);
		// A row is its group's first row when the first index holding its letter is this row; for
		// sortLetters A, A, B, rows 0 and 2 show headers and row 1 does not.
		if (position == getPositionForSection(section)) {
			if (!isSearch) {
				viewHolder.tvLetter.setVisibility(View.VISIBLE);
				viewHolder.tvLetter.setText(mContent.sortLetters);
			} else {
				viewHolder.tvLetter.setVisibility(View.GONE);
			}
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		if (position == 0) {
			viewHolder.tvDivider.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tvDivider.setVisibility(View.GONE);
		}

		viewHolder.tvName.setText(mContent.nickName);
		if (!StringUtil.isEmpty(mContent.avatar)) {
			// Avatars that contain a scheme are loaded as given, bare paths are resolved against
			// URL.baseIp plus "pipi/", and a missing avatar falls back to the bundled default
			// drawable.
			if (mContent.avatar.contains("://")) {
				loader.displayImage(mContent.avatar, viewHolder.imgAvatar);
			} else {
				loader.displayImage(URL.baseIp + "pipi/" + mContent.avatar,
						viewHolder.imgAvatar);
			}
		} else {
			loader.displayImage(
					"drawable://" + R.drawable.img_fan_default,
					viewHolder.imgAvatar);
		}
		viewHolder.tvTodayAdd.setText(mContent.orderDay);
		if ("2".equals(mContent.gender)) {
			viewHolder.tvGender.setVisibility(View.VISIBLE);
			viewHolder.tvGender.setText("女");
		} else if ("1".equals(mContent.gender)) {
			viewHolder.tvGender.setVisibility(View.VISIBLE);
			viewHolder.tvGender.setText("男");
		} else {
			// INVISIBLE, not GONE, keeps the gender slot's space when the value is neither "1" nor
			// "2".
			viewHolder.tvGender.setVisibility(View.INVISIBLE);
		}
		viewHolder.tvTreatmentPackage.setText(mContent.orderAmount);
		return view;

	}

	final static class ViewHolder {
		TextView tvDivider, tvLetter, tvName, tvTodayAdd, tvGender,
				tvTreatmentPackage;
		CircleImageView imgAvatar;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the first char of sortLetters as its code value, so sortLetters must not be
		// empty.
		return list.get(position).sortLetters.charAt(0);
	}

	@SuppressLint("DefaultLocale")
	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).sortLetters;
			// Upper-cases before comparing, so a section of 'B' finds the first row whose
			// sortLetters starts with b or B; -1 means no row has that letter.
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}
}
