/*
 * Stand-in for the EaseUI kit (com.easemob.easeui.*) as the app modified it: its screens sit on the
 * app frame (BaseActivity / BaseFragment). Only the members the app calls, overrides or reads, on
 * the ease_* layouts. Not the kit's code.
 */
package com.easemob.easeui.widget.chatrow;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.ui.EaseChatFragment;
import com.galravex.ppys.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/** 消息列表的一行：发出的靠右、收到的靠左，时间和消息气泡。 */
public class EaseChatRow extends LinearLayout {
	private final TextView timeStamp;
	private final TextView contentView;
	private final View bubbleLayout;

	public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
		super(context);
		inflate(context, message.direct == EMMessage.Direct.SEND ? R.layout.ease_row_sent_message
				: R.layout.ease_row_received_message, this);
		timeStamp = (TextView) findViewById(R.id.timestamp);
		contentView = (TextView) findViewById(R.id.tv_chatcontent);
		bubbleLayout = findViewById(R.id.bubble);
	}

	/** 消息的文字：文字消息为其内容，其他为“[图片]”等 */
	public static String digest(EMMessage message) {
		return message.getType() == EMMessage.Type.TXT ? ((TextMessageBody) message.getBody()).getMessage()
				: new String[] { "", "[图片]", "[语音]", "[视频]", "[文件]" }[message.getType().ordinal()];
	}

	/** 填入消息；点击、长按气泡交给listener */
	public void setUpView(final EMMessage message, final EaseChatFragment.EaseChatFragmentListener listener) {
		timeStamp.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(message.getMsgTime())));
		contentView.setText(digest(message));
		bubbleLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onMessageBubbleClick(message);
				}
			}
		});
		bubbleLayout.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (listener != null) {
					listener.onMessageBubbleLongClick(message);
				}
				return true;
			}
		});
	}
}
