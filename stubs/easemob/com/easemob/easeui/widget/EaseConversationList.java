/*
 * Stand-in for the EaseUI kit (com.easemob.easeui.*) as the app modified it: its screens sit on the
 * app frame (BaseActivity / BaseFragment). Only the members the app calls, overrides or reads, on
 * the ease_* layouts. Not the kit's code.
 */
package com.easemob.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.widget.chatrow.EaseChatRow;
import com.galravex.ppys.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 会话列表：每行为聊天对象的头像和名字（取自最后一条消息的avatar、nickName属性，没有时为默认头像和账号）、
 * 最后一条消息、时间和未读数。
 */
public class EaseConversationList extends ListView {
	private List<EMConversation> conversations;
	private final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return conversations == null ? 0 : conversations.size();
		}

		@Override
		public EMConversation getItem(int position) {
			return conversations.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView != null ? convertView : inflate(getContext(), R.layout.ease_row_chat_history, null);
			EMConversation conversation = getItem(position);
			EMMessage last = conversation.getLastMessage();
			String avatar = last.getStringAttribute("avatar", "");
			ImageView avatarView = (ImageView) view.findViewById(R.id.avatar);
			if (avatar.length() > 0) {
				ImageLoader.getInstance().displayImage(avatar, avatarView);
			} else {
				avatarView.setImageResource(R.drawable.ease_default_avatar);
			}
			((TextView) view.findViewById(R.id.name)).setText(last.getStringAttribute("nickName", conversation.getUserName()));
			((TextView) view.findViewById(R.id.message)).setText(EaseChatRow.digest(last));
			((TextView) view.findViewById(R.id.time)).setText(new SimpleDateFormat("MM-dd HH:mm").format(new Date(last.getMsgTime())));
			TextView unread = (TextView) view.findViewById(R.id.unread_msg_number);
			unread.setText(String.valueOf(conversation.getUnreadMsgCount()));
			unread.setVisibility(conversation.getUnreadMsgCount() > 0 ? VISIBLE : INVISIBLE);
			return view;
		}
	};

	public EaseConversationList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(List<EMConversation> conversationList) {
		conversations = conversationList;
		setAdapter(adapter);
	}

	public EMConversation getItem(int position) {
		return (EMConversation) adapter.getItem(position);
	}

	public void refresh() {
		adapter.notifyDataSetChanged();
	}
}
