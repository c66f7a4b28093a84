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
 * desc: 认证明细列表adapter
 */
public class AuthDetailAdapter extends BaseAdapter {

    private Context context;
    private List<ConsultBean> detailList;

    public AuthDetailAdapter(Context context, List<ConsultBean> detailList) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_authdetail_item, null, false);
            holder.viewBg = convertView.findViewById(R.id.view_salesman_bg);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_auth_income_name);
            holder.tvSecond = (TextView) convertView.findViewById(R.id.tv_auth_income_time);
            holder.tvMoney = (TextView) convertView.findViewById(R.id.tv_auth_income_money);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 第一行不显示顶部分隔
        holder.viewBg.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        ConsultBean bean = detailList.get(position);
        holder.tvName.setText(bean.getRealName());
        holder.tvSecond.setText(bean.getPayTime());
        MyApplication.contentIsNull(bean.getCertificateFee(), holder.tvMoney);
        return convertView;
    }
}
