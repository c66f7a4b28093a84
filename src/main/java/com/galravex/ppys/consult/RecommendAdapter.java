/*
 * Binds a list of recommended DrugBean items to rows that show an image, name, price, quantity
 * box, plus and minus buttons, a hint and up to five tags. The adapter only reads the list it is
 * given, except for quantities: a row whose status is "3" has its goodNum reset to 0, and so does
 * every entry with the same goodsId in MyApplication.appDrug. Clicks on plus and minus are passed
 * to the ICalculateCallback, which must be set through setCallback before they have any effect.
 */
package com.galravex.ppys.consult;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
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

public class RecommendAdapter extends BaseAdapter {

	/**
	 * Kept by reference, not copied, so changes made by the caller show after
	 * notifyDataSetChanged; a null or empty list gives a count of 0.
	 */
	List<DrugBean> appDrug;

	private LayoutInflater inflater;
	private ImageLoader loader;
	/**
	 * Stays null until setCallback is called; while it is null, plus and minus clicks are ignored.
	 */
	private ICalculateCallback callback = null;

	public RecommendAdapter(Context context, List<DrugBean> appDrug) {
		this.appDrug = appDrug;
		inflater = LayoutInflater.from(context);
		loader = ImageLoader.getInstance();
	}

	public ICalculateCallback getCallback() {
		return callback;
	}

	public void setCallback(ICalculateCallback callback) {
		this.callback = callback;
	}

	@Override
	public int getCount() {
		return (appDrug != null && appDrug.size() > 0) ? appDrug.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// An empty or null list returns null for any position; otherwise the position must be in
		// range or get throws.
		return (appDrug != null && appDrug.size() > 0) ? appDrug.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * Rows are recycled, so every branch below sets text and visibility explicitly; otherwise a
	 * reused row would keep values from the item it showed before.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.recommend_item_layout, null);
			holder.tvHint = (TextView) convertView
					.findViewById(R.id.tv_recommend_hint);
			holder.layAddMinus = (LinearLayout) convertView
					.findViewById(R.id.lay_recommend_add_minus);
			holder.layTags = (LinearLayout) convertView
					.findViewById(R.id.lay_remind_tags);
			holder.tagOne = (TextView) convertView
					.findViewById(R.id.tv_remind_tag_one);
			holder.tagTwo = (TextView) convertView
					.findViewById(R.id.tv_remind_tag_two);
			holder.tagThree = (TextView) convertView
					.findViewById(R.id.tv_remind_tag_three);
			holder.tagFour = (TextView) convertView
					.findViewById(R.id.tv_remind_tag_four);
			holder.tagFive = (TextView) convertView
					.findViewById(R.id.tv_remind_tag_five);
			holder.img = (ImageView) convertView.findViewById(R.id.recommend_img);

			holder.name = (TextView) convertView.findViewById(R.id.recommend_name);
			holder.price = (TextView) convertView.findViewById(R.id.recommend_price);
			holder.minus = (Button) convertView.findViewById(R.id.recommend_minus);
			holder.num = (EditText) convertView.findViewById(R.id.recommend_num);
			holder.add = (Button) convertView.findViewById(R.id.recommend_add);

			// The holder rides in the view's tag, so a recycled row skips the findViewById
			// lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DrugBean bean = appDrug.get(position);

