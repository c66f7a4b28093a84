/*
 * Fills a ListView with one row per ConsultBean, showing the name, the order time and three fee
 * amounts. The constructor takes the list by reference, and getCount and getView read it again on
 * every call, so later changes to that list appear once the ListView refreshes. getView inflates a
 * row only when no recycled view is offered and keeps the row's subviews in a ViewHolder stored as
 * the view's tag. The first row hides its top background view, and every other row shows it.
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
import com.galravex.ppys.hospital.consultandshare.ConsultIntroduceDetailActivity;
import com.galravex.ppys.hospital.consultandshare.bean.ConsultBean;

import java.util.List;

/**
 * 
 * Project: PPYS
 * Class: ConsultDetailAdapter
 * desc: 咨询明细列表adapter
 *
 */
public class ConsultDetailAdapter extends BaseAdapter {
    
    /**
     * Cast from the constructor's Context argument; this adapter uses it only as the inflater's
     * context.
     */
    private ConsultIntroduceDetailActivity context;
    private List<ConsultBean> detailList;
    
    /**
     * @param context
     * @param detailList
     */
    public ConsultDetailAdapter(Context context,
            List<ConsultBean> detailList) {
        super();
        // Throws ClassCastException if the adapter is built with any other Context.
        this.context = (ConsultIntroduceDetailActivity) context;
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
        // The row position is the id, so ids are not stable when the list changes.
        return position;
    }
    
    /**
     * Holds the row's subviews so findViewById runs once per inflated view rather than on every
     * bind.
     */
    class ViewHolder{
        View viewBg;
        TextView tvName; // 标题
        TextView tvTime; // 时间
        TextView tvIndent; // 订单
        TextView tvConsult; // 咨询费
        TextView tvRewards; // 奖励
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            // Inflated with a null parent, which is why InflateParams is suppressed; the item
            // root's layout params are therefore not resolved against the ListView.
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_consult_detail_item, null, false);
            holder.viewBg = convertView.findViewById(R.id.view_consult_bg);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_consult_name);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_consult_time);
            holder.tvIndent = (TextView) convertView.findViewById(R.id.tv_indent_money);
            holder.tvConsult = (TextView) convertView.findViewById(R.id.tv_consult_money);
            holder.tvRewards = (TextView) convertView.findViewById(R.id.tv_rewards_money);
            convertView.setTag(holder);
        }else{
            holder =(ViewHolder) convertView.getTag();
        }
        // Both branches are needed because a recycled view keeps the GONE state set when it last
        // showed row 0.
        if(position == 0){
            holder.viewBg.setVisibility(View.GONE);
        }else{
            holder.viewBg.setVisibility(View.VISIBLE);
        }
        holder.tvName.setText(detailList.get(position).getRealName());
        holder.tvTime.setText(detailList.get(position).getOrderTime());
        // Each fee and its target TextView go to MyApplication.contentIsNull instead of being set
        // here with setText.
        MyApplication.contentIsNull(detailList.get(position).getOrderFee(), holder.tvIndent);
        MyApplication.contentIsNull(detailList.get(position).getConsultationFee(), holder.tvConsult);
        MyApplication.contentIsNull(detailList.get(position).getAwardFee(), holder.tvRewards);
        
        return convertView;
    }

}
