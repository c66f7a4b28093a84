/*
 * Binds IntroduceBean rows to the already-recommended list layout, reusing row views through a
 * ViewHolder kept in each view's tag. The list is the caller's own object, so the count and rows
 * follow its changes after notifyDataSetChanged. Avatars load through the shared ImageLoader, with
 * one default drawable for empty, loading and failed images. The certification icon depends on
 * isAuth.
 */
package com.galravex.ppys.introduce;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galravex.frame.tools.system.StringUtil;
import com.galravex.ppys.R;
import com.galravex.ppys.introduce.bean.IntroduceBean;
import com.galravex.ppys.tools.CircleImageView;
import com.galravex.ppys.common.URL;

import java.util.List;

public class IntroduceListAdapter extends BaseAdapter {

    class ViewHolder {
        CircleImageView imgHead;
        ImageView imgType;
        TextView tvName;
        TextView tvTime;
        TextView tvNum;

    }

    private Context context;
    private List<IntroduceBean> datalList;
    private ImageLoader loader;
    /**
     * A single options instance is shared by every row, and the default fan image is used for all
     * three placeholder cases.
     */
    DisplayImageOptions options;

    public IntroduceListAdapter(Context context, List<IntroduceBean> datalList) {
        this.context = context;
        this.datalList = datalList;
        loader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.img_fan_default)
                .showImageOnFail(R.drawable.img_fan_default)
                .showImageOnLoading(R.drawable.img_fan_default)
                .build();



    }

    @Override
    public int getCount() {
        return datalList.size();
    }

    @Override
    public Object getItem(int position) {
        return datalList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id, so ids are not stable when the list is cleared and
        // refilled.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are looked up only when a new row is inflated. Recycled rows get them back
        // from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_already_introduce_item, null, false);
            holder.imgHead = (CircleImageView) convertView.findViewById(R.id.img_already_introduce_head);
            holder.imgType = (ImageView) convertView.findViewById(R.id.img_introduce_auth_type);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_already_introduce_name);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_introduce_time);
            holder.tvNum = (TextView) convertView.findViewById(R.id.tv_introduce_care_method_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // An empty avatar leaves the URL as "", which the options map to the default image.
        String imgUrl = "";
        if (!StringUtil.isEmpty(datalList.get(position).getAvatar())) {

            String urlStr = datalList.get(position).getAvatar();
            if (urlStr.contains("://")) {
                imgUrl = urlStr;
            } else {
                // Avatar values without "://" are joined to the server base as they are.
                imgUrl = URL.baseIp + "pipi" + urlStr;

            }


        }

        loader.displayImage(imgUrl, holder.imgHead, options);
        holder.tvName.setText(datalList.get(position).getName());
        holder.tvNum.setText(datalList.get(position).getRecCount());

        // The creation time must have at least eight characters, or substring throws. Only the
        // first eight are shown.
        holder.tvTime.setText(datalList.get(position).getDoctorCreateTime().substring(0, 8));

        // Only the exact string "1" counts as certified. Any other value, including null, shows
        // the not-certified icon.
        if ("1".equals(datalList.get(position).getIsAuth())) {
            holder.imgType.setImageResource(R.drawable.icon_auth);
        } else {
            holder.imgType.setImageResource(R.drawable.icon_not_auth);
        }
        return convertView;
    }

}