		if (bean != null) {
			if (!StringUtil.isEmpty(bean.getDefaultImg())) {
				// 使用接口获取图片
				if (!bean.getDefaultImg().contains("://")) {
					loader.displayImage(
							URL.baseIp + "pipi/"
									+ bean.getDefaultImg(), holder.img);
				} else {
					loader.displayImage(bean.getDefaultImg(), holder.img);
				}
			} else {
				// 显示一张默认图片
				loader.displayImage("drawable://" + R.drawable.img_good_default,
						holder.img);
			}

			holder.name.setText(bean.getGoodsName());
			// The price field is turned into a string and converted by MyApplication.toYuanNum
			// before the yen sign is added.
			holder.price.setText("¥ "
					+ MyApplication.toYuanNum("" + bean.price));
			holder.num.setText(bean.goodNum + "");

			// The bean goes in the button's tag and the handler reads it back from the clicked
			// view, so a click acts on the item bound most recently, not on one from an earlier
			// bind.
			holder.minus.setTag(bean);
			holder.minus.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (callback != null) {
						callback.minus((DrugBean) v.getTag());
					}

				}
			});

			holder.add.setTag(bean);
			holder.add.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (callback != null) {
						callback.add((DrugBean) v.getTag());
					}

				}
			});

		}

		// 提示信息
		if ("3".equals(bean.status)) {
			// Status "3" shows the hint and hides the quantity controls, so this item cannot be
			// added or removed.
			holder.tvHint.setVisibility(View.VISIBLE);
			holder.layAddMinus.setVisibility(View.GONE);

			// The quantity is zeroed on this bean and on every cached entry with the same goodsId,
			// and this happens each time the row is drawn, not only once.
			String goodId = bean.goodsId;
            //清零选中推荐品数量
            bean.goodNum = 0;

			// 并处理缓存中数据
			for (int i = 0; i < MyApplication.appDrug.size(); i++) {
				if (goodId.equals(MyApplication.appDrug.get(i).goodsId)) {
					MyApplication.appDrug.get(i).goodNum = 0;
				}
			}
		} else {
			holder.tvHint.setVisibility(View.GONE);
			holder.layAddMinus.setVisibility(View.VISIBLE);
		}

		/**
		 * 设置Tag
		 */
		if (!StringUtil.isEmpty(bean.tags)) {
			// Tags are split on commas and only the first five are shown: "a,b" fills two tags,
			// "a,b," also fills two because split drops trailing empty strings, and seven tags
			// fill all five.
			String tags = bean.tags;
			// All five are made visible first; each branch below then hides the ones it does not
			// fill.
			holder.layTags.setVisibility(View.VISIBLE);
			holder.tagOne.setVisibility(View.VISIBLE);
			holder.tagTwo.setVisibility(View.VISIBLE);
			holder.tagThree.setVisibility(View.VISIBLE);
			holder.tagFour.setVisibility(View.VISIBLE);
			holder.tagFive.setVisibility(View.VISIBLE);
			if (tags.contains(",")) {
				String[] splitTag = tags.split(",");
				if (splitTag.length == 1) {
					holder.tagOne.setText(splitTag[0]);
					holder.tagOne.setVisibility(View.VISIBLE);

					holder.tagTwo.setVisibility(View.GONE);
					holder.tagThree.setVisibility(View.GONE);
					holder.tagFour.setVisibility(View.GONE);
					holder.tagFive.setVisibility(View.GONE);
				} else if (splitTag.length == 2) {
					holder.tagOne.setText(splitTag[0]);
					holder.tagTwo.setText(splitTag[1]);
					holder.tagOne.setVisibility(View.VISIBLE);
					holder.tagTwo.setVisibility(View.VISIBLE);

					holder.tagThree.setVisibility(View.GONE);
					holder.tagFour.setVisibility(View.GONE);
					holder.tagFive.setVisibility(View.GONE);
				} else if (splitTag.length == 3) {
					holder.tagOne.setText(splitTag[0]);
					holder.tagTwo.setText(splitTag[1]);
					holder.tagThree.setText(splitTag[2]);
					holder.tagOne.setVisibility(View.VISIBLE);
					holder.tagTwo.setVisibility(View.VISIBLE);
					holder.tagThree.setVisibility(View.VISIBLE);

					holder.tagFour.setVisibility(View.GONE);
					holder.tagFive.setVisibility(View.GONE);
				} else if (splitTag.length == 4) {
					holder.tagOne.setText(splitTag[0]);
					holder.tagTwo.setText(splitTag[1]);
					holder.tagThree.setText(splitTag[2]);
					holder.tagFour.setText(splitTag[3]);
					holder.tagOne.setVisibility(View.VISIBLE);
					holder.tagTwo.setVisibility(View.VISIBLE);
					holder.tagThree.setVisibility(View.VISIBLE);
					holder.tagFour.setVisibility(View.VISIBLE);

					holder.tagFive.setVisibility(View.GONE);
				} else if (splitTag.length > 4) {
					holder.tagOne.setText(splitTag[0]);
					holder.tagTwo.setText(splitTag[1]);
					holder.tagThree.setText(splitTag[2]);
					holder.tagFour.setText(splitTag[3]);
					holder.tagFive.setText(splitTag[4]);
					holder.tagOne.setVisibility(View.VISIBLE);
					holder.tagTwo.setVisibility(View.VISIBLE);
					holder.tagThree.setVisibility(View.VISIBLE);
					holder.tagFour.setVisibility(View.VISIBLE);
					holder.tagFive.setVisibility(View.VISIBLE);
				}
			} else {
				// With no comma, the whole string becomes the single first tag.
				holder.tagOne.setText(tags);
				holder.tagOne.setVisibility(View.VISIBLE);

				holder.tagTwo.setVisibility(View.GONE);
				holder.tagThree.setVisibility(View.GONE);
				holder.tagFour.setVisibility(View.GONE);
				holder.tagFive.setVisibility(View.GONE);
			}

		} else {
			// INVISIBLE rather than GONE keeps the tag row's space, so rows with and without tags
			// have the same height.
			holder.layTags.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	/**
	 * Caches the row's child views once per inflated row so that binding only sets values.
	 */
	static class ViewHolder {

		TextView tvHint;
		LinearLayout layAddMinus;
		LinearLayout layTags;
		TextView tagOne;
		TextView tagTwo;
		TextView tagThree;
		TextView tagFour;
		TextView tagFive;
		ImageView img;

		TextView name;
		TextView price;
		Button minus;
		EditText num;
		Button add;
	}
}
