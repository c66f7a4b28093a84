/*
 * Tests the consult tab's conversation list and holds helpers the other chat tests share.
 * patientSays fakes a text message pushed from a patient through the chat SDK, then idles the main
 * looper so the list and the tab label update before the caller asserts. rowOf finds a
 * conversation's adapter position by user name and returns -1 when there is none. The tests check
 * a row's name, last text and unread count, the extras that open ChatActivity, and deletion by
 * long press after a confirmation dialog.
 */
package com.galravex.ppys.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.galravex.ppys.AppTestCase;
import com.galravex.ppys.MainActivity;
import com.galravex.ppys.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** 问诊标签：会话列表 */
public class ConsultTest extends AppTestCase {

	/** 患者patientId发来一条文字消息（聊天服务推送） */
	public static void patientSays(String patientId, String nickName, String text) {
		EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		message.setFrom(patientId);
		message.addBody(new TextMessageBody(text));
		message.setAttribute("nickName", nickName);
		message.setAttribute("avatar", "");
		// Going through receiveMessage makes the SDK treat this as an incoming message, so unread
		// counts and listeners behave as they do for a real push.
		EMChatManager.getInstance().receiveMessage(message);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 会话列表中聊天对象为patientId的位置 */
	static int rowOf(ListView list, String patientId) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each adapter item is an EMConversation whose user name is the sender id given to
			// patientSays.
			if (((com.easemob.chat.EMConversation) list.getAdapter().getItem(i)).getUserName().equals(patientId)) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void arrivingMessageListsConversationAndTapOpensChat() {
		MainActivity main = login("13800000001", "123456");
		patientSays("p201", "张三", "医生您好");
		patientSays("p201", "张三", "在吗");
		ListView list = (ListView) main.findViewById(R.id.list);
		int row = rowOf(list, "p201");
		View rowView = list.getAdapter().getView(row, null, list);
		assertEquals("张三", ((TextView) rowView.findViewById(R.id.name)).getText().toString());
		assertEquals("在吗", ((TextView) rowView.findViewById(R.id.message)).getText().toString());
		// Two messages from one patient make a single row that shows the newer text and an unread
		// count of 2.
		assertEquals("2", ((TextView) rowView.findViewById(R.id.unread_msg_number)).getText().toString());

		list.performItemClick(rowView, row, row);
		Intent intent = nextStarted(main);
		assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("p201", intent.getStringExtra("userId"));
		assertEquals("张三", intent.getStringExtra("TITLE_NAME"));
		// The UNREAD extra carries the row's unread count into the chat screen; the -1 default
		// exposes a missing extra.
		assertEquals(2, intent.getIntExtra("UNREAD", -1));
	}

	@Test
	public void longPressDeletesConversationAndUpdatesLabel() {
		MainActivity main = login("13800000001", "123456");
		patientSays("p202", "李四", "谢谢医生");
		TextView tab = (TextView) main.findViewById(R.id.rb_consult);
		// n in 问诊(n) is the SDK's total unread count, which includes conversations left by other
		// tests, so it is read rather than hard-coded.
		int unread = EMChatManager.getInstance().getUnreadMsgsCount();
		assertEquals("问诊(" + unread + ")", tab.getText().toString());
		ListView list = (ListView) main.findViewById(R.id.list);
		int row = rowOf(list, "p202");
		// Calls the long-click listener directly with a null view; only the position matters.
		list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("确定删除李四的聊天记录？",
				((TextView) dialog.findViewById(R.id.public_dialog_content)).getText().toString());
		// The left dialog button confirms the deletion.
		click(dialog.findViewById(R.id.public_dialog_left_bt));
		assertEquals(-1, rowOf(list, "p202"));
		// Deleting the conversation removes its unread message, so the label no longer shows the
		// old total.
		assertFalse(tab.getText().toString().equals("问诊(" + unread + ")"));
	}
}
