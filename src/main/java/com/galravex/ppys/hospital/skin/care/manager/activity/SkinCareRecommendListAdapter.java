/*
 * Binds DrugBean rows into the recommend item layout and reuses views through a ViewHolder. In
 * chat mode each row shows either a checkbox or a sale-state label, and the checkbox is synced
 * both ways with the app-wide MyApplication.appDrug list. Outside chat mode each row shows a
 * cancel button that calls the activity's cancelRecommendDrug. Each row also picks an image source
 * by a URL rule and lays out up to five comma-separated tags.
 */
package com.galravex.ppys.hospital.skin.care.manager.activity;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galravex.frame.tools.system.StringUtil;
import com.galravex.ppys.MyApplication;
import com.galravex.ppys.R;
import com.galravex.ppys.hospital.skin.care.manager.bean.DrugBean;
import com.galravex.ppys.common.URL;

import java.util.List;

/**
 * 我推荐的产品的列表适配器
 */
public class SkinCareRecommendListAdapter extends BaseAdapter {
	/**
	 * Typed as the activity, not a plain Context, so the cancel button can call
	 * cancelRecommendDrug.
	 */
	private SkinCareListActivity context;
	/**
	 * The same list instance the activity fills and clears.
	 */
	private List<DrugBean> recommendBeans;
	private ImageLoader loader;
	/**
	 * Fixed at construction; the activity must set its flag before creating the adapter.
	 */
	private boolean isFromRecommend;
	/**
	 * Reassigned on every getView call, so it is only meaningful within the current call.
	 */
	ViewHolder holder = null;

