/*
 * Lists product type labels as selectable text views, taking each row's selected state from its
 * bean's isChecked. setDefaultChecked and setCheckedType mark exactly one bean as checked and
 * store its labelId in currentType, which getCurrentType returns.
 */
package com.galravex.ppys.hospital.skin.care.manager.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galravex.ppys.R;
import com.galravex.ppys.hospital.skin.care.manager.bean.DrugTypeBean;

import java.util.List;

/**
 * 产品的类别的适配器
 */
public class SkinCareTypesAdapter extends BaseAdapter {
	private Context context;
	private List<DrugTypeBean> typeBeans;

	/**
	 * The index last chosen. setCheckedType compares against it to decide whether to redraw.
	 */
	private int choosedPosition = 0;
	/**
	 * Stays "" until a type has been selected.
	 */
	private String currentType = "";

	public SkinCareTypesAdapter(Context context, List<DrugTypeBean> typeBeans) {
		this.context = context;
		this.typeBeans = typeBeans;
	}

	@Override
	public int getCount() {
		return typeBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_skin_care_manager_list_drug_type, null);

			holder = new ViewHolder();
			holder.btnType = (TextView) convertView
					.findViewById(R.id.scm_drugstore_btn_type_name);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DrugTypeBean bean = typeBeans.get(position);
		// The selected state lets the layout style the chosen type differently.
		holder.btnType.setSelected(bean.isChecked);
		holder.btnType.setText(bean.labelName);

		return convertView;
	}

	class ViewHolder {
		TextView btnType;
	}

	/**
	 * Selects index 0. On an empty list nothing is checked, currentType keeps its old value, and
	 * the list is still redrawn.
	 */
	public void setDefaultChecked() {
		choosedPosition = 0;
		for (int i = 0; i < typeBeans.size(); i++) {
			if (choosedPosition == i) {
				typeBeans.get(i).isChecked = true;
				currentType = typeBeans.get(i).labelId;
			} else {
				typeBeans.get(i).isChecked = false;
			}
		}

		notifyDataSetChanged();
	}

	public String getCurrentType() {
		return currentType;
	}

	public void setCheckedType(int position) {
		// Out-of-range positions are ignored and leave the current selection as it is.
		if (position < 0 || position >= typeBeans.size()) {
			return;
		}
		for (int i = 0; i < typeBeans.size(); i++) {
			if (position == i) {
				typeBeans.get(i).isChecked = true;
				currentType = typeBeans.get(i).labelId;
			} else {
				typeBeans.get(i).isChecked = false;
			}
		}

		// Redraws only when the index changes. After setDefaultChecked, calling setCheckedType(0)
		// updates the flags without a redraw.
		if (choosedPosition != position) {
			choosedPosition = position;
			notifyDataSetChanged();
		}

	}
}
