/*
 * Tests the 推广 tab and the recommended-doctors list for the doctor (13800000001) and the salesman
 * (13800000002), against records seeded in the stub store's "recommends" list and users.
 * introduceTab waits until the counts have loaded. recommended clicks the tab's 已推荐 entry and
 * builds IntroduceListActivity from the intent that click started. Tests that change the store or
 * the logged-in user's doctorId set them back, mostly in finally, so later tests see the seeded
 * state.
 */
package com.galravex.ppys.introduce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galravex.frame.ui.view.listview.XListView;
import com.galravex.ppys.AppTestCase;
import com.galravex.ppys.MainActivity;
import com.galravex.ppys.MyApplication;
import com.galravex.ppys.R;
import com.galravex.ppys.common.DataCache;
import com.galravex.ppys.fans.FansTest;
import com.galravex.ppys.hospital.consultandshare.ShareCodeActivity;
import com.galravex.ppys.introduce.bean.IntroduceBean;
import com.galravex.ppys.introduce.bean.IntroduceMesBean;
import com.galravex.stub.server.StubServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class IntroduceTest extends AppTestCase {

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The 推广 tab once its counts have arrived. */
	static View introduceTab(MainActivity main) {
		View tab = FansTest.openTab(main, R.id.rb_introduce);
		// The success layout only becomes visible once the counts have arrived, so the tab's text
		// is read after that.
		waitUntil(() -> tab.findViewById(R.id.introduce_success_layout).getVisibility() == View.VISIBLE);
		return tab;
	}

	static IntroduceListActivity recommended(MainActivity main) {
		click(introduceTab(main).findViewById(R.id.lin_introdece_already));
		// Removes the started intent, so each call opens a fresh list from a new click.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(IntroduceListActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(IntroduceListActivity.class, intent).setup().get();
	}

	@Test
	public void introduceTabShowsTheCountsCachesThemAndOpensTheShareCard() {
		MainActivity main = login("13800000001", "123456");
		View tab = introduceTab(main);
		assertEquals("23", text(tab, R.id.introdece_already_totalnum));
		assertEquals("8", text(tab, R.id.introdece_already_sucnum));
		assertEquals("推荐同行医生注册皮皮医生，对方通过认证即为推荐成功", text(tab, R.id.text_introduce_explain));
		// The tab stores its loaded bean in DataCache under "INTRODUCE". Its showTip differs from
		// the explanation shown on the tab.
		IntroduceMesBean cached = (IntroduceMesBean) new DataCache(main).get("INTRODUCE");
		assertEquals("同行扫码注册并通过认证后，即推荐成功", cached.getShowTip());
		click(tab.findViewById(R.id.tv_want_introduce));
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ShareCodeActivity.class.getName(), intent.getComponent().getClassName());
		// The default true means a missing extra would fail; the doctor's share card must be
		// opened with fans set to false.
		assertFalse(intent.getBooleanExtra("fans", true));
	}

	@Test
	public void salesmanSeesTheInviteLabelsAndNeedsNoCertificate() {
		MainActivity main = login("13800000002", "123456");
		View tab = introduceTab(main);
		assertEquals("查看我已邀请的情况", text(tab, R.id.btn_introdece_already));
		assertEquals("我要推荐给医生", text(tab, R.id.tv_want_introduce));
		assertEquals("2", text(tab, R.id.introdece_already_totalnum));
		click(tab.findViewById(R.id.tv_want_introduce));
		assertEquals(ShareCodeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals("已邀请", text(recommended(main).getWindow().getDecorView(), R.id.tv_public_title));
	}

	@Test
	public void uncertifiedDoctorGetsTheDialogTip() {
		// authStatus "0" leaves the doctor uncertified; finally sets it back to "2" for later
		// tests.
		StubServer.store().updateUser("1001", Map.of("authStatus", "0"));
		try {
			MainActivity main = login("13800000001", "123456");
			click(introduceTab(main).findViewById(R.id.tv_want_introduce));
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertEquals("您还未通过认证，暂无法使用该功能！", ((TextView) dialog.findViewById(R.id.public_dialog_content)).getText().toString());
			// While the dialog shows, no screen is started.
			assertNull(shadowOf(main).getNextStartedActivity());
		} finally {
			StubServer.store().updateUser("1001", Map.of("authStatus", "2"));
		}
	}

	@Test
	public void recommendedDoctorsArePagedWithLoadMore() {
		IntroduceListActivity list = recommended(login("13800000001", "123456"));
		assertEquals("已推荐", text(list.getWindow().getDecorView(), R.id.tv_public_title));
		XListView lv = (XListView) list.findViewById(R.id.lv_already_introduce);
		// The first page holds 20 rows. The footer click loads the remaining 3, matching the tab's
		// total of 23, after which the footer hides.
		waitUntil(() -> FansTest.rows(lv).getCount() == 20);
		View row = FansTest.rows(lv).getView(0, null, lv);
		assertEquals("施伟民", text(row, R.id.tv_already_introduce_name));
		assertEquals("20240123", text(row, R.id.tv_introduce_time));
		click(lv.findViewById(R.id.xlistview_footer_content));
		waitUntil(() -> FansTest.rows(lv).getCount() == 23);
		assertEquals("赵立新", ((IntroduceBean) FansTest.rows(lv).getItem(22)).getName());
		assertEquals(View.GONE, lv.findViewById(R.id.xlistview_footer_content).getVisibility());
	}

	@Test
	public void eachLoadMoreEndsSoTheThirdPageLoadsToo() {
		List<Map<String, Object>> all = StubServer.store().list("recommends");
		List<Map<String, Object>> older = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 20; i++) {
			// Twenty extra records for the same referrer put at the front make 43 in all, so
			// paging needs three loads: 20, 20 and 3.
			older.add(new HashMap<String, Object>(Map.of("referrerId", "1001", "doctorId", "39" + i, "name", "医生" + i,
					"avatar", "", "doctorCreateTime", "20231201 10:00", "isAuth", "0", "recCount", "0")));
		}
		synchronized (StubServer.store()) {
			all.addAll(0, older);
		}
		try {
			XListView lv = (XListView) recommended(login("13800000001", "123456")).findViewById(R.id.lv_already_introduce);
			waitUntil(() -> FansTest.rows(lv).getCount() == 20);
			click(lv.findViewById(R.id.xlistview_footer_content));
			waitUntil(() -> FansTest.rows(lv).getCount() == 40);
			// The footer hint must be visible again after the second page, showing that the
			// load-more state has ended and a third click will load.
			assertEquals(View.VISIBLE, lv.findViewById(R.id.xlistview_footer_hint_textview).getVisibility());
			click(lv.findViewById(R.id.xlistview_footer_content));
			waitUntil(() -> FansTest.rows(lv).getCount() == 43);
		} finally {
			synchronized (StubServer.store()) {
				all.removeAll(older);
			}
		}
	}

	@Test
	public void aRefusedListShowsReloadWhichRetriesAndNoneShowsNoData() {
		MainActivity main = login("13800000001", "123456");
		introduceTab(main);
		// Points the logged-in user at doctor 1002, whose list the test expects the server to
		// refuse, which brings up the 重新加载 button.
		MyApplication.getUserBean().doctorId = "1002"; // asks for another doctor's list: refused
		IntroduceListActivity list = recommended(main);
		View reload = list.findViewById(R.id.common_btn_reload);
		waitUntil(reload::isShown);
		assertEquals("重新加载", ((TextView) reload).getText().toString());
		// Sets doctorId back before retrying, so the reload asks for the doctor's own list and
		// succeeds.
		MyApplication.getUserBean().doctorId = "1001";
		click(reload);
		ListView lv = (ListView) list.findViewById(R.id.lv_already_introduce);
		waitUntil(() -> FansTest.rows(lv).getCount() == 20);
		assertEquals(View.GONE, list.findViewById(R.id.common_ll_no_data).getVisibility());

		List<Map<String, Object>> all = StubServer.store().list("recommends");
		List<Map<String, Object>> kept = new ArrayList<Map<String, Object>>(all);
		synchronized (StubServer.store()) {
			// An empty list gives the no-data view without a reload button, unlike the refused
			// load above.
			all.clear();
		}
		try {
			IntroduceListActivity none = recommended(main);
			waitUntil(() -> none.findViewById(R.id.common_ll_no_data).getVisibility() == View.VISIBLE);
			assertEquals(View.GONE, none.findViewById(R.id.common_btn_reload).getVisibility());
		} finally {
			synchronized (StubServer.store()) {
				// Puts back every record taken out, so later tests see the seeded recommendations.
				all.addAll(kept);
			}
		}
	}
}