	public SkinCareRecommendListAdapter(SkinCareListActivity context,
			List<DrugBean> recommendBeans, boolean isFromRecommend) {
		this.context = context;
		this.recommendBeans = recommendBeans;
		this.isFromRecommend = isFromRecommend;
		loader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return recommendBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return recommendBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A row layout is inflated only when there is no recycled view to reuse. Otherwise the
		// holder is read back from the view's tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_skin_care_manager_list_recommend_item,
					null);
			holder = new ViewHolder();
			holder.cbCheck = (CheckBox) convertView.findViewById(R.id.cb_check);
			holder.btnCancel = (Button) convertView
					.findViewById(R.id.scm_item_btn_cancel_recommend);
			holder.imgIcon = (ImageView) convertView
					.findViewById(R.id.sc_recommend_img_icon);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.sc_recommend_tv_name);
			holder.tvUnitPrice = (TextView) convertView
					.findViewById(R.id.sc_recommend_tv_unit_price);
			holder.layTags = (LinearLayout) convertView
					.findViewById(R.id.lay_tags);
			holder.tvState = (TextView) convertView
					.findViewById(R.id.scm_recommend_tv_item_state);
			holder.tagOne = (TextView) convertView.findViewById(R.id.tv_tag_one);
			holder.tagTwo = (TextView) convertView.findViewById(R.id.tv_tag_two);
			holder.tagThree = (TextView) convertView
					.findViewById(R.id.tv_tag_three);
			holder.tagFour = (TextView) convertView
					.findViewById(R.id.tv_tag_four);
			holder.tagFive = (TextView) convertView
					.findViewById(R.id.tv_tag_five);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 如果是从聊天界面进入,隐藏取消推荐按钮并显示在售状态
		if (isFromRecommend) {
			holder.btnCancel.setVisibility(View.GONE);
			String saleState = recommendBeans.get(position).saleState;
			// 显示商品的在售状态
			if ("1".equals(saleState)) {
				holder.cbCheck.setVisibility(View.GONE);
				holder.tvState.setVisibility(View.VISIBLE);
				holder.tvState.setText("已下架");
			} else if ("2".equals(saleState)) {
				holder.cbCheck.setVisibility(View.GONE);
				holder.tvState.setVisibility(View.VISIBLE);
				holder.tvState.setText("暂无库存");
			} else {
				holder.cbCheck.setVisibility(View.VISIBLE);
				holder.tvState.setVisibility(View.GONE);
			}
		} else {
			// Outside chat mode, only the cancel button is shown.
			holder.btnCancel.setVisibility(View.VISIBLE);
			holder.cbCheck.setVisibility(View.GONE);
			holder.tvState.setVisibility(View.GONE);
		}

		String goodsId = recommendBeans.get(position).goodsId;

		// Marks the row checked when its goodsId is in appDrug. This loop never unchecks a row;
		// that is done by setRecommendData and by the checkbox click.
		if (MyApplication.appDrug.size() > 0) {
			for (int i = 0; i < MyApplication.appDrug.size(); i++) {
				if (goodsId.equals(MyApplication.appDrug.get(i).goodsId)) {
					recommendBeans.get(position).isCheck = true;
				}
			}
		}

		// Calling setChecked does not fire the click listener below, so binding a row does not
		// change appDrug.
		holder.cbCheck.setChecked(recommendBeans.get(position).isCheck);

		// Toggles the bean and keeps appDrug in step with it. Unchecking removes every entry with
		// the same goodsId. Checking first removes matches and then appends this bean with goodNum
		// 1.
		holder.cbCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String id = recommendBeans.get(position).goodsId;
				Boolean check = recommendBeans.get(position).isCheck;

				if (check) {
					recommendBeans.get(position).isCheck = false;

					for (int i = 0; i < MyApplication.appDrug.size(); i++) {
						if (id.equals(MyApplication.appDrug.get(i).goodsId)) {
							MyApplication.appDrug.remove(i);
						}
					}

				} else {

					// Removing matches before the add keeps the same goodsId from being listed
					// twice.
					recommendBeans.get(position).isCheck = true;

					for (int i = 0; i < MyApplication.appDrug.size(); i++) {
						if (id.equals(MyApplication.appDrug.get(i).goodsId)) {
							MyApplication.appDrug.remove(i);
						}
					}
					recommendBeans.get(position).goodNum = 1;
					MyApplication.appDrug.add(recommendBeans.get(position));
				}

				// Redraws every row, so checkboxes on other rows stay in step with appDrug.
				notifyDataSetChanged();
			}
		});

		// Captured as final so the cancel listener sends the id of the row it was bound for.
		final DrugBean bean = recommendBeans.get(position);
		// 点击取消推荐
		holder.btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.cancelRecommendDrug(bean.goodsId);
			}
		});

		// A value containing "://" is loaded as given. Otherwise it is joined to the server
		// address, so "a/b.jpg" becomes URL.baseIp + "pipi/a/b.jpg".
		if (!StringUtil.isEmpty(bean.defaultImg)) {
			// Values containing "://" are used as full URLs. Any other value is treated as a
			// path on the fixed image server. An empty value uses a bundled drawable.
			if (bean.defaultImg.contains("://")) {
				loader.displayImage(bean.defaultImg, holder.imgIcon);
			} else {
				loader.displayImage(URL.baseIp + "pipi/" + bean.defaultImg,
						holder.imgIcon);
			}
		} else {
			// Uses Universal Image Loader's drawable scheme to show a bundled placeholder.
			loader.displayImage("drawable://" + R.drawable.img_good_default,
					holder.imgIcon);
		}

		holder.tvName.setText(bean.goodsName);
		// The price is formatted by MyApplication.toYuanNum and shown after a currency sign.
		holder.tvUnitPrice.setText("¥ " + MyApplication.toYuanNum(bean.price + ""));
		if (!StringUtil.isEmpty(bean.tags)) {

			String tags = bean.tags;

			// All five tag views are shown first, and each case below then hides the ones it does
			// not fill.
			holder.layTags.setVisibility(View.VISIBLE);
			holder.tagOne.setVisibility(View.VISIBLE);
			holder.tagTwo.setVisibility(View.VISIBLE);
			holder.tagThree.setVisibility(View.VISIBLE);
			holder.tagFour.setVisibility(View.VISIBLE);
			holder.tagFive.setVisibility(View.VISIBLE);

			// "a,b,c" fills three tags and hides the fourth and fifth. More than five parts show
			// only the first five. "a," splits to one part because trailing empty strings are
			// dropped.
			if (tags.contains(",")) {
				String[] splitTag = tags.split(",");
				if (splitTag.length == 1) {
					holder.tagOne.setText(splitTag[0]);
					holder.tagTwo.setVisibility(View.GONE);
					holder.tagThree.setVisibility(View.GONE);
					holder.tagFour.setVisibility(View.GONE);
					holder.tagFive.setVisibility(View.GONE);
				} else if (splitTag.length == 2) {
					holder.tagOne.setText(splitTag[0]);
					holder.tagTwo.setText(splitTag[1]);
					holder.tagThree.setVisibility(View.GONE);
					holder.tagFour.setVisibility(View.GONE);
					holder.tagFive.setVisibility(View.GONE);
				} else if (splitTag.length == 3) {
					holder.tagOne.setText(splitTag[0]);
					holder.tagTwo.setText(splitTag[1]);
					holder.tagThree.setText(splitTag[2]);
					holder.tagFour.setVisibility(View.GONE);
					holder.tagFive.setVisibility(View.GONE);
				} else if (splitTag.length == 4) {
					holder.tagOne.setText(splitTag[0]);
					holder.tagTwo.setText(splitTag[1]);
					holder.tagThree.setText(splitTag[2]);
					holder.tagFour.setText(splitTag[3]);
					holder.tagFive.setVisibility(View.GONE);
				} else if (splitTag.length > 4) {
					holder.tagOne.setText(splitTag[0]);
					holder.tagTwo.setText(splitTag[1]);
					holder.tagThree.setText(splitTag[2]);
					holder.tagFour.setText(splitTag[3]);
					holder.tagFive.setText(splitTag[4]);
				}

			} else {
				// A value with no comma is shown as one tag.
				holder.tagOne.setText(tags);
				holder.tagTwo.setVisibility(View.GONE);
				holder.tagThree.setVisibility(View.GONE);
				holder.tagFour.setVisibility(View.GONE);
				holder.tagFive.setVisibility(View.GONE);
			}
		} else {
			// INVISIBLE keeps the tag row's space, so rows without tags keep the same height.
			holder.layTags.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	class ViewHolder {
		private CheckBox cbCheck;
		private Button btnCancel;
		private ImageView imgIcon;
		private TextView tvName, tvUnitPrice, tvState, tagOne, tagTwo, tagThree,
				tagFour, tagFive;
		private LinearLayout layTags;
	}
}
