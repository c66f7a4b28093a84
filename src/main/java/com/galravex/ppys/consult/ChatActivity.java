/*
 * Hosts one chat conversation by embedding ChatFragment and passing it the launching intent's
 * extras: userId, TITLE_NAME, AVATAR, UNREAD and chatType. When there are more than ten unread
 * messages it shows a banner. A scroll listener hides the banner once the list has been scrolled
 * up far enough to reveal the first unread row, and tapping the banner jumps there directly. When
 * the screen stops, it reports the conversation to the chat server so the messages can be marked.
 * The last created instance is kept in a static field until it is destroyed.
 */
package com.galravex.ppys.consult;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.easeui.ui.EaseBaseActivity;
import com.easemob.easeui.ui.EaseChatFragment;
import com.galravex.frame.global.BaseNetLogic;
import com.galravex.frame.libraries.annotation.view.ViewInject;
import com.galravex.frame.libraries.http.AjaxParams;
import com.galravex.frame.tools.system.StringUtil;
import com.galravex.ppys.MyApplication;
import com.galravex.ppys.R;
import com.galravex.ppys.common.PPBaseBean;
import com.galravex.ppys.common.URL;

/**
 * 聊天主界面
 * 
 */
public class ChatActivity extends EaseBaseActivity {
	/** 聊天消息界面 */
	private EaseChatFragment chatFragment;
	/** 聊天对象账号 */
	String toChatUsername;

	/**
	 * Set in onCreate and cleared in onDestroy, so it is null whenever no chat screen is alive.
	 */
	public static ChatActivity activityInstance;

	/**
	 * The click attribute routes taps on both the back label and the unread banner to onClick.
	 */
	@ViewInject(click = "onClick", id = R.id.chat_back)
	private TextView backTV;

	@ViewInject(click = "onClick", id = R.id.unread_num_text)
	private TextView unreadNumTextView;

	@ViewInject(id = R.id.chat_title)
	private TextView titleTV;

	// 标题名称，如果是单聊就是聊天者的名字
	public String titleName;

	/**
	 * True until the first scroll callback with a non-empty list, which records the starting
	 * position.
	 */
	private boolean isFirst = true;

	/**
	 * First visible row index captured at that first callback, used as the reference point for
	 * measuring how far the user has scrolled.
	 */
	private int firstPosition;
	
	protected int chatType;
	
	/**
	 * Number of unread messages passed in as UNREAD; it sets both the banner text and the row to
	 * jump to.
	 */
	private int unReadNum;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_activity);
		activityInstance = this;
		// Requires the launching intent to carry extras; getExtras() would return null and this
		// dereference would throw.
		toChatUsername = getIntent().getExtras().getString("userId");
		titleName = getIntent().getExtras().getString("TITLE_NAME");
		if (StringUtil.isEmpty(titleName)) {
			titleName = "";
		}

		// getInt returns 0 when UNREAD is absent, which keeps the banner hidden.
		unReadNum = getIntent().getExtras().getInt("UNREAD");

		// The banner appears only above ten, for example 12 unread shows "12条新消息"; ten or fewer
		// keeps it gone.
		if (unReadNum > 10) {
			unreadNumTextView.setText(unReadNum + "条新消息");
			unreadNumTextView.setVisibility(View.VISIBLE);
		} else {
			unreadNumTextView.setVisibility(View.GONE);
		}
		setHeadViewVisible(false);
		titleTV.setText("" + titleName);
		chatFragment = new ChatFragment();
		// The fragment gets the same extras, and its setUpView reads TITLE_NAME and AVATAR from
		// them.
		chatFragment.setArguments(getIntent().getExtras());
		// Defaults to 1 when missing; the value 3 is treated as a chat room in onClick.
		chatType = getIntent().getIntExtra("chatType", 1);
		getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Installed in onResume because listView belongs to the fragment added in onCreate; each
		// resume replaces the previous listener.
		chatFragment.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Callbacks made while the list is still empty are ignored, so the reference
				// position is never taken from an unloaded list.
				if (totalItemCount != 0) {
					if (isFirst) {
						firstPosition = firstVisibleItem;
						isFirst = false;
					}
					// Hides the banner once the list has moved up by unReadNum minus the visible
					// rows. For example, with 15 unread, 5 visible and a starting position of 40,
					// it hides when the first visible row reaches 30, since 15 - 5 equals 40 - 30.
					if (unReadNum - visibleItemCount == firstPosition - firstVisibleItem) {
						if (unreadNumTextView.getVisibility() == View.VISIBLE) {

							unreadNumTextView.setAnimation(AnimationUtils.makeOutAnimation(ChatActivity.this, true));
							unreadNumTextView.setVisibility(View.GONE);
						}
					}
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activityInstance = null;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Posted to the main looper of the application context, so the request is built on the UI
		// thread even though the activity is stopping.
		Handler handler = new Handler(MyApplication.context.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				// All three callbacks are empty, so the outcome of the status update is neither
				// shown nor retried.
				BaseNetLogic logic = new BaseNetLogic(MyApplication.context, URL.baseIpWx + "wx/chat/updateMsgStatus",
						PPBaseBean.class) {
					@Override
					public void onLogicStart() {
					}

					@Override
					public void onLogicSuccess(Object t) {
					}

					@Override
					public void onLogicFailure(String msg) {
					}
				};
				AjaxParams params = new AjaxParams();
				// The logged-in doctor is the receiver and the chat partner is the sender, which
				// identifies the incoming messages of this conversation.
				params.put("receiverId", MyApplication.getUserBean().doctorId);
				params.put("senderId", toChatUsername);
				logic.execLogic(params);
			}
		});

	}

	@Override
	protected void onNewIntent(Intent intent) {
		// make sure only one chat activity is opened
		String username = intent.getStringExtra("userId");
		// Reuses this screen for the same partner; for any other userId, including a missing one,
		// it closes and relaunches so only one chat screen is open.
		if (toChatUsername.equals(username)) {
			super.onNewIntent(intent);
		} else {
			finish();
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == backTV) {
			finish();
			// 聊天室
			if (chatType == 3) {
				EMChatManager.getInstance().leaveChatRoom(toChatUsername);
			}
		} else if (v.getId() == R.id.unread_num_text) {
			EMChatManager.getInstance().getUnreadMsgsCount();
			unreadNumTextView.setAnimation(AnimationUtils.makeOutAnimation(this, true));
			unreadNumTextView.setVisibility(View.GONE);
			try {
				// Selects the row where the unread block starts, for example 50 rows with 12
				// unread gives position 38; any exception from the position is swallowed.
				chatFragment.listView.setSelection(chatFragment.listView.getCount() - unReadNum);
			} catch (Exception e) {
			}
		}

	}

	@Override
	public void onBackPressed() {
		// Delegates entirely to the fragment without calling super, so the fragment decides
		// whether the screen closes.
		chatFragment.onBackPressed();
	}

	/*
	 * 获取听者的账号
	 */
	public String getToChatUsername() {
		return toChatUsername;
	}
}
