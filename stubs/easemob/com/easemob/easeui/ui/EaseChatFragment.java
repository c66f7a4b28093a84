/*
 * Stand-in for the EaseUI kit (com.easemob.easeui.*) as the app modified it: its screens sit on the
 * app frame (BaseActivity / BaseFragment). Only the members the app calls, overrides or reads, on
 * the ease_* layouts. Not the kit's code.
 */
package com.easemob.easeui.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.easeui.widget.EaseChatExtendMenu;
import com.easemob.easeui.widget.EaseChatInputMenu;
import com.easemob.easeui.widget.chatrow.EaseChatRow;
import com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.galravex.frame.global.BaseFragment;
import com.galravex.frame.libraries.annotation.view.ViewInject;
import com.galravex.ppys.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天界面（布局ease_fragment_chat）：参数userId、chatType，会话的消息列表和输入菜单。
 * 打开时会话标为已读；发出的消息先交给监听者设置扩展属性，发送成功后回调IMessageCallback；收到对方的消息时刷新列表。
 */
public class EaseChatFragment extends BaseFragment {
	/** 聊天界面的事件 */
	public interface EaseChatFragmentListener {
		void onSetMessageAttributes(EMMessage message);

		void onEnterToChatDetails();

		void onAvatarClick(String username);

		boolean onMessageBubbleClick(EMMessage message);

		void onMessageBubbleLongClick(EMMessage message);

		boolean onExtendMenuItemClick(int itemId, View view);

		EaseCustomChatRowProvider onSetCustomChatRowProvider();
	}

	protected Bundle fragmentArgs;
	protected int chatType;
	protected String toChatUsername;
	protected EMConversation conversation;

	@ViewInject(id = R.id.message_list)
	public ListView listView;
	@ViewInject(id = R.id.input_menu)
	protected EaseChatInputMenu inputMenu;

	protected EaseChatExtendMenu.EaseChatExtendMenuItemClickListener extendMenuItemClickListener;

	private EaseChatFragmentListener chatFragmentListener;
	private IMessageCallback callback;
	private EaseCustomChatRowProvider rowProvider;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private final MessageAdapter adapter = new MessageAdapter();

	private final EMChatManager.MessageListener messageListener = new EMChatManager.MessageListener() {
		@Override
		public void onMessage(final EMMessage message) {
			if (getActivity() != null && toChatUsername.equals(message.getFrom())) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						conversation.markAllMessagesAsRead();
						refreshSelectLast();
					}
				});
			}
		}
	};

	@Override
	public void onFragmentCreate() {
		setContentView(R.layout.ease_fragment_chat);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		fragmentArgs = getArguments();
		chatType = fragmentArgs.getInt("chatType", 1);
		toChatUsername = fragmentArgs.getString("userId");
		setUpView();
	}

	protected void setUpView() {
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		conversation.markAllMessagesAsRead();
		if (chatFragmentListener != null) {
			rowProvider = chatFragmentListener.onSetCustomChatRowProvider();
		}
		listView.setAdapter(adapter);
		refreshSelectLast();
		extendMenuItemClickListener = new EaseChatExtendMenu.EaseChatExtendMenuItemClickListener() {
			@Override
			public void onClick(int itemId, View view) {
				if (chatFragmentListener != null) {
					chatFragmentListener.onExtendMenuItemClick(itemId, view);
				}
			}
		};
		registerExtendMenuItem();
		inputMenu.init();
		inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
			@Override
			public void onSendMessage(String content) {
				sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
			}
		});
	}

	/** 注册扩展菜单项；套件自带的拍照、相册、位置要用到设备，这里没有 */
	protected void registerExtendMenuItem() {
	}

	public void setChatFragmentListener(EaseChatFragmentListener listener) {
		chatFragmentListener = listener;
	}

	/** 消息发送成功后的回调（在SDK的线程上） */
	public void setCallback(IMessageCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onFragmentResume() {
		EMChatManager.getInstance().registerEventListener(messageListener);
		refreshSelectLast();
	}

	@Override
	public void onPause() {
		super.onPause();
		EMChatManager.getInstance().unregisterEventListener(messageListener);
	}

	@Override
	public void onFragmentDestory() {
	}

	@Override
	public void onClick(View v) {
	}

	/** 返回：扩展菜单开着时只收起它 */
	public void onBackPressed() {
		if (inputMenu.onBackPressed()) {
			getActivity().finish();
			if (chatType == 3) {
				EMChatManager.getInstance().leaveChatRoom(toChatUsername);
			}
		}
	}

	protected void sendVideoMessage(String videoPath, String thumbPath, int videoLength) {
		// The kit sends a video message that carries the thumbnail and duration, but here
		// thumbPath and videoLength are ignored and the video goes out as a plain file body.
		sendFileMessage(EMMessage.Type.VIDEO, videoPath);
	}

	protected void sendFileByUri(Uri uri) {
		// The kit resolves content URIs through the content resolver, but here only uri.getPath()
		// is used, so a content URI usually fails the existence check.
		sendFileMessage(EMMessage.Type.FILE, uri.getPath());
	}

	private void sendFileMessage(EMMessage.Type type, String path) {
		if (path == null || !new File(path).exists()) {
			Toast.makeText(getActivity(), R.string.File_does_not_exist, Toast.LENGTH_SHORT).show();
			return;
		}
		EMMessage message = EMMessage.createSendMessage(type);
		message.addBody(new FileMessageBody(path, ""));
		message.setReceipt(toChatUsername);
		sendMessage(message);
	}

	/** 发送：先由监听者设置扩展属性，成功后回调callback，列表滚到最后 */
	protected void sendMessage(final EMMessage message) {
		if (chatFragmentListener != null) {
			chatFragmentListener.onSetMessageAttributes(message);
		}
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				if (callback != null) {
					callback.onSuccess(message);
				}
			}

			@Override
			public void onError(int code, String error) {
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		refreshSelectLast();
	}

	private void refreshSelectLast() {
		messages.clear();
		messages.addAll(conversation.getAllMessages());
		adapter.notifyDataSetChanged();
		listView.setSelection(messages.size() - 1);
	}

	/** 消息行：类型0为发出、1为收到，自定义行的类型排在其后 */
	private class MessageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public EMMessage getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2 + (rowProvider == null ? 0 : rowProvider.getCustomChatRowTypeCount());
		}

		@Override
		public int getItemViewType(int position) {
			EMMessage message = getItem(position);
			int custom = rowProvider == null ? 0 : rowProvider.getCustomChatRowType(message);
			return custom > 0 ? 1 + custom : message.direct == EMMessage.Direct.SEND ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EMMessage message = getItem(position);
			EaseChatRow row = (EaseChatRow) convertView;
			if (row == null && rowProvider != null) {
				row = rowProvider.getCustomChatRow(message, position, this);
			}
			if (row == null) {
				row = new EaseChatRow(getActivity(), message, position, this);
			}
			row.setUpView(message, chatFragmentListener);
			return row;
		}
	}
}
