/*
 * Tests the doctor–patient chat screen. Patient messages are injected with
 * ConsultTest.patientSays, the conversation is opened from MainActivity's consult list with
 * openChat, and outgoing messages are checked both in the message list and as the records the stub
 * server keeps under chatRecords. chatRecord copies a matching record while holding the store
 * lock, so assertions read a snapshot. clickExtendMenu opens the "+" grid and clicks an item by
 * its label. Every test logs in first because openChat needs MainActivity's conversation list.
 */
package com.galravex.ppys.consult;

import static com.galravex.ppys.consult.ConsultTest.patientSays;
import static com.galravex.ppys.consult.ConsultTest.rowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.galravex.ppys.AppTestCase;
import com.galravex.ppys.MainActivity;
import com.galravex.ppys.R;
import com.galravex.ppys.hospital.fastinput.MessageListActivity;
import com.galravex.stub.server.StubServer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** 与患者聊天 */
public class ChatTest extends AppTestCase {

	/** 在会话列表上点患者的会话，打开聊天界面 */
	static ActivityController<ChatActivity> openChat(MainActivity main, String patientId) {
		// rowOf returns -1 when the patient has no conversation yet, so patientSays must run
		// before openChat.
		ListView list = (ListView) main.findViewById(R.id.list);
		int row = rowOf(list, patientId);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		// The row click records a start intent, and setup() takes the new ChatActivity through
		// create, start and resume. The controller is returned so tests can later pause, stop or
		// destroy the screen.
		return Robolectric.buildActivity(ChatActivity.class, shadowOf(main).getNextStartedActivity()).setup();
	}

	/**
	 * Returns a copy, or null while the server has not stored the record yet; the waitUntil calls
	 * below repeat this lookup until it is non-null.
	 */
	static Map<String, Object> chatRecord(String pkId) {
		synchronized (StubServer.store()) {
			for (Map<String, Object> m : StubServer.store().<Map<String, Object>>list("chatRecords")) {
				if (pkId.equals(m.get("pkId"))) {
					return new LinkedHashMap<String, Object>(m);
				}
			}
		}
		return null;
	}

