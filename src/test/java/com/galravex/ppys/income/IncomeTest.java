/*
 * Tests the 我的收入 summary and its detail screens for the doctor (13800000001) and the salesman
 * (13800000002), using figures seeded in the stub store's "incomeRecords". The static helpers are
 * also used by BankCardTest. openIncome logs in and opens the summary from the clinic tab. next
 * checks the class of the last started screen and builds it. row renders a list row straight from
 * the adapter. Tests that change "incomeRecords" edit the store's list under its lock and restore
 * it in finally, so later tests see the seeded figures. The detail tests walk from the summary to
 * IncomeDetailActivity, then into the per-kind lists and the month picker.
 */
package com.galravex.ppys.income;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.galravex.ppys.AppTestCase;
import com.galravex.ppys.R;
import com.galravex.ppys.hospital.consultandshare.ConsultIntroduceDetailActivity;
import com.galravex.ppys.hospital.income.activity.IncomeDetailActivity;
import com.galravex.ppys.hospital.income.activity.MyIncomeActivity;
import com.galravex.ppys.salesman.SalesmanIncomeDetailActivity;
import com.galravex.stub.server.StubServer;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class IncomeTest extends AppTestCase {

	/** Logs in and opens 我的收入 with the 我的诊所 tab's income row. */
	static MyIncomeActivity openIncome(String mobile) {
		return openFromTab(openTab(mobile), R.id.tv_hospital_my_income, MyIncomeActivity.class);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Overload for list rows and dialog views, which are not activities.
	 */
	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Row {@code i} of the list, as its adapter draws it. */
	static View row(Activity a, int listId, int i) {
		ListView lv = (ListView) a.findViewById(listId);
		// Asks the adapter to draw the row with no view to reuse, so the result does not depend on
		// which children the ListView has laid out.
		return lv.getAdapter().getView(i, null, lv);
	}

	static <T extends Activity> T next(Activity from, Class<T> cls) {
		// getNextStartedActivity removes the intent it returns, so repeated calls from the same
		// screen each get the next started screen.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// setup() takes the activity through create, start and resume, which is when these screens
		// issue their load requests.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void doctorIncomeFigures() {
		MyIncomeActivity income = openIncome("13800000001");
		// The summary loads asynchronously; one figure appearing is taken to mean all of them have
		// been filled.
		waitUntil(() -> "58.00".equals(text(income, R.id.tv_consult_today_add)));
		assertEquals("咨询收入", text(income, R.id.tv_consult_income_title));
		// The doctor sees the sales deduction row, while the salesman's is GONE.
		assertEquals(View.VISIBLE, income.findViewById(R.id.lay_sales_reduce).getVisibility());
		assertEquals("12.00", text(income, R.id.tv_sales_reduce));
		// Each figure is formatted with two decimals.
		assertEquals("85.00", text(income, R.id.tv_consult_total_income));
		assertEquals("15.00", text(income, R.id.tv_introduce_today_add));
		assertEquals("50.00", text(income, R.id.tv_auth_today_add));
		assertEquals("100.00", text(income, R.id.tv_auth_total_income));
		assertEquals("88.00", text(income, R.id.tv_available_money));
		assertEquals("100.00", text(income, R.id.tv_fetch_money));
		// each figure of the consultation rows reads on one line of the narrow screen
		for (int id : new int[] { R.id.tv_consult_today_add, R.id.tv_sales_reduce, R.id.tv_consult_total_income }) {
			assertEquals(1, ((TextView) income.findViewById(id)).getLineCount());
		}
	}

	@Test
	public void salesmanIncomeRelabelledRows() {
		// The salesman's summary reuses the same views with other titles: consult becomes 邀请奖励,
		// introduce becomes 医生认证, and auth becomes 首单奖励.
		MyIncomeActivity income = openIncome("13800000002");
		waitUntil(() -> "20.00".equals(text(income, R.id.tv_consult_today_add)));
		assertEquals("邀请奖励", text(income, R.id.tv_consult_income_title));
		assertEquals("医生认证", text(income, R.id.tv_introduce_income_title));
		assertEquals("首单奖励", text(income, R.id.tv_auth_income_title));
		assertEquals(View.GONE, income.findViewById(R.id.lay_sales_reduce).getVisibility());
		assertEquals("30.00", text(income, R.id.tv_introduce_total_income));
		assertEquals("26.00", text(income, R.id.tv_auth_today_add));
		assertEquals("44.00", text(income, R.id.tv_auth_total_income));
		assertEquals("44.00", text(income, R.id.tv_available_money));
	}

	@Test
	public void noIncomeToasts() {
		List<Map<String, Object>> records = StubServer.store().list("incomeRecords");
		List<Map<String, Object>> saved;
		synchronized (StubServer.store()) {
			saved = new java.util.ArrayList<Map<String, Object>>(records);
			// Removes every record of the doctor (1001) while keeping a full copy to put back.
			records.removeIf(r -> "1001".equals(r.get("userId")));
		}
		try {
			MyIncomeActivity income = openIncome("13800000001");
			waitUntil(() -> "暂无收入".equals(ShadowToast.getTextOfLatestToast()));
			// With no income, the toast shows and the figures stay blank.
			assertEquals("", text(income, R.id.tv_consult_today_add));
		} finally {
			synchronized (StubServer.store()) {
				// Refills the same list object instead of replacing it, since the store keeps
				// reading that list.
				records.clear();
				records.addAll(saved);
			}
		}
	}

	private static IncomeDetailActivity openDetail(String mobile) {
		MyIncomeActivity income = openIncome(mobile);
		// The title bar's right text opens the detail screen.
		click(income.findViewById(R.id.tv_pp_right_title));
		return next(income, IncomeDetailActivity.class);
	}

	@Test
	public void doctorDetailDrillsDownToConsultRecommendCertify() {
		IncomeDetailActivity detail = openDetail("13800000001");
		LocalDate today = LocalDate.now();
		// The month label starts at the current month in yyyy年MM月 form.
		assertEquals(today.format(DateTimeFormatter.ofPattern("yyyy年MM月")), text(detail, R.id.tv_income_detail_month));
		ListView lv = (ListView) detail.findViewById(R.id.lv_income_detial);
		waitUntil(() -> lv.getAdapter().getCount() > 0);
		View day = row(detail, R.id.lv_income_detial, 0);
		assertEquals(today.toString(), text(day, R.id.tv_income_detail_date));
		// The day's total 123.00 equals the summary's 58.00 consult, 15.00 introduce and 50.00
		// auth.
		assertEquals("123.00", text(day, R.id.tv_income_detail_number));
		assertEquals("咨询", text(day, R.id.tv_income_detail_consult));
		assertEquals("2", text(day, R.id.tv_income_detail_consult_num));
		assertEquals("1", text(day, R.id.tv_income_detail_introduce_num));
		assertEquals("1", text(day, R.id.tv_income_detail_auth_num));

		// Each of the day row's three areas starts ConsultIntroduceDetailActivity with its own
		// title. The detail screen stays open, and next() consumes each start in turn.
		day.findViewById(R.id.lay_consult_detail).performClick();
		ConsultIntroduceDetailActivity consult = next(detail, ConsultIntroduceDetailActivity.class);
		assertEquals("咨询明细", text(consult, R.id.tv_public_title));
		waitUntil(() -> ((ListView) consult.findViewById(R.id.lv_message)).getAdapter().getCount() == 2);
		View r = row(consult, R.id.lv_message, 0);
		assertEquals("王小明", text(r, R.id.tv_consult_name));
		assertEquals(today + " 09:30", text(r, R.id.tv_consult_time));
		assertEquals("30.00", text(r, R.id.tv_consult_money));
		ListView rows = (ListView) consult.findViewById(R.id.lv_message);
		// Passing row 0's view as the view to reuse for row 1 exercises the adapter's recycling
		// path, which must still make view_consult_bg visible.
		View recycled = rows.getAdapter().getView(1, r, rows); // row 0's view scrolled down to row 1
		assertEquals(View.VISIBLE, recycled.findViewById(R.id.view_consult_bg).getVisibility());

		day.findViewById(R.id.lay_introduce_detail).performClick();
		ConsultIntroduceDetailActivity recommend = next(detail, ConsultIntroduceDetailActivity.class);
		assertEquals("推荐明细", text(recommend, R.id.tv_public_title));
		waitUntil(() -> ((ListView) recommend.findViewById(R.id.lv_message)).getAdapter().getCount() == 1);
		r = row(recommend, R.id.lv_message, 0);
		assertEquals("刘德明", text(r, R.id.tv_introduce_name));
		assertEquals("300.00", text(r, R.id.tv_introduce_indent_money));
		assertEquals("15.00", text(r, R.id.tv_introcuce_rewards_money));

		day.findViewById(R.id.lay_auth_detail).performClick();
		ConsultIntroduceDetailActivity auth = next(detail, ConsultIntroduceDetailActivity.class);
		assertEquals("认证明细", text(auth, R.id.tv_public_title));
		waitUntil(() -> ((ListView) auth.findViewById(R.id.lv_message)).getAdapter().getCount() == 1);
		r = row(auth, R.id.lv_message, 0);
		assertEquals("赵立新", text(r, R.id.tv_auth_income_name));
		assertEquals("50.00", text(r, R.id.tv_auth_income_money));
	}

	@Test
	public void salesmanDetailDrillsDownToInviteCertifyFirstOrder() {
		IncomeDetailActivity detail = openDetail("13800000002");
		ListView lv = (ListView) detail.findViewById(R.id.lv_income_detial);
		waitUntil(() -> lv.getAdapter().getCount() > 0);
		View day = row(detail, R.id.lv_income_detial, 0);
		assertEquals("邀请", text(day, R.id.tv_income_detail_consult));
		assertEquals("首单", text(day, R.id.tv_income_detail_auth));
		// The salesman's day total 76.00 equals 20.00 invite, 30.00 certify and 26.00 first order,
		// the amounts checked in the loop below.
		assertEquals("76.00", text(day, R.id.tv_income_detail_number));

		String[][] slots = { { "邀请明细", "吴国平", "20.00" }, { "认证明细", "郑丽娟", "30.00" }, { "首单明细", "钱文斌", "26.00" } };
		int[] lays = { R.id.lay_consult_detail, R.id.lay_introduce_detail, R.id.lay_auth_detail };
		for (int i = 0; i < 3; i++) {
			day.findViewById(lays[i]).performClick();
			SalesmanIncomeDetailActivity list = next(detail, SalesmanIncomeDetailActivity.class);
			assertEquals(slots[i][0], text(list, R.id.tv_public_title));
			waitUntil(() -> ((ListView) list.findViewById(R.id.lv_message)).getAdapter().getCount() == 1);
			View r = row(list, R.id.lv_message, 0);
			// The certification list (slot 1) uses the auth row's ids; invite and first order use
			// the introduce row's ids.
			boolean auth = i == 1;
			assertEquals(slots[i][1], text(r, auth ? R.id.tv_auth_income_name : R.id.tv_introduce_name));
			assertEquals(slots[i][2], text(r, auth ? R.id.tv_auth_income_money : R.id.tv_introcuce_rewards_money));
		}
	}

	private static void pickMonth(IncomeDetailActivity detail, LocalDate month) {
		click(detail.findViewById(R.id.tv_income_detail_month));
		// The dialog is read right after the click, with no wait, so the test expects it to be
		// shown at once.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("请选择时间", text(dialog.findViewById(R.id.public_dialog_title).getRootView(), R.id.public_dialog_title));
		// The dialog's content layout holds a view whose first two children are the year and month
		// pickers, in that order.
		ViewGroup picker = (ViewGroup) ((ViewGroup) dialog.findViewById(R.id.public_dialog_content_layout)).getChildAt(0);
		((NumberPicker) picker.getChildAt(0)).setValue(month.getYear());
		((NumberPicker) picker.getChildAt(1)).setValue(month.getMonthValue());
		// The left button confirms the chosen month and triggers a reload.
		click(dialog.findViewById(R.id.public_dialog_left_bt));
	}

	@Test
	public void monthPickerReloadsAndEmptyMonthShowsNoData() {
		IncomeDetailActivity detail = openDetail("13800000001");
		ListView lv = (ListView) detail.findViewById(R.id.lv_income_detial);
		// The current month has one day row; last month is expected to have two, totalling 77.00,
		// with the first row dated the 12th.
		waitUntil(() -> lv.getAdapter().getCount() == 1);
		LocalDate last = LocalDate.now().minusMonths(1);
		pickMonth(detail, last);
		assertEquals(last.format(DateTimeFormatter.ofPattern("yyyy年MM月")), text(detail, R.id.tv_income_detail_month));
		waitUntil(() -> lv.getAdapter().getCount() == 2);
		assertEquals("77.00", text(detail, R.id.tv_income_detail_total_number));
		assertEquals(last.withDayOfMonth(12).toString(), text(row(detail, R.id.lv_income_detial, 0), R.id.tv_income_detail_date));

		// Two years back has no records, so the no-data view shows and the adapter is emptied. No
		// reload button appears, because an empty month is not a failure.
		pickMonth(detail, LocalDate.now().minusYears(2));
		waitUntil(() -> detail.findViewById(R.id.common_ll_no_data).getVisibility() == View.VISIBLE);
		assertEquals("暂无数据", text(detail, R.id.common_tv_no_data_remind));
		assertEquals(0, lv.getAdapter().getCount()); // last month's days are gone
		assertEquals(View.GONE, detail.findViewById(R.id.common_btn_reload).getVisibility());
	}

	@Test
	public void failedLoadOffersReloadThatRetries() {
		Map<String, Object> broken = new LinkedHashMap<String, Object>();
		broken.put("userId", "1001");
		broken.put("kind", "consult");
		broken.put("monthsAgo", 0);
		// Day 99 falls in no month, and the test expects this record to make the detail load fail.
		broken.put("day", 99);
		List<Map<String, Object>> records = StubServer.store().list("incomeRecords");
		synchronized (StubServer.store()) {
			records.add(broken);
		}
		IncomeDetailActivity detail;
		try {
			detail = openDetail("13800000001");
			waitUntil(() -> detail.findViewById(R.id.common_ll_no_data).getVisibility() == View.VISIBLE);
			// A failed load shows the no-data view with a reload button labelled 刷新.
			assertEquals(View.VISIBLE, detail.findViewById(R.id.common_btn_reload).getVisibility());
			assertEquals("刷新", text(detail, R.id.common_btn_reload));
		} finally {
			synchronized (StubServer.store()) {
				// Removes the bad record before retrying, so the reload below finds only the
				// seeded data.
				records.remove(broken);
			}
		}
		click(detail.findViewById(R.id.common_btn_reload));
		waitUntil(() -> detail.findViewById(R.id.common_ll_no_data).getVisibility() == View.GONE);
		// The retry must show the same single day and 123.00 total as a normal load.
		assertEquals("123.00", text(detail, R.id.tv_income_detail_total_number));
		assertTrue(((ListView) detail.findViewById(R.id.lv_income_detial)).getAdapter().getCount() == 1);
	}
}
