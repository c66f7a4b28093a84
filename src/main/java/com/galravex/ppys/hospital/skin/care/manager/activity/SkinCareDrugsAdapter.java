/*
 * Binds a list of DrugBean rows for SkinCareListActivity in one of two modes, chosen by the
 * activity's isFromRecommend flag. In selection mode each on-sale row gets a checkbox whose state
 * follows membership in the shared MyApplication.appDrug list, and ticking or unticking edits that
 * list directly. In the other mode the checkbox is hidden and a recommend button calls the
 * activity's recommendDrug, unless the product is already focused. setManFocuse flags one product
 * as focused by someone else and refreshes the list.
 */
package com.galravex.ppys.hospital.skin.care.manager.activity;

import android.annotation.SuppressLint;
import android.util.Log;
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

public class SkinCareDrugsAdapter extends BaseAdapter {

    /**
     * The concrete activity type is needed for its isFromRecommend flag and its recommendDrug
     * callback.
     */
    private SkinCareListActivity context;
    /**
     * Rows are read from the caller's list, and the adapter writes isCheck, goodNum and
     * isManFocused back into these beans.
     */
    private List<DrugBean> itemBeans;
    private ImageLoader loader;

    public SkinCareDrugsAdapter(SkinCareListActivity _context, List<DrugBean> _itemBeans) {
        context = _context;
        itemBeans = _itemBeans;

        loader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return itemBeans.size();
    }

