/*
 * List adapter for referral detail rows made of four views: a top divider, a name, a second column
 * and an amount. The row layout and the four view ids are passed in, so a subclass can reuse
 * getView with another layout. showFees and getMoney are the hooks that decide what the last two
 * columns show. Rows are recycled through a ViewHolder kept in each view's tag.
 */
package com.galravex.ppys.hospital.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galravex.ppys.MyApplication;
import com.galravex.ppys.R;
import com.galravex.ppys.hospital.consultandshare.bean.ConsultBean;

import java.util.List;

/**
 * desc: 推荐（邀请）明细列表adapter
 */
public class IntroduceDetailAdapter extends BaseAdapter {

    private Context context;
    private List<ConsultBean> detailList;
    private int layout;
    /** 行里的分隔、名称、第二栏、金额栏 */
    private int[] ids;

    public IntroduceDetailAdapter(Context context, List<ConsultBean> detailList) {
        this(context, detailList, R.layout.listview_introduce_detail_item, R.id.view_introduce_bg,
                R.id.tv_introduce_name, R.id.tv_introduce_indent_money, R.id.tv_introcuce_rewards_money);
    }

    /** 同样四栏、布局不同的明细列表 */
    protected IntroduceDetailAdapter(Context context, List<ConsultBean> detailList, int layout, int... ids) {
        super();
        this.context = context;
        this.detailList = detailList;
        this.layout = layout;
        // ids must hold at least four entries in the order divider, name, second, money, or
        // getView throws when inflating a row.
        this.ids = ids;
    }

    @Override
    public int getCount() {
        // The list is held by reference, so a caller can change it and then call
        // notifyDataSetChanged.
        return detailList.size();
    }

    @Override
    public Object getItem(int position) {
        return detailList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        View viewBg;
        TextView tvName;
        TextView tvSecond;
        TextView tvMoney;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so layout params on the row's root in XML are dropped.
            convertView = LayoutInflater.from(context).inflate(layout, null, false);
            holder.viewBg = convertView.findViewById(ids[0]);
            holder.tvName = (TextView) convertView.findViewById(ids[1]);
            holder.tvSecond = (TextView) convertView.findViewById(ids[2]);
            holder.tvMoney = (TextView) convertView.findViewById(ids[3]);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 第一行不显示顶部分隔
        holder.viewBg.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        ConsultBean bean = detailList.get(position);
        holder.tvName.setText(bean.getRealName());
        // Subclass hook that fills the second column and the money column.
        showFees(bean, holder.tvSecond, holder.tvMoney);
        return convertView;
    }

    /** 第二栏：订单金额；金额栏：奖励金额 */
    protected void showFees(ConsultBean bean, TextView tvSecond, TextView tvMoney) {
        MyApplication.contentIsNull(bean.getOrderFee(), tvSecond);
        // The money value goes through getMoney, so a subclass can change only the reward source
        // and keep the order fee column.
        MyApplication.contentIsNull(getMoney(bean), tvMoney);
    }

    /** 奖励金额 */
    protected String getMoney(ConsultBean bean) {
        return bean.getRecommendedFee();
    }
}