	/** 点扩展菜单（“+”）中名为name的一项 */
	static void clickExtendMenu(Activity chat, String name) {
		click(chat.findViewById(R.id.btn_more));
		GridView menu = (GridView) chat.findViewById(R.id.extend_menu);
		// Items are inflated from the grid's adapter instead of being found on screen, so matching
		// works without a layout pass; an unknown label ends in the AssertionError below.
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			View item = menu.getAdapter().getView(i, null, menu);
			if (name.equals(((TextView) item.findViewById(R.id.text)).getText().toString())) {
				click(item);
				return;
			}
		}
		throw new AssertionError("no menu item " + name);
	}

	@Test
	public void sendingTextShowsItAndSavesTheRecord() {
		MainActivity main = login("13800000001", "123456");
		patientSays("p203", "王五", "医生好");
		ActivityController<ChatActivity> screen = openChat(main, "p203");
		ChatActivity chat = screen.get();
		assertEquals("王五", ((TextView) chat.findViewById(R.id.chat_title)).getText().toString());
		ListView messages = (ListView) chat.findViewById(R.id.message_list);
		// Only the patient's one message so far.
		assertEquals(1, messages.getAdapter().getCount());

		type(chat, R.id.et_sendmessage, "请拍张照片给我看看");
		click(chat.findViewById(R.id.btn_send));
		// The sent message joins the list as soon as send is clicked, before the server has stored
		// anything.
		assertEquals(2, messages.getAdapter().getCount());
		EMMessage sent = (EMMessage) messages.getAdapter().getItem(1);
		assertEquals("王五", sent.getStringAttribute("nickName", null));
		// The time attribute must look like yyyy-MM-dd HH:mm:ss: four digits, then two-digit
		// fields.
		assertTrue(sent.getStringAttribute("time", "").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		// The input box is cleared after a send.
		assertEquals("", ((EditText) chat.findViewById(R.id.et_sendmessage)).getText().toString());

		// The record is saved in the background, hence the wait. Sender 1001 is the logged-in
		// doctor and the receiver is the patient's id.
		waitUntil(() -> chatRecord(sent.getMsgId()) != null);
		Map<String, Object> record = chatRecord(sent.getMsgId());
		assertEquals("1001", record.get("senderId"));
		assertEquals("p203", record.get("receiverId"));
		assertEquals("请拍张照片给我看看", record.get("sendContent"));

		// sent just before leaving: the send's confirmation reaches a closed screen, and is saved all the same
		type(chat, R.id.et_sendmessage, "好的");
		chat.findViewById(R.id.btn_send).performClick();
		// The conversation's last message is the one just sent; its id is captured before the
		// screen goes away.
		EMMessage last = EMChatManager.getInstance().getConversation("p203").getLastMessage();
		long end = System.currentTimeMillis() + 5000;
		// Spins for up to 5 s until the main looper has a task queued, namely the send's
		// confirmation. If none comes before the deadline, the loop simply ends and the wait below
		// decides the result.
		while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
			Thread.yield(); // until the confirmation is queued
		}
		// Destroying the screen now means the confirmation is handled after the screen has closed.
		screen.pause().stop().destroy();
		waitUntil(() -> chatRecord(last.getMsgId()) != null);
	}

	@Test
	public void leavingMarksThePatientsMessagesRead() {
		// Seeds an unread record from p101 to doctor 1001, with readStatus "0", before login so
		// the chat screen has something to mark read.
		Map<String, Object> unread = new LinkedHashMap<String, Object>();
		unread.put("pkId", "test-unread-p101");
		unread.put("senderId", "p101");
		unread.put("receiverId", "1001");
		unread.put("readStatus", "0");
		synchronized (StubServer.store()) {
			StubServer.store().<Map<String, Object>>list("chatRecords").add(unread);
		}
		MainActivity main = login("13800000001", "123456");
		patientSays("p101", "王小明", "医生您好");
		ActivityController<ChatActivity> chat = openChat(main, "p101");
		click(chat.get().findViewById(R.id.chat_back));
		chat.pause().stop();
		// Leaving through the back button and pausing the screen sends the read update, which
		// turns the stored record's readStatus into "1".
		waitUntil(() -> "1".equals(chatRecord("test-unread-p101").get("readStatus")));
	}

	@Test
	public void moreThanTenUnreadShowsLabelThatJumpsToThem() {
		MainActivity main = login("13800000001", "123456");
		patientSays("p204", "赵六", "第一条");
		ActivityController<ChatActivity> first = openChat(main, "p204");
		type(first.get(), R.id.et_sendmessage, "您好");
		click(first.get().findViewById(R.id.btn_send));
		first.pause().stop().destroy();
		// Eleven patient messages arrive after the screen was closed, which is more than the ten
		// the test name sets as the limit for the label.
		for (int i = 1; i <= 11; i++) {
			patientSays("p204", "赵六", "新消息" + i);
		}
		ChatActivity chat = openChat(main, "p204").get();
		TextView label = (TextView) chat.findViewById(R.id.unread_num_text);
		assertEquals(View.VISIBLE, label.getVisibility());
		assertEquals("11条新消息", label.getText().toString());
		// Opening the chat clears the SDK's unread count, even though the label still shows 11.
		assertEquals(0, EMChatManager.getInstance().getConversation("p204").getUnreadMsgCount());

		click(label);
		assertEquals(View.GONE, label.getVisibility());
		ListView messages = (ListView) chat.findViewById(R.id.message_list);
		// 1 patient message + 1 reply + 11 new ones = 13 rows.
		assertEquals(13, messages.getAdapter().getCount());
		// The jump puts the first of the eleven new messages on top: position 13 − 11 = 2.
		assertEquals(2, messages.getFirstVisiblePosition());
	}

	@Test
	public void messageArrivingInOpenChatShowsInTheList() {
		MainActivity main = login("13800000001", "123456");
		patientSays("p205", "孙七", "医生好");
		ChatActivity chat = openChat(main, "p205").get();
		patientSays("p205", "孙七", "药已经收到了");
		ListView messages = (ListView) chat.findViewById(R.id.message_list);
		// A message that arrives while the chat is open is appended at once and does not count as
		// unread.
		assertEquals(2, messages.getAdapter().getCount());
		View row = messages.getAdapter().getView(1, null, messages);
		assertEquals("药已经收到了", ((TextView) row.findViewById(R.id.tv_chatcontent)).getText().toString());
		assertEquals(0, EMChatManager.getInstance().getConversation("p205").getUnreadMsgCount());
	}

	@Test
	public void quickReplyLandsInTheInputBox() {
		MainActivity main = login("13800000001", "123456");
		patientSays("p206", "周八", "脸上长痘了");
		ChatActivity chat = openChat(main, "p206").get();
		clickExtendMenu(chat, "快速回复");
		Intent intent = shadowOf(chat).getNextStartedActivity();
		assertEquals(MessageListActivity.class.getName(), intent.getComponent().getClassName());
		// The CHAT=true extra is passed to MessageListActivity, and this test's pick then finishes
		// that screen with a result.
		assertTrue(intent.getBooleanExtra("CHAT", false));

		MessageListActivity replies = Robolectric.buildActivity(MessageListActivity.class, intent).setup().get();
		ListView list = (ListView) replies.findViewById(R.id.lv_message);
		waitUntil(() -> list.getAdapter().getCount() > 0);
		String reply = ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_content)).getText().toString();
		// A null view is enough: performItemClick still calls the listener with position 0.
		list.performItemClick(null, 0, 0);
		assertTrue(replies.isFinishing());
		// Robolectric does not deliver activity results by itself, so the result code and intent
		// are handed to the chat here.
		shadowOf(chat).receiveResult(intent, shadowOf(replies).getResultCode(), shadowOf(replies).getResultIntent());
		assertEquals(reply, ((EditText) chat.findViewById(R.id.et_sendmessage)).getText().toString());
	}
}