    /**
     * Neither items nor ids are exposed; row data is reached only through itemBeans inside
     * getView.
     */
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
        // Rows are recycled through the holder, so each visibility that one branch changes must be
        // set again by the other branches.
        ViewHolder viewHolder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_skin_care_manager_list_drug_item, null);
            viewHolder = new ViewHolder();
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_all_check);
            viewHolder.imgIcon = (ImageView) convertView.findViewById(R.id.scm_drugstore_img_icon);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.scm_drugstore_tv_item_name);
            viewHolder.tvUnitPrice = (TextView) convertView.findViewById(R.id.scm_drugstore_tv_item_unit_price);
            viewHolder.btnRecommend = (Button) convertView.findViewById(R.id.scm_item_btn_recommend);
            viewHolder.tvState = (TextView) convertView.findViewById(R.id.scm_drugstore_tv_item_state);
            viewHolder.layTags = (LinearLayout) convertView.findViewById(R.id.lay_all_tags);
            viewHolder.tagOne = (TextView) convertView.findViewById(R.id.tv_all_tag_one);
            viewHolder.tagTwo = (TextView) convertView.findViewById(R.id.tv_all_tag_two);
            viewHolder.tagThree = (TextView) convertView.findViewById(R.id.tv_all_tag_three);
            viewHolder.tagFour = (TextView) convertView.findViewById(R.id.tv_all_tag_four);
            viewHolder.tagFive = (TextView) convertView.findViewById(R.id.tv_all_tag_five);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final DrugBean bean = itemBeans.get(position);
        viewHolder.tvName.setText(bean.goodsName);
        viewHolder.tvUnitPrice.setText("¥ " + MyApplication.toYuanNum(bean.price + ""));
        // A new listener is made on each bind and captures this row's bean, so a recycled row
        // never calls back with a stale product.
        viewHolder.btnRecommend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                context.recommendDrug(bean);
            }
        });

        // 动态获取imageview
        if (!StringUtil.isEmpty(bean.defaultImg)) {
            // A value containing "://" is used as is; a relative path is joined to the server root
            // plus "pipi/". An empty value falls back to the bundled default image.
            if (bean.defaultImg.contains("://")) {
                loader.displayImage(bean.defaultImg, viewHolder.imgIcon);
            } else {
                loader.displayImage(URL.baseIp + "pipi/" + bean.defaultImg, viewHolder.imgIcon);
            }
        } else {
            loader.displayImage("drawable://" + R.drawable.img_good_default, viewHolder.imgIcon);
        }

        // 动态显示
        if (context.isFromRecommend) {
            viewHolder.btnRecommend.setVisibility(View.GONE);
            String saleState = itemBeans.get(position).saleState;
            if ("1".equals(saleState)) {
                viewHolder.checkBox.setVisibility(View.GONE);
                viewHolder.tvState.setVisibility(View.VISIBLE);
                viewHolder.tvState.setText("已下架");
            } else if ("2".equals(saleState)) {
                viewHolder.checkBox.setVisibility(View.GONE);
                viewHolder.tvState.setVisibility(View.VISIBLE);
                viewHolder.tvState.setText("暂无库存");
            } else {
                viewHolder.checkBox.setVisibility(View.VISIBLE);
                viewHolder.tvState.setVisibility(View.GONE);
            }

        } else {
            // 不需要显示选择
            viewHolder.checkBox.setVisibility(View.GONE);
            viewHolder.tvState.setVisibility(View.GONE);
            // The button is hidden when the server marks the product focused ("1") or when
            // setManFocuse has flagged it locally.
            if ("1".equals(bean.isFocused) || bean.isManFocused) {
                viewHolder.btnRecommend.setVisibility(View.GONE);
            } else {
                viewHolder.btnRecommend.setVisibility(View.VISIBLE);
            }
        }

        // Membership in appDrug only ever sets isCheck to true here; clearing happens only in the
        // checkbox handler below.
        String id = itemBeans.get(position).goodsId;
        if (MyApplication.appDrug.size() > 0) {
            for (int i = 0; i < MyApplication.appDrug.size(); i++) {
                if (id.equals(MyApplication.appDrug.get(i).goodsId)) {
                    itemBeans.get(position).isCheck = true;
                }
            }
        }
        viewHolder.checkBox.setChecked(itemBeans.get(position).isCheck);
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unticking removes matching entries from appDrug. Ticking first removes any
                // matching entries, so the product is not listed twice, then adds this bean with
                // quantity 1. The refresh redraws every row from the updated flags.
                String id = itemBeans.get(position).goodsId;
                Boolean checked = itemBeans.get(position).isCheck;
                if (checked) {
                    itemBeans.get(position).isCheck = false;
                    for (int i = 0; i < MyApplication.appDrug.size(); i++) {
                        if (id.equals(MyApplication.appDrug.get(i).goodsId)) {
                            MyApplication.appDrug.remove(i);
                        }
                    }
                } else {
                    itemBeans.get(position).isCheck = true;
                    for (int i = 0; i < MyApplication.appDrug.size(); i++) {
                        if (id.equals(MyApplication.appDrug.get(i).goodsId)) {
                            MyApplication.appDrug.remove(i);
                        }
                    }
                    itemBeans.get(position).goodNum = 1;
                    MyApplication.appDrug.add(itemBeans.get(position));
                }
                Log.e("size", MyApplication.appDrug.size() + "");
                notifyDataSetChanged();
            }
        });

        // All five tag views are made visible first because a recycled row may have hidden some,
        // and each branch then hides the unused ones. "a,b" fills two views and more than five
        // tags show only the first five. A lone "," gives no parts and leaves all five visible
        // with their old text.
        if (!StringUtil.isEmpty(bean.tags)) {
            String tags = bean.tags;
            viewHolder.layTags.setVisibility(View.VISIBLE);
            viewHolder.tagOne.setVisibility(View.VISIBLE);
            viewHolder.tagTwo.setVisibility(View.VISIBLE);
            viewHolder.tagThree.setVisibility(View.VISIBLE);
            viewHolder.tagFour.setVisibility(View.VISIBLE);
            viewHolder.tagFive.setVisibility(View.VISIBLE);

            if (tags.contains(",")) {
                String arr[] = tags.split(",");
                if (arr.length == 1) {
                    viewHolder.tagOne.setText(arr[0]);
                    viewHolder.tagTwo.setVisibility(View.GONE);
                    viewHolder.tagThree.setVisibility(View.GONE);
                    viewHolder.tagFour.setVisibility(View.GONE);
                    viewHolder.tagFive.setVisibility(View.GONE);

                } else if (arr.length == 2) {
                    viewHolder.tagOne.setText(arr[0]);
                    viewHolder.tagTwo.setText(arr[1]);

                    viewHolder.tagThree.setVisibility(View.GONE);
                    viewHolder.tagFour.setVisibility(View.GONE);
                    viewHolder.tagFive.setVisibility(View.GONE);
                }  else if (arr.length == 3) {
                    viewHolder.tagOne.setText(arr[0]);
                    viewHolder.tagTwo.setText(arr[1]);
                    viewHolder.tagThree.setText(arr[2]);

                    viewHolder.tagFour.setVisibility(View.GONE);
                    viewHolder.tagFive.setVisibility(View.GONE);
                }  else if (arr.length == 4) {
                    viewHolder.tagOne.setText(arr[0]);
                    viewHolder.tagTwo.setText(arr[1]);
                    viewHolder.tagThree.setText(arr[2]);
                    viewHolder.tagFour.setText(arr[3]);

                    viewHolder.tagFive.setVisibility(View.GONE);
                }  else if (arr.length > 4) {
                    viewHolder.tagOne.setText(arr[0]);
                    viewHolder.tagTwo.setText(arr[1]);
                    viewHolder.tagThree.setText(arr[2]);
                    viewHolder.tagFour.setText(arr[3]);
                    viewHolder.tagFive.setText(arr[4]);
                }
            } else {
                viewHolder.tagOne.setText(tags);
                viewHolder.tagTwo.setVisibility(View.GONE);
                viewHolder.tagThree.setVisibility(View.GONE);
                viewHolder.tagFour.setVisibility(View.GONE);
                viewHolder.tagFive.setVisibility(View.GONE);
            }
        } else {
            // INVISIBLE keeps the tag row's space reserved, unlike GONE on the detail screen.
            viewHolder.layTags.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * 被他人关注
     */
    public void setManFocuse(String id) {
        // Every bean is rewritten: only the one whose goodsId equals id gets true, and all others
        // get false. A null id clears the flag on every row.
        for (DrugBean bean : itemBeans) {
            if (id != null && id.equals(bean.goodsId)) {
                bean.isManFocused = true;
            } else {
                bean.isManFocused = false;
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Caches a row's child views once per inflated row; it is stored as the row view's tag and
     * read back when the row is recycled.
     */
    class ViewHolder {
        private CheckBox checkBox;
        private ImageView imgIcon;
        private TextView tvName;
        private TextView tvUnitPrice;
        private Button btnRecommend;
        private TextView tvState;

        private LinearLayout layTags;
        private TextView tagOne, tagTwo, tagThree, tagFour, tagFive;
    }
}
