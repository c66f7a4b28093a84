/*
 * Shows quick-input phrases, one row per MessageBean with only its content text. Item ids are
 * simply positions.
 */
package com.galravex.ppys.hospital.fastinput;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galravex.ppys.R;
import com.galravex.ppys.hospital.fastinput.bean.MessageBean;

import java.util.List;

/**
 * 快捷输入列表adapter
 */
public class MessageAdapter extends BaseAdapter {

	private Context context;
	private List<MessageBean> messageList;

	public MessageAdapter(Context context, List<MessageBean> messageList) {
		this.context = context;
		this.messageList = messageList;
	}

	@Override
	public int getCount() {
		// messageList must be non-null and is read live, so changes show after
		// notifyDataSetChanged.
		return messageList.size();
	}

	@Override
	public Object getItem(int position) {
		return messageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against the parent without attaching, so the row's layout params apply.
			// Recycled rows are reused, but tv_content is looked up again on every call.
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_message_item, parent, false);
		}
		TextView tvContent = (TextView) convertView.findViewById(R.id.tv_content);
		tvContent.setText(messageList.get(position).getMessageContent());
		return convertView;
	}
}
