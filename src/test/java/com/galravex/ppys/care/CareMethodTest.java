/*
 * Drives the treatment-plan order screens under Robolectric against the stub server: a logged-in
 * doctor opens the order list, switches between its four state tabs, opens an order's detail, and
 * checks its goods and logistics. The helpers chain together: openOrders waits for the first tab's
 * rows, tab clicks another tab and waits until row 0 shows the expected receiver, and openDetail
 * clicks that row and builds the detail activity from the intent the list recorded. rows subtracts
 * header and footer views, so counts mean data rows only, while row indexes the adapter directly,
 * so a header takes position 0. The logistics test adds a step to the stub store and removes it
 * again at the end.
 */
package com.galravex.ppys.care;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galravex.frame.ui.view.listview.XListView;
import com.galravex.ppys.AppTestCase;
import com.galravex.ppys.MainActivity;
import com.galravex.ppys.R;
import com.galravex.ppys.hospital.care.method.CareMethodAcitvity;
import com.galravex.ppys.hospital.care.method.CareMethodDetailAcitvity;
import com.galravex.ppys.hospital.skin.care.manager.activity.SkinCareDrugDetailActivity;
import com.galravex.stub.server.StubServer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

/** 治疗方案：订单列表（四个状态）、订单详情、物流信息 */
public class CareMethodTest extends AppTestCase {

	/** Logs the doctor in and opens the order list with the 我的诊所 tab's 治疗方案 row. */
	private static CareMethodAcitvity openOrders() {
		// The phone number picks the doctor account whose orders the stub server holds;
		// accountWithoutOrdersShowsNoData uses the other account, which has none.
		CareMethodAcitvity a = openFromTab(openTab("13800000001"), R.id.lay_method, CareMethodAcitvity.class);
		// the user sees the first tab's orders before checking another (a later reply would overwrite)
		waitUntil(() -> rows((ListView) a.findViewById(R.id.lv_care_list)) > 0);
		return a;
	}

	/**
	 * Fails with a ClassCastException or NullPointerException when the id is not a TextView inside
	 * that row.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Row {@code i} as the list's adapter draws it (header rows of an XListView counted). */
	private static View row(ListView lv, int i) {
		// A null convertView makes the adapter inflate a fresh row on every call, so the view
		// always reflects the adapter's current data but is not attached to the list.
		return lv.getAdapter().getView(i, null, lv);
	}

