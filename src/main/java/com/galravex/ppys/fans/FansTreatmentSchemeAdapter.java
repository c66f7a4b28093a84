/*
 * Renders each TreatmentBean as a row with its creation time, its total price and a nested strip
 * of goods. The outer row view is reused through a ViewHolder. The goods area is emptied and
 * re-inflated on every getView call, with one child per TreatmentGoodBean, and each child opens
 * SkinCareDrugDetailActivity with that goods id. Images come through the shared ImageLoader
 * instance.
 */
package com.galravex.ppys.fans;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galravex.frame.tools.system.StringUtil;
import com.galravex.ppys.R;
import com.galravex.ppys.fans.bean.TreatmentBean;
import com.galravex.ppys.fans.bean.TreatmentGoodBean;
import com.galravex.ppys.hospital.skin.care.manager.activity.SkinCareDrugDetailActivity;
import com.galravex.ppys.common.URL;

import java.util.List;

public class FansTreatmentSchemeAdapter extends BaseAdapter{
    private Context mContext = null;
    /**
     * Held by reference. Changes the caller makes to this list appear after notifyDataSetChanged.
     */
    private List<TreatmentBean> list = null;
    private ImageLoader loader;

    public FansTreatmentSchemeAdapter(Context mContext, List<TreatmentBean> list) {
        this.mContext = mContext;
        this.list = list;
        loader = ImageLoader.getInstance();
    }

    /**
     * Replaces the list object itself, unlike the activity, which edits the shared list in place.
     */
    public void updateListView(List<TreatmentBean> list) {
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
        // The row id is simply the position.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        // A fresh row inflates the layout and stores its three child views in the tag. A recycled
        // row reads them back from the tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.fans_treatment_scheme_item, null);
            viewHolder.tvCreateTime = (TextView) view.findViewById(R.id.ts_item_tv_create_time);
            viewHolder.tvTotalPrice = (TextView) view.findViewById(R.id.ts_item_tv_total_price);
            viewHolder.llGoodsArea = (LinearLayout) view.findViewById(R.id.ts_item_ll_goods_area);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final TreatmentBean bean = list.get(position);

        viewHolder.tvCreateTime.setText(bean.createTime);
        viewHolder.tvTotalPrice.setText("￥:" + bean.orderAmount);

        // Recycled rows still hold the previous bean's goods. Without this clear, goods views
        // would pile up on each reuse.
        viewHolder.llGoodsArea.removeAllViews();
        if (bean.orderDetail != null && bean.orderDetail.size() > 0) {
            // The loop variable is final so that each click listener captures its own goods item.
            for (final TreatmentGoodBean goodsBean : bean.orderDetail) {
                /** 单个商品信息布局 */
                View goodsItem;
                goodsItem = LayoutInflater.from(mContext).inflate(R.layout.fans_treatment_scheme_good_item, null);
                goodsItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, SkinCareDrugDetailActivity.class);
                        intent.putExtra("product_id", goodsBean.goodsId);
                        mContext.startActivity(intent);
                    }
                });
                if (!StringUtil.isEmpty(goodsBean.defaultImg)){
                    if (goodsBean.defaultImg.contains("://"))
                        loader.displayImage(goodsBean.defaultImg, (ImageView)goodsItem.findViewById(R.id.ts_goods_item_img));
                    else
                        loader.displayImage(URL.baseIp + "pipi/" + goodsBean.defaultImg, (ImageView)goodsItem.findViewById(R.id.ts_goods_item_img));
                }else {
                    loader.displayImage("drawable://" + R.drawable.img_good_default, (ImageView)goodsItem.findViewById(R.id.ts_goods_item_img));
                }
                ((TextView)goodsItem.findViewById(R.id.ts_goods_item_tv_name)).setText(goodsBean.goodsName);
                ((TextView)goodsItem.findViewById(R.id.ts_goods_item_tv_price)).setText("￥:" + goodsBean.price);
                ((TextView)goodsItem.findViewById(R.id.ts_goods_item_tv_amount)).setText("" + goodsBean.ordNum);
                viewHolder.llGoodsArea.addView(goodsItem);
            }
        }

        return view;
    }

    /**
     * Caches only the outer row views. Each goods child looks up its own views right after it is
     * inflated.
     */
    static final class ViewHolder {
        TextView tvCreateTime;
        TextView tvTotalPrice;
        LinearLayout llGoodsArea;
    }
}
