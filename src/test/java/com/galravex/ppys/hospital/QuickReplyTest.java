/*
 * Tests the quick-reply list opened from the clinic tab and its edit screen: loading, adding,
 * editing, deleting, the no-data panel and an expired login. openList builds the list from the
 * Intent the tab row yields, loaded waits for the first load, and openEdit builds the edit screen
 * from the Intent the list started while only peeking at it. returnTo then takes that same Intent,
 * hands RESULT_OK back so the list reloads, and waits until the list matches the store.
 */
package com.galravex.ppys.hospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.galravex.ppys.AppTestCase;
import com.galravex.ppys.MainActivity;
import com.galravex.ppys.MyApplication;
import com.galravex.ppys.R;
import com.galravex.ppys.hospital.fastinput.EditMessageActivity;
import com.galravex.ppys.hospital.fastinput.MessageListActivity;
import com.galravex.ppys.hospital.fastinput.bean.MessageBean;
import com.galravex.ppys.login.LoginActivity;
import com.galravex.stub.server.StubServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class QuickReplyTest extends AppTestCase {

	/** The doctor's replies as the server stand-in keeps them. */
	static List<String> stored(String doctorId) {
		List<String> out = new ArrayList<String>();
		// Read under the store's lock, as count in HospitalTabTest does.
		synchronized (StubServer.store()) {
			for (Map<String, Object> m : StubServer.store().<Map<String, Object>>list("commonMessages")) {
				// The raw doctorId value is compared with equals, so only a String id equal to
				// doctorId matches.
				if (doctorId.equals(m.get("doctorId"))) {
					out.add((String) m.get("messageContent"));
				}
			}
		}
		return out;
	}

	static List<String> shown(MessageListActivity list) {
		ListView lv = (ListView) list.findViewById(R.id.lv_message);
		List<String> out = new ArrayList<String>();
		// Items are read in adapter order, so comparing with stored also checks that the order
		// matches the store's.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			out.add(((MessageBean) lv.getAdapter().getItem(i)).getMessageContent());
		}
		return out;
	}

	/** Logs in, taps the tab's quick-reply row and returns the list it opens. */
	static MessageListActivity openList(String mobile) {
		MainActivity main = HospitalTabTest.openTab(mobile);
		// The Intent the tab row yields is used to build the list, since a started screen is not
		// run on its own here.
		return Robolectric.buildActivity(MessageListActivity.class,
				HospitalTabTest.row(main, R.id.tv_hospital_fast_input)).setup().get();
	}

	/** The list after its first load. */
	static MessageListActivity loaded(MessageListActivity list) {
		// mLoadView is expected to be hidden once the first load has finished.
		waitUntil(() -> !list.mLoadView.isShown());
		return list;
	}

	/** Runs an edit screen the list started, then hands its result back to the list. */
	static EditMessageActivity openEdit(MessageListActivity list) {
		// Peeking leaves the Intent queued, so returnTo can later take it as the request whose
		// result it delivers.
		Intent intent = shadowOf(list).peekNextStartedActivityForResult().intent;
		assertEquals(EditMessageActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(EditMessageActivity.class, intent).setup().get();
	}

	static void returnTo(MessageListActivity list, EditMessageActivity edit) {
		waitUntil(edit::isFinishing);
		// The edit screen must finish with RESULT_OK; the list then receives its own OK with no
		// data.
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		// The wait compares with user 1001's replies, so returnTo only suits lists opened for the
		// account 13800000001.
		waitUntil(() -> shown(list).equals(stored("1001")));
	}

	static void clickItem(MessageListActivity list, String content) {
		ListView lv = (ListView) list.findViewById(R.id.lv_message);
		// indexOf gives -1 for text that is not shown, so the reply must already be in the list.
		int i = shown(list).indexOf(content);
		// A fresh item view is built, and its position is passed as both the position and the row
		// id.
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
	}

	@Test
	public void doctorSeesRepliesAndAddsOne() {
		MessageListActivity list = loaded(openList("13800000001"));
		assertEquals("快捷输入管理", ((android.widget.TextView) list.findViewById(R.id.tv_public_title)).getText().toString());
		assertTrue(shown(list).size() > 0);
		assertEquals(stored("1001"), shown(list));
		// The title's right icon starts the add screen; saving it empty is refused by a toast and
		// the screen stays open.
		click(list.findViewById(R.id.iv_public_title_right));
		EditMessageActivity edit = openEdit(list);
		click(edit.findViewById(R.id.tv_save_message));
		assertEquals("请输入您要添加的信息！", ShadowToast.getTextOfLatestToast());
		assertTrue(!edit.isFinishing());
		type(edit, R.id.edt_add_message, "明天上午出诊。");
		click(edit.findViewById(R.id.tv_save_message));
		returnTo(list, edit);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		assertTrue(shown(list).contains("明天上午出诊。"));
	}

	@Test
	public void editRefusesUnchangedTextThenSaves() {
		MessageListActivity list = loaded(openList("13800000001"));
		String first = shown(list).get(0);
		clickItem(list, first);
		EditMessageActivity edit = openEdit(list);
		// Saving the text the reply started with is refused, and only changed text reaches the
		// store.
		click(edit.findViewById(R.id.tv_save_message));
		assertEquals("您未做任何修改！", ShadowToast.getTextOfLatestToast());
		type(edit, R.id.edt_add_message, first + "（改）");
		click(edit.findViewById(R.id.tv_save_message));
		returnTo(list, edit);
		assertTrue(stored("1001").contains(first + "（改）"));
	}

	@Test
	public void deleteAfterTheDialog() {
		// Map.of gives a map that cannot be modified, so the entry is copied into a LinkedHashMap
		// before it joins the store.
		StubServer.store().list("commonMessages").add(new java.util.LinkedHashMap<String, Object>(
				Map.of("messageId", "900", "doctorId", "1001", "messageContent", "待删除")));
		MessageListActivity list = loaded(openList("13800000001"));
		clickItem(list, "待删除");
		EditMessageActivity edit = openEdit(list);
		click(edit.findViewById(R.id.iv_public_title_right));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("确定删除此消息？",
				((android.widget.TextView) dialog.findViewById(R.id.public_dialog_content)).getText().toString());
		// Opening the dialog deletes nothing; the reply goes only after the left button confirms.
		assertTrue(stored("1001").contains("待删除"));
		click(dialog.findViewById(R.id.public_dialog_left_bt));
		returnTo(list, edit);
		assertTrue(!shown(list).contains("待删除"));
	}

	@Test
	public void noDataPanelAfterTheLastDeleteTakesTheTaps() {
		StubServer.store().addDoctor("郑立", "13700000007", "e14fcd72fc01736928c70c08a0328de5");
		// The new doctor's id comes from the store, so the reply belongs to this account.
		StubServer.store().list("commonMessages").add(new java.util.LinkedHashMap<String, Object>(
				Map.of("messageId", "901", "doctorId", StubServer.store().userByMobile("13700000007").get("doctorId"),
						"messageContent", "唯一一条")));
		MessageListActivity list = loaded(openList("13700000007"));
		ListView lv = (ListView) list.findViewById(R.id.lv_message);
		clickItem(list, "唯一一条");
		EditMessageActivity edit = openEdit(list);
		click(edit.findViewById(R.id.iv_public_title_right));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.public_dialog_left_bt));
		// returnTo is not used here because it compares with user 1001's replies, so the result is
		// handed back by hand.
		waitUntil(edit::isFinishing);
		shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		// After the last reply is deleted, the list reloads empty and shows the no-data panel.
		waitUntil(() -> list.findViewById(R.id.common_ll_no_data).isShown());
		// Emptied so that a request left from the edit flow cannot be taken for one the tap
		// started.
		while (shadowOf(list).getNextStartedActivityForResult() != null) {
			// only what the tap starts is left to see
		}
		// The tap lands on the list's first child while the no-data panel is shown, and no edit
		// screen may be requested.
		tap(lv.getChildAt(0));
		assertNull(shadowOf(list).peekNextStartedActivityForResult());
	}

	@Test
	public void emptyListShowsNoDataView() {
		StubServer.store().addDoctor("周医生", "13700000005", "e14fcd72fc01736928c70c08a0328de5");
		MessageListActivity list = loaded(openList("13700000005"));
		// A doctor with no replies gets the no-data panel, its image and the common no-data text.
		assertEquals(View.VISIBLE, list.findViewById(R.id.common_ll_no_data).getVisibility());
		assertEquals(View.VISIBLE, list.findViewById(R.id.common_img_load_data_failed).getVisibility());
		assertEquals(list.getString(R.string.common_no_data),
				((android.widget.TextView) list.findViewById(R.id.common_tv_no_data_remind)).getText().toString());
	}

	@Test
	public void expiredTokenReturnsToLogin() {
		StubServer.store().addDoctor("吴医生", "13700000006", "e14fcd72fc01736928c70c08a0328de5");
		MainActivity main = HospitalTabTest.openTab("13700000006");
		// Dropping the token after login makes the list's first request fail as an expired login.
		StubServer.store().dropToken(MyApplication.getUserBean().getDoctorId());
		MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class,
				HospitalTabTest.row(main, R.id.tv_hospital_fast_input)).setup().get();
		// The list closes itself, starts the login screen and clears the app's user bean.
		waitUntil(list::isFinishing);
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), nextStarted(list).getComponent().getClassName());
		assertNull(MyApplication.getUserBean());
	}
}
