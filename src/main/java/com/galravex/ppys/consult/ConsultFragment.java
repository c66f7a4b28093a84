/*
 * Shows the chat conversation list without its header and wires two list gestures. A tap reads the
 * nickname and avatar attributes from the conversation's last message and opens ChatActivity with
 * them, unless the conversation belongs to the logged-in user. A long press asks for confirmation,
 * then deletes the whole conversation and refreshes the list and the host's unread badge.
 */
package com.galravex.ppys.consult;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.ui.EaseConversationListFragment;
import com.easemob.exceptions.EaseMobException;
import com.galravex.frame.ui.view.dialog.PublicDialog;
import com.galravex.ppys.MainActivity;
import com.galravex.ppys.R;

/**
 * “问诊”界面
 */
public class ConsultFragment extends EaseConversationListFragment {
	@Override
	public void onFragmentCreate() {
		setContentView(R.layout.ease_fragment_conversation_list);
		
		setHeadViewVisible(false);
	}

	@Override
	public void onFragmentResume() {

	}

	@Override
	public void onFragmentDestory() {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void initView() {
		super.initView();
	}

	@Override
	protected void setUpView() {
		// The superclass sets up conversationListView first, so the item listeners below must be
		// set after this call.
		super.setUpView();
		registerForContextMenu(conversationListView);
		conversationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EMConversation conversation = conversationListView.getItem(position);
				String username = conversation.getUserName();
				String titleName =  "";
				String avatar =  "";
				// If the nickName attribute is missing, the exception skips the avatar read too,
				// so both values stay empty and the chat still opens with a blank title and
				// avatar.
				try {
					EMMessage msg = conversation.getLastMessage();
					titleName = msg.getStringAttribute("nickName");
					avatar = msg.getStringAttribute("avatar");
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
				
				// A conversation whose user name equals the current user only shows a toast and
				// opens nothing.
				if (username.equals(EMChatManager.getInstance().getCurrentUser())) {
					Toast.makeText(getActivity(), R.string.Cant_chat_with_yourself, Toast.LENGTH_SHORT).show();
				} else {
					// 进入聊天页面
					Intent intent = new Intent(getActivity(), ChatActivity.class);
					// Only group conversations get a chatType extra: 3 for chat rooms and 2
					// otherwise; one-to-one chats carry none.
					if (conversation.isGroup()) {
						if (conversation.getType() == EMConversation.EMConversationType.ChatRoom) {
							// 聊天室
							intent.putExtra("chatType", 3);
						} else {
							// 群聊
							intent.putExtra("chatType", 2);
						}

					}
					intent.putExtra("userId", username);
					intent.putExtra("TITLE_NAME", titleName);
					intent.putExtra("AVATAR", avatar);
					intent.putExtra("UNREAD", conversation.getUnreadMsgCount());
					startActivity(intent);
				}

			}
		});
		conversationListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				final EMConversation conversation = conversationListView.getItem(position);
				final String username = conversation.getUserName();
				String titleName =  "";
				try {
					titleName =  conversation.getLastMessage().getStringAttribute("nickName");
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
				final PublicDialog dialog = new PublicDialog(getActivity());
				dialog.setTitle("删除提示");
				dialog.setContent("确定删除"+titleName+"的聊天记录？");
				// Only the left button is wired. It deletes by user name, reloads the list and
				// asks the host to recount unread messages, and the cast requires the host to be
				// MainActivity.
				dialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
					@Override
					public void onClick(View v) {
						EMChatManager.getInstance().deleteConversation(username);
						refresh();
						((MainActivity) getActivity()).updateUnreadLabel();
					}
				});
				dialog.showDialog();
				return true;
			}
		});
	}

	@Override
	protected void onConnectionDisconnected() {
		super.onConnectionDisconnected();
		
	}

}
