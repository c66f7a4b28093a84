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

    public IntroduceDetailAdapter(Context context, List<ConsultBean> detailList) {
        super();
        this.context = context;
        this.detailList = detailList;
    }

    @Override
    public int getCount() {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_introduce_detail_item, null, false);
            holder.viewBg = convertView.findViewById(R.id.view_introduce_bg);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_introduce_name);
            holder.tvSecond = (TextView) convertView.findViewById(R.id.tv_introduce_indent_money);
            holder.tvMoney = (TextView) convertView.findViewById(R.id.tv_introcuce_rewards_money);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 第一行不显示顶部分隔
        holder.viewBg.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        ConsultBean bean = detailList.get(position);
        holder.tvName.setText(bean.getRealName());
        MyApplication.contentIsNull(bean.getOrderFee(), holder.tvSecond);
        MyApplication.contentIsNull(getMoney(bean), holder.tvMoney);
        return convertView;
    }

    /** 奖励金额 */
    protected String getMoney(ConsultBean bean) {
        return bean.getRecommendedFee();
    }
}
