/*
 * Tests the fans tab and the screens it leads to. Helpers switch MainActivity's tab by clicking
 * its radio button and return the one visible child of the home container. rows unwraps the
 * XListView's HeaderViewListAdapter so counts and positions skip the pull header, and names lists
 * each FanBean's nickname in display order. Tests add fans to the stub store under its lock and
 * remove them in finally blocks, and pull fakes a drag from the top to reload. Other tests cover
 * the fan detail screen, its chat and orders buttons, and the fan's treatment orders.
 */
package com.galravex.ppys.fans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galravex.frame.ui.view.listview.XListView;
import com.galravex.ppys.AppTestCase;
import com.galravex.ppys.MainActivity;
import com.galravex.ppys.R;
import com.galravex.ppys.consult.ChatActivity;
import com.galravex.ppys.fans.bean.FanBean;
import com.galravex.ppys.login.LoginActivity;
import com.galravex.stub.server.StubServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FansTest extends AppTestCase {

	/** The root view of the tab MainActivity shows now. */
	public static View shownTab(MainActivity main) {
		// Only the current tab's root is VISIBLE among the container's children; the first visible
		// one is returned, or an AssertionError is thrown when none is.
		ViewGroup container = (ViewGroup) main.findViewById(R.id.frame_home_container);
		for (int i = 0; i < container.getChildCount(); i++) {
			if (container.getChildAt(i).getVisibility() == View.VISIBLE) {
				return container.getChildAt(i);
			}
		}
		throw new AssertionError("no tab shown");
	}

	public static View openTab(MainActivity main, int radioId) {
		click(main.findViewById(radioId));
		return shownTab(main);
	}

	public static BaseAdapter rows(ListView lv) {
		// The wrapped adapter holds only the data rows, so index 0 here is the first fan, while
		// positions on the list itself count the header.
		return (BaseAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	static List<String> names(ListView lv) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rows(lv).getCount(); i++) {
			// A FanBean is cast from each item, so a list with other item types would fail here.
			names.add(((FanBean) rows(lv).getItem(i)).nickName);
		}
		return names;
	}

	/** The doctor's fans tab once its list has {@code count} rows. */
	static XListView fansList(MainActivity main, int count) {
		XListView lv = (XListView) openTab(main, R.id.rb_fans).findViewById(R.id.fans_lv_fans);
		// Waits for the exact count because the tab's list loads from the server after the tab is
		// shown.
		waitUntil(() -> rows(lv).getCount() == count);
		return lv;
	}

	/** Drags the list down from its top and lets go, as a pull to refresh. */
	static void pull(ListView lv) {
		lv.scrollListBy(-10000); // back to the top
		// Touch events go through dispatchTouchEvent, so they use the list's normal touch path:
		// down at y=10, a move to 400, then up. Idling the main looper afterwards runs the refresh
		// the release starts.
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 400, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 400, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Map<String, Object> fan(String doctorId, String patientId, String nickName) {
		Map<String, Object> f = new LinkedHashMap<String, Object>();
		f.put("doctorId", doctorId);
		f.put("patientId", patientId);
		f.put("nickName", nickName);
		f.put("gender", "1");
		f.put("addDate", "2024-01-01");
		return f;
	}

	@Test
	public void fansTabListsTheFansByPinyinUnderLetters() {
		MainActivity main = login("13800000001", "123456");
		XListView lv = fansList(main, 8);
		// Fans are sorted by the pinyin of their names, Latin names fall in among them, and a name
		// starting with a digit comes last.
		assertEquals(List.of("Anna", "陈静", "李娜", "刘洋", "王小明", "张伟", "赵敏", "8号用户"), names(lv));
		// Index 2 is the first name under L, so its catalog letter shows. Index 3 shares the
		// letter and hides it.
		View first = rows(lv).getView(2, null, lv);
		assertEquals("L", ((TextView) first.findViewById(R.id.fans_item_tv_catalog)).getText().toString());
		assertEquals("女", ((TextView) first.findViewById(R.id.fan_item_tv_gender)).getText().toString());
		View second = rows(lv).getView(3, null, lv);
		assertEquals(View.GONE, second.findViewById(R.id.fans_item_tv_catalog).getVisibility());
		View other = rows(lv).getView(7, null, lv);
		assertEquals("#", ((TextView) other.findViewById(R.id.fans_item_tv_catalog)).getText().toString());
		// The last fan's section is #, and its gender view is INVISIBLE, keeping its space, rather
		// than GONE.
		assertEquals(View.INVISIBLE, other.findViewById(R.id.fan_item_tv_gender).getVisibility());
		View wang = rows(lv).getView(4, null, lv);
		assertEquals("483.00", ((TextView) wang.findViewById(R.id.fan_item_tv_treatment_package)).getText().toString());
	}

	@Test
	public void sideBarJumpsToTheLettersFirstFan() {
		MainActivity main = login("13800000001", "123456");
		XListView lv = fansList(main, 8);
		View sideBar = shownTab(main).findViewById(R.id.sidrbar);
		// The side bar is treated as 27 equal letter slots. The touch lands in the middle of slot
		// 22 (zero-based), at height × 22.5 / 27, which the dialog text then confirms.
		float y = sideBar.getHeight() * (22 + 0.5f) / 27; // "W"
		long t = SystemClock.uptimeMillis();
		sideBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		assertEquals("W", ((TextView) shownTab(main).findViewById(R.id.dialog)).getText().toString());
		// 100 ms of looper time lets the list scroll to the letter's first fan.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("王小明", ((FanBean) lv.getItemAtPosition(lv.getFirstVisiblePosition())).nickName);
	}

	@Test
	public void searchFiltersByNameOrPinyin() {
		MainActivity main = login("13800000001", "123456");
		XListView lv = fansList(main, 8);
		View tab = shownTab(main);
		EditText search = (EditText) tab.findViewById(R.id.filter_edit);
		// Upper-case LI still matches the two fans whose pinyin starts li and liu.
		search.setText("LI");
		assertEquals(List.of("李娜", "刘洋"), names(lv));
		search.setText("赵");
		assertEquals(List.of("赵敏"), names(lv));
		// When nothing matches, the list is hidden and fans_tv_no_data shows; clearing the text
		// brings back all 8 fans.
		search.setText("xyz");
		assertEquals(View.VISIBLE, tab.findViewById(R.id.fans_tv_no_data).getVisibility());
		assertEquals(View.GONE, lv.getVisibility());
		search.setText("");
		assertEquals(8, names(lv).size());
		assertEquals(View.VISIBLE, lv.getVisibility());
	}

	@Test
	public void pullToRefreshReloadsAndADeadSessionGoesBackToLogin() {
		MainActivity main = login("13800000001", "123456");
		XListView lv = fansList(main, 8);
		// This is the store's own list, so adding to it changes what the server returns on the
		// next load.
		List<Map<String, Object>> fans = StubServer.store().list("fans");
		Map<String, Object> added = fan("1001", "p199", "白雪");
		synchronized (StubServer.store()) {
			fans.add(added);
		}
		try {
			pull(lv);
			waitUntil(() -> rows(lv).getCount() == 9);
			// The added fan's pinyin sorts after Anna and before the others, so it lands at index
			// 1.
			assertEquals("白雪", names(lv).get(1));
		} finally {
			synchronized (StubServer.store()) {
				fans.remove(added);
			}
		}
		StubServer.store().issueToken("1001"); // logged in elsewhere: this session's token is dead
		// This refresh carries the now dead token; the app toasts and starts LoginActivity.
		pull(lv);

		waitUntil(() -> nextStarted(main) != null);
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
	}

	@Test
	public void noFansShowsTheNoDataViewAndShowingTheTabAgainReloads() {
		// This account has no fans, so the toast and the no-data view show, and the letter side
		// bar is hidden.
		MainActivity main = login("13800000002", "123456");
		View tab = openTab(main, R.id.rb_fans);
		waitUntil(() -> "暂无粉丝".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, tab.findViewById(R.id.common_ll_no_data).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.sidrbar).getVisibility());
		List<Map<String, Object>> fans = StubServer.store().list("fans");
		Map<String, Object> added = fan("2001", "p299", "Bob");
		synchronized (StubServer.store()) {
			fans.add(added);
		}
		try {
			// Switching to another tab and back reloads the fans list, which now holds the fan
			// added for doctor 2001.
			openTab(main, R.id.rb_introduce);
			XListView lv = fansList(main, 1);
			assertEquals(View.GONE, shownTab(main).findViewById(R.id.common_ll_no_data).getVisibility());
			assertEquals(List.of("Bob"), names(lv));
		} finally {
			synchronized (StubServer.store()) {
				fans.remove(added);
			}
		}
	}

	@Test
	public void fanRowOpensTheDetailWhoseButtonsOpenChatAndOrders() {
		MainActivity main = login("13800000001", "123456");
		XListView lv = fansList(main, 8);
		// Position 5 on the list is data index 4, the fifth fan in sorted order, whose patient id
		// is p101.
		lv.performItemClick(null, 5, 5); // row 0 is the pull header
		Intent intent = nextStarted(main);
		assertEquals(FansDetailActivity.class.getName(), intent.getComponent().getClassName());
		FansDetailActivity detail = Robolectric.buildActivity(FansDetailActivity.class, intent).setup().get();
		TextView orders = (TextView) detail.findViewById(R.id.fans_detail_tv_treatment_scheme);
		// The order count loads after the screen opens; the other fields are read once it is set.
		waitUntil(() -> orders.getText().length() > 0);
		assertEquals("2", orders.getText().toString());
		assertEquals("王小明", ((TextView) detail.findViewById(R.id.fan_detail_tv_name)).getText().toString());
		assertEquals("男", ((TextView) detail.findViewById(R.id.fan_detail_tv_gender)).getText().toString());
		assertEquals("32", ((TextView) detail.findViewById(R.id.fan_detail_tv_age)).getText().toString());
		click(detail.findViewById(R.id.fans_detail_tv_chat_record));
		Intent chat = shadowOf(detail).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("p101", chat.getStringExtra("userId"));
		assertEquals("王小明", chat.getStringExtra("TITLE_NAME"));
		assertEquals(SERVER + "pipi/upload/avatar/1001.png", chat.getStringExtra("AVATAR"));
		click(detail.findViewById(R.id.fans_detail_ll_treatment_scheme_area));
		Intent scheme = shadowOf(detail).getNextStartedActivity();
		assertEquals(FansTreatmentSchemeActivity.class.getName(), scheme.getComponent().getClassName());
		assertEquals("p101", scheme.getStringExtra("patientId"));
	}

	@Test
	public void detailWithoutNameHasNoChatAndWithoutPatientShowsTheDialog() {
		login("13800000001", "123456");
		// With only a patientId and no name, the chat button toasts instead of opening a chat.
		Intent intent = new Intent().putExtra("patientId", "p103");
		FansDetailActivity detail = Robolectric.buildActivity(FansDetailActivity.class, intent).setup().get();
		click(detail.findViewById(R.id.fans_detail_tv_chat_record));
		assertEquals("暂无聊天记录", ShadowToast.getTextOfLatestToast());
		// With no extras at all, the screen shows a dialog whose left button finishes it.
		FansDetailActivity none = Robolectric.buildActivity(FansDetailActivity.class, new Intent()).setup().get();
		TextView content = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.public_dialog_content);
		assertEquals("该粉丝暂无详情可查看", content.getText().toString());
		click(ShadowDialog.getLatestDialog().findViewById(R.id.public_dialog_left_bt));
		assertTrue(none.isFinishing());
	}

	static FansTreatmentSchemeActivity orders(String patientId) {
		// The screen takes only a patientId extra and loads that fan's orders from the server.
		Intent intent = new Intent().putExtra("patientId", patientId);
		return Robolectric.buildActivity(FansTreatmentSchemeActivity.class, intent).setup().get();
	}

	@Test
	public void treatmentOrdersListEachOrdersGoods() {
		login("13800000001", "123456");
		FansTreatmentSchemeActivity scheme = orders("p101");
		ListView lv = (ListView) scheme.findViewById(R.id.treatment_scheme_lv_treatments);
		waitUntil(() -> lv.getAdapter().getCount() == 2);
		View order = lv.getAdapter().getView(0, null, lv);
		// The first order's total of 414.00 includes its first line, 128.00 × 2.
		assertEquals("2024-02-01 10:20:00", ((TextView) order.findViewById(R.id.ts_item_tv_create_time)).getText().toString());
		// This screen writes prices as ￥: followed by the amount, unlike the ￥ form on the
		// recommend query screen.
		assertEquals("￥:414.00", ((TextView) order.findViewById(R.id.ts_item_tv_total_price)).getText().toString());
		ViewGroup goods = (ViewGroup) order.findViewById(R.id.ts_item_ll_goods_area);
		assertEquals(2, goods.getChildCount());
		assertEquals("玻尿酸保湿精华", ((TextView) goods.getChildAt(0).findViewById(R.id.ts_goods_item_tv_name)).getText().toString());
		assertEquals("￥:128.00", ((TextView) goods.getChildAt(0).findViewById(R.id.ts_goods_item_tv_price)).getText().toString());
		assertEquals("2", ((TextView) goods.getChildAt(0).findViewById(R.id.ts_goods_item_tv_amount)).getText().toString());
		assertEquals(View.GONE, scheme.findViewById(R.id.common_ll_no_data).getVisibility());
	}

	@Test
	public void noOrdersShowTheNoDataViewAndAnUnknownFanTheLoadFailure() {
		login("13800000001", "123456");
		// p103 has no orders, so the no-data view shows with no reload button.
		FansTreatmentSchemeActivity none = orders("p103");
		waitUntil(() -> none.findViewById(R.id.common_ll_no_data).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, none.findViewById(R.id.common_btn_reload).getVisibility());
		// p999 is unknown to the server, so the load fails and the reload button shows, while the
		// screen stays open.
		FansTreatmentSchemeActivity unknown = orders("p999");
		TextView reload = (TextView) unknown.findViewById(R.id.common_btn_reload);
		waitUntil(reload::isShown);
		assertEquals("重新加载", reload.getText().toString());
		assertFalse(unknown.isFinishing());
	}
}
