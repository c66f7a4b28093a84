/*
 * Stand-in for the EaseUI kit (com.easemob.easeui.*) as the app modified it: its screens sit on the
 * app frame (BaseActivity / BaseFragment). Only the members the app calls, overrides or reads, on
 * the ease_* layouts. Not the kit's code.
 */
package com.easemob.easeui.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.widget.EaseConversationList;
import com.galravex.frame.global.BaseFragment;
import com.galravex.frame.libraries.annotation.view.ViewInject;
import com.galravex.ppys.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** 会话列表界面（布局ease_fragment_conversation_list，由子类设置）：收到消息或回到界面时刷新。 */
public abstract class EaseConversationListFragment extends BaseFragment {
	@ViewInject(id = R.id.list)
	protected EaseConversationList conversationListView;
	@ViewInject(id = R.id.fl_error_item)
	protected FrameLayout errorItemContainer;

	protected List<EMConversation> conversationList = new ArrayList<EMConversation>();

	private final EMChatManager.MessageListener messageListener = new EMChatManager.MessageListener() {
		@Override
		public void onMessage(EMMessage message) {
			if (getActivity() != null) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refresh();
					}
				});
			}
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		setUpView();
	}

	protected void initView() {
	}

	protected void setUpView() {
		conversationList.addAll(loadConversationList());
		conversationListView.init(conversationList);
	}

	@Override
	public void onResume() {
		super.onResume();
		EMChatManager.getInstance().registerEventListener(messageListener);
		refresh();
	}

	@Override
	public void onPause() {
		super.onPause();
		EMChatManager.getInstance().unregisterEventListener(messageListener);
	}

	/** 与聊天服务断开：显示错误提示条 */
	protected void onConnectionDisconnected() {
		errorItemContainer.setVisibility(View.VISIBLE);
	}

	/** 重新读取会话 */
	public void refresh() {
		conversationList.clear();
		conversationList.addAll(loadConversationList());
		conversationListView.refresh();
	}

	/** 当前账号的会话，最近有消息的在前 */
	private List<EMConversation> loadConversationList() {
		List<EMConversation> list = EMChatManager.getInstance().getAllConversations();
		Collections.sort(list, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation a, EMConversation b) {
				return Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime());
			}
		});
		return list;
	}
}
