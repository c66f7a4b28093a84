/*
 * Fills a ListView with one row per IncomeDetailBean: a date, a weekday, a total income and three
 * counts, each in a clickable block. The usetype given to the constructor is fixed for the
 * adapter's life and does two jobs. A value of 2 relabels the three blocks and reorders which
 * count each one shows, and a value of 1 makes the block clicks open
 * ConsultIntroduceDetailActivity instead of SalesmanIncomeDetailActivity. Each click passes the
 * block number and the row's date to the opened screen.
 */
package com.galravex.ppys.hospital.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galravex.frame.tools.system.StringUtil;
import com.galravex.ppys.MyApplication;
import com.galravex.ppys.R;
import com.galravex.ppys.hospital.consultandshare.ConsultIntroduceDetailActivity;
import com.galravex.ppys.hospital.income.activity.IncomeDetailActivity;
import com.galravex.ppys.hospital.income.bean.IncomeDetailBean;
import com.galravex.ppys.salesman.SalesmanIncomeDetailActivity;

import java.util.List;

/**
 * 
 * Project: PPYS
 * Class: IncomeDetailAdapter
 * desc: 收入明细列表adapter
 *
 */
public class IncomeDetailAdapter extends BaseAdapter {
    
    private IncomeDetailActivity context;
    private List<IncomeDetailBean> detailList;
    
    /**
     * Shared by all rows and rebuilt on each toActivity call, so it holds only the last launched
     * intent.
     */
    Intent intent;
    
    /**
     * Only 1 and 2 are checked: 2 changes labels and count order in getView, and 1 selects the
     * target screen in toActivity.
     */
    private int type;
    
    /**
     * @param context
     * @param detailList
     * @param usetype
     */
    public IncomeDetailAdapter(Context context, List<IncomeDetailBean> detailList, int usetype) {
        super();
        // Throws ClassCastException unless the context is an IncomeDetailActivity.
        this.context = (IncomeDetailActivity) context;
        this.detailList = detailList;
        type = usetype;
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
    
    class ViewHolder{
        TextView tvDate; // 日期
        TextView tvWeek; // 星期
        TextView tvTotal; // 总额
        TextView tvConsult; // 收入明细
        TextView tvConsultTime; // 第一项数量
        TextView tvIntroduce; // 收入明细
        TextView tvIntroduceTime; // 第二项数量
        TextView tvAuth; // 收入明细
        TextView tvAuthTime; // 第三项数量
        LinearLayout layConsult;   // 第一项点击
        LinearLayout layIntroduce; // 第二项点击
        LinearLayout layAuth;      // 第三项点击
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_income_detail_item, null, false);
            holder.tvConsult = (TextView) convertView.findViewById(R.id.tv_income_detail_consult);
            holder.tvIntroduce = (TextView) convertView.findViewById(R.id.tv_income_detail_introduce);
            holder.tvAuth = (TextView) convertView.findViewById(R.id.tv_income_detail_auth);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tv_income_detail_date);
            holder.tvWeek = (TextView) convertView.findViewById(R.id.tv_income_detail_week);
            holder.tvTotal = (TextView) convertView.findViewById(R.id.tv_income_detail_number);
            holder.tvIntroduceTime = (TextView) convertView.findViewById(R.id.tv_income_detail_introduce_num);
            holder.tvConsultTime = (TextView) convertView.findViewById(R.id.tv_income_detail_consult_num);
            holder.tvAuthTime = (TextView) convertView.findViewById(R.id.tv_income_detail_auth_num);
            
            holder.layConsult = (LinearLayout) convertView.findViewById(R.id.lay_consult_detail);
            holder.layIntroduce = (LinearLayout) convertView.findViewById(R.id.lay_introduce_detail);
            holder.layAuth = (LinearLayout) convertView.findViewById(R.id.lay_auth_detail);
            
            convertView.setTag(holder);
        }else{
            holder =(ViewHolder) convertView.getTag();
        }
        // For any type except 2, the three labels and icons stay as the layout defines them;
        // because type never changes, a recycled row never needs them restored.
        if(2 == type ){
            holder.tvConsult.setText("邀请");
            holder.tvConsult.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_introduce,0,0,0);
            holder.tvIntroduce.setText("认证");
            holder.tvIntroduce.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_auth_income,0,0,0);
            holder.tvAuth.setText("首单");
            holder.tvAuth.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_first_bill,0,0,0);
            
            // Each count is parsed as a double and truncated by the int cast, so "3.0" shows 3 and
            // "2.7" shows 2; the getter must return non-null, because toString is called on it. In
            // type 2, block one shows recommended, block two certificate and block three
            // consultation.
            holder.tvConsultTime.setText(String.valueOf((int) StringUtil.parseDouble(detailList.get(position).getRecommended().toString())));
            holder.tvIntroduceTime.setText(String.valueOf((int) StringUtil.parseDouble(detailList.get(position).getCertificate().toString())));
            holder.tvAuthTime.setText(String.valueOf((int) StringUtil.parseDouble(detailList.get(position).getConsultation().toString())));
        }else{
            // In every other type, the order is consultation, recommended, then certificate.
            holder.tvConsultTime.setText(String.valueOf((int) StringUtil.parseDouble(detailList.get(position).getConsultation().toString())));
            holder.tvIntroduceTime.setText(String.valueOf((int) StringUtil.parseDouble(detailList.get(position).getRecommended().toString())));
            holder.tvAuthTime.setText(String.valueOf((int) StringUtil.parseDouble(detailList.get(position).getCertificate().toString())));
        }
        holder.tvDate.setText(detailList.get(position).getDealDate());
        holder.tvWeek.setText(detailList.get(position).getDataWeeks());
        // The total goes to MyApplication.contentIsNull with its TextView instead of being set
        // here.
        MyApplication.contentIsNull(detailList.get(position).getIncome(), holder.tvTotal);
        // Listeners are replaced on every bind, so a recycled row opens the details for the
        // position it now shows, captured through the final parameter.
        holder.layConsult.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The title extra is the block index "1", "2" or "3", not the kind of count the
                // block displays; under type 2, block one shows recommended yet still sends "1".
                toActivity("1", detailList.get(position).getDealDate().toString());
            }
        });
        holder.layIntroduce.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                toActivity("2", detailList.get(position).getDealDate().toString());
            }
        });
        holder.layAuth.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                toActivity("3", detailList.get(position).getDealDate().toString());
            }
        });
        return convertView;
    }

    /**
     * @return false
     */
    @Override
    public boolean areAllItemsEnabled() {
        // Reports that not all rows are enabled; row taps are left to the three block listeners
        // set in getView.
        return false;
    }
    /**
     * 跳转到对应的明细页面
     */
    private void toActivity(String title, String date) {
        
        // Type 1 opens ConsultIntroduceDetailActivity; every other value, including 2, opens
        // SalesmanIncomeDetailActivity.
        if(1 == type){
            intent = new Intent(context,ConsultIntroduceDetailActivity.class);
        }else{
            intent = new Intent(context,SalesmanIncomeDetailActivity.class);
        }
        // The opened screen reads the block index under "title" and the row's deal date under
        // "date".
        intent.putExtra("title", title);
        intent.putExtra("date", date);
        context.startActivity(intent);
    }
}