	/**
	 * Counts data rows only: for example, an adapter count of 3 with one pull header and no footer
	 * gives 2.
	 */
	private static int rows(ListView lv) {
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** Checks a tab of the order list and waits for its first receiver. */
	private static ListView tab(CareMethodAcitvity a, int tabId, String firstReceiver) {
		ListView lv = (ListView) a.findViewById(R.id.lv_care_list);
		// The list can still hold the previous tab's rows while the new load runs, so waiting for
		// rows > 0 alone could pass too early; matching the first receiver shows the new reply has
		// replaced them.
		click(a.findViewById(tabId));
		waitUntil(() -> rows(lv) > 0 && firstReceiver.equals(text(row(lv, 0), R.id.tv_care_name)));
		return lv;
	}

	/** Opens the order of that tab and receiver the way the list does, and returns the detail screen. */
	private static CareMethodDetailAcitvity openDetail(int tabId, String receiver) {
		CareMethodAcitvity a = openOrders();
		ListView lv = tab(a, tabId, receiver);
		// The list's click listener starts the detail screen, and Robolectric records that start
		// instead of launching it.
		lv.performItemClick(row(lv, 0), 0, 0);
		// getNextStartedActivity removes the intent from Robolectric's queue, so each start can be
		// read only once.
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(CareMethodDetailAcitvity.class.getName(), intent.getComponent().getClassName());
		// Building the detail screen from that same intent gives it exactly the extras the list
		// put on it.
		return Robolectric.buildActivity(CareMethodDetailAcitvity.class, intent).setup().get();
	}

	@Test
	public void fourStateTabsListTheirOrders() {
		CareMethodAcitvity a = openOrders();
		ListView lv = (ListView) a.findViewById(R.id.lv_care_list);
		assertEquals("治疗方案", ((TextView) a.findViewById(R.id.tv_public_title)).getText().toString());
		// The default tab's first reply holds two orders for this account.
		waitUntil(() -> rows(lv) == 2);
		assertEquals("王丽", text(row(lv, 0), R.id.tv_care_name));
		assertEquals("414.00", text(row(lv, 0), R.id.tv_care_money));
		assertEquals("2016-03-02 10:15:00", text(row(lv, 0), R.id.tv_care_time));
		assertEquals("陈静", text(row(lv, 1), R.id.tv_care_name));
		tab(a, R.id.rb_care_delivered, "刘洋");
		// This count is safe to check without waiting because tab() already waited for the
		// delivered tab's first receiver.
		assertEquals(1, rows(lv));
		tab(a, R.id.rb_care_unfilled, "赵敏");
		tab(a, R.id.rb_care_returned, "孙倩");
		assertEquals("188.00", text(row(lv, 0), R.id.tv_care_money));
	}

	@Test
	public void accountWithoutOrdersShowsNoData() {
		// the salesman account has no orders of its own (its tab hides the row: started directly)
		MainActivity main = login("13800000002", "123456");
		CareMethodAcitvity a = Robolectric.buildActivity(CareMethodAcitvity.class, new Intent(main, CareMethodAcitvity.class)).setup().get();
		View noData = a.findViewById(R.id.common_ll_no_data);
		// The empty result shows common_ll_no_data with the reload button hidden, which is unlike
		// a failed load, where FansTest expects the reload button.
		waitUntil(() -> noData.getVisibility() == View.VISIBLE);
		// The reminder text is looked up from the decor view because text() takes a View, not an
		// Activity.
		assertEquals("暂无数据", text(a.getWindow().getDecorView(), R.id.common_tv_no_data_remind));
		assertEquals(View.GONE, a.findViewById(R.id.common_btn_reload).getVisibility());
	}

	@Test
	public void orderDetailShowsGoodsAndReceiverAndOpensProduct() {
		CareMethodDetailAcitvity d = openDetail(R.id.rb_care_finished, "王丽");
		ListView lv = (ListView) d.findViewById(R.id.lv_order_list);
		// Waiting for both goods lines shows that the detail load has finished before the receiver
		// fields are read.
		waitUntil(() -> rows(lv) == 2);
		assertEquals("收货人：王丽", ((TextView) d.findViewById(R.id.tv_order_name_title)).getText().toString());
		assertEquals("13900000011", ((TextView) d.findViewById(R.id.tv_order_mobile)).getText().toString());
		assertEquals("收货地址：北京市朝阳区建国路88号", ((TextView) d.findViewById(R.id.tv_order_address_title)).getText().toString());
		View goods = row(lv, 0);
		assertEquals("玻尿酸保湿精华", text(goods, R.id.tv_order_goods_name));
		// A price of 128.00 with quantity 2 gives the 256.00 line total checked below.
		assertEquals("¥ 128.00", text(goods, R.id.tv_order_goods_price));
		assertEquals("数量：2", text(goods, R.id.tv_order_goods_num));
		assertEquals("¥ 256.00", text(goods, R.id.tv_order_goods_total));

		// Clicking a goods line starts the product screen with that line's goods id as the
		// product_id string extra.
		lv.performItemClick(goods, 0, 0);
		Intent intent = shadowOf(d).getNextStartedActivity();
		assertEquals("101", intent.getExtras().getString("product_id"));
		SkinCareDrugDetailActivity p = Robolectric.buildActivity(SkinCareDrugDetailActivity.class, intent).setup().get();
		TextView name = (TextView) p.findViewById(R.id.sc_drug_detail_title);
		// The product's title arrives from a later request, so the test waits for it.
		waitUntil(() -> "玻尿酸保湿精华".equals(name.getText().toString()));
		// When the product screen is opened from an order, tv_sumbit_introduce stays hidden.
		assertEquals(View.GONE, p.findViewById(R.id.tv_sumbit_introduce).getVisibility());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void logisticsNewestFirstAndPullToRefresh() {
		CareMethodDetailAcitvity d = openDetail(R.id.rb_care_delivered, "刘洋");
		XListView lv = (XListView) d.findViewById(R.id.lv_logistics_list);
		// Checking the logistics radio button loads the waybill's steps and shows lay_logistics.
		click(d.findViewById(R.id.rb_care_logistics_infor));
		waitUntil(() -> rows(lv) == 2);
		assertTrue(d.findViewById(R.id.lay_logistics).isShown());
		// Index 1 is the first data row because row() counts the XListView's header at position 0;
		// the newest step is expected there.
		View first = row(lv, 1);
		assertEquals("【广州】已到达广州天河集散中心", text(first, R.id.tv_logistics_address));
		assertEquals("2016-03-11 08:45:00", text(first, R.id.tv_logistics_date));
		// getCreatedFromResId tells which drawable resource the icon was made from; the top step
		// uses the orange dot.
		assertEquals(R.drawable.icon_point_orange, shadowOf(((ImageView) first.findViewById(R.id.img_order_logistics_icon)).getDrawable()).getCreatedFromResId());
		assertEquals("【广州】顺丰已揽件", text(row(lv, 2), R.id.tv_logistics_address));

		// the parcel moves on; pulling the list down shows the new step on top
		Map<String, Object> step = new LinkedHashMap<String, Object>();
		step.put("logisticsDate", "2016-03-11 15:20:00");
		step.put("logisticsMessage", "【广州】派送中");
		// The store's own list is changed in place, so the next logistics request returns the
		// extra step; the unchecked cast is what the test's @SuppressWarnings covers.
		List<Object> steps = (List<Object>) StubServer.store().map("logistics").get("SF1000000003");
		// Writes lock the store object, which is the same monitor every test in these files holds
		// around its reads and writes of the stub data.
		synchronized (StubServer.store()) {
			steps.add(step);
		}
		// A synthetic drag fed straight to onTouchEvent: down at y=10, a move to 60 and then to
		// 900, and up at 900, with events 50 ms apart. The long pull from the top makes the
		// release start a refresh, which the wait below checks.
		long t = SystemClock.uptimeMillis();
		lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		lv.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 60, 0));
		lv.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 900, 0));
		lv.onTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, 900, 0));
		// Three data rows after the reload, and the new step sits at index 1, so the list keeps
		// newest first.
		waitUntil(() -> rows(lv) == 3);
		assertEquals("【广州】派送中", text(row(lv, 1), R.id.tv_logistics_address));
		// Takes the added step out so the next tests see the store's original logistics for this
		// waybill.
		synchronized (StubServer.store()) {
			steps.remove(step);
		}
	}

	@Test
	public void unfilledOrderHasNoLogistics() {
		CareMethodDetailAcitvity d = openDetail(R.id.rb_care_unfilled, "赵敏");
		ListView orders = (ListView) d.findViewById(R.id.lv_order_list);
		// The unfilled order has one goods line; waiting for it ensures the detail has loaded
		// before switching tabs.
		waitUntil(() -> rows(orders) == 1);
		click(d.findViewById(R.id.rb_care_logistics_infor));
		View noData = d.findViewById(R.id.common_ll_no_data);
		// With no shipment, the logistics load returns no steps and the no-data view appears.
		waitUntil(() -> noData.getVisibility() == View.VISIBLE);
		assertEquals("暂无数据", text(d.getWindow().getDecorView(), R.id.common_tv_no_data_remind));
	}
}
