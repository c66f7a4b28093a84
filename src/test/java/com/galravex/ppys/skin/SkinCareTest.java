/*
 * Tests the skin care product screen in two modes: the doctor's own view, opened from the clinic
 * tab, and the picker that chat opens with IS_CHAT true. The recommend side is an XListView that
 * pages 10 rows at a time, and the 全部 side has a category list next to a product list. In picker
 * mode, rows and the detail screen add DrugBean picks to the static MyApplication.appDrug instead
 * of changing recommendations. The tests change the stub server's store (recommendations, products
 * and tags); tests that change products or tags put the old values back in a finally.
 */
package com.galravex.ppys.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galravex.ppys.AppTestCase;
import com.galravex.ppys.MainActivity;
import com.galravex.ppys.MyApplication;
import com.galravex.ppys.R;
import com.galravex.ppys.hospital.skin.care.manager.activity.SkinCareDrugDetailActivity;
import com.galravex.ppys.hospital.skin.care.manager.activity.SkinCareListActivity;
import com.galravex.ppys.hospital.skin.care.manager.bean.DrugBean;
import com.galravex.stub.server.StubServer;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** 护肤产品：我的推荐、全部产品（类别）、产品详情、聊天推荐时的选择模式 */
public class SkinCareTest extends AppTestCase {

	@Before
	public void noPicks() {
		// appDrug is static and the picker tests add to it, so each test starts with no picks.
		MyApplication.appDrug.clear();
	}

	/**
	 * Opens the product screen after a doctor's login: from the 我的诊所 tab's skin care row, or as
	 * the chat's RecommendActivity does (IS_CHAT = true).
	 */
	private static SkinCareListActivity open(boolean chat) {
		if (!chat) {
			return openFromTab(openTab("13800000001"), R.id.tv_hospital_skin_manage, SkinCareListActivity.class);
		}
		MainActivity main = login("13800000001", "123456");
		// IS_CHAT makes the screen a picker: checkboxes in place of the recommend buttons and the
		// tab labels 我诊所中的 and 全部.
		Intent intent = new Intent(main, SkinCareListActivity.class).putExtra("IS_CHAT", true);
		return Robolectric.buildActivity(SkinCareListActivity.class, intent).setup().get();
	}

	private static int rows(ListView lv) {
		// The adapter count includes the list's header and footer views; for example 12 with one
		// header and one footer gives 10 data rows.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** Data row {@code i} as the list draws it (the XListView header is position 0). */
	private static View row(ListView lv, int i) {
		// A new row is built from the adapter each time, since a null convertView is passed, so it
		// shows the current data even for rows off screen.
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The index of the row whose name view shows {@code name}, or -1. */
	private static int find(ListView lv, int nameId, String name) {
		// Builds every row once per lookup, so its cost grows with the list.
		for (int i = 0; i < rows(lv); i++) {
			if (name.equals(text(row(lv, i), nameId))) {
				return i;
			}
		}
		return -1;
	}

	private static ListView recommends(Activity a) {
		ListView lv = (ListView) a.findViewById(R.id.scm_lv_recommend_list);
		// The first page is complete when it has 10 rows.
		waitUntil(() -> rows(lv) == 10);
		return lv;
	}

	/** The recommend list with all its pages loaded (other tests add and remove recommendations). */
	private static ListView allRecommends(Activity a) {
		ListView lv = recommends(a);
		View footer = lv.findViewById(R.id.xlistview_footer_content);
		// Clicking the footer loads the next page; it is GONE once there are no more pages, so
		// this wait means every page is in.
		click(footer);
		waitUntil(() -> footer.getVisibility() == View.GONE);
		return lv;
	}

	/** Clicks the row the way a finger does; returns the detail screen it starts. */
	private static SkinCareDrugDetailActivity openDetail(Activity a, ListView lv, int i) {
		// Position i + 1 skips the header at 0; the item id is not used.
		lv.performItemClick(row(lv, i), i + 1, 0);
		Intent intent = shadowOf(a).getNextStartedActivity();
		SkinCareDrugDetailActivity d = Robolectric.buildActivity(SkinCareDrugDetailActivity.class, intent).setup().get();
		// The detail is ready once its stock text has been filled from the server.
		waitUntil(() -> text(d.getWindow().getDecorView(), R.id.sc_detail_tv_repertory).length() > 0);
		return d;
	}

	@Test
	public void myRecommendsCancelRemovesProduct() {
		SkinCareListActivity a = open(false);
		ListView lv = allRecommends(a);
		int i = find(lv, R.id.sc_recommend_tv_name, "熊果苷淡斑精华");
		View r = row(lv, i);
		// The list shows the price as "¥ " plus two decimals; the detail screen uses another
		// format (￥158.00).
		assertEquals("¥ 188.00", text(r, R.id.sc_recommend_tv_unit_price));
		assertEquals("美白", text(r, R.id.tv_tag_one));
		assertEquals("淡斑", text(r, R.id.tv_tag_two));
		// This product has two tags, so the third tag view is hidden; outside the picker the
		// checkbox is hidden as well.
		assertEquals(View.GONE, r.findViewById(R.id.tv_tag_three).getVisibility());
		assertEquals(View.GONE, r.findViewById(R.id.cb_check).getVisibility());
		click(r.findViewById(R.id.scm_item_btn_cancel_recommend));
		waitUntil(() -> "已取消推荐".equals(ShadowToast.getTextOfLatestToast()));
		// After a cancel the list reloads back to a full first page, and the product is gone from
		// it.
		waitUntil(() -> rows(lv) == 10 && find(lv, R.id.sc_recommend_tv_name, "熊果苷淡斑精华") < 0);
		// The cancel also reached the server: the recommend list the store keeps under "1001" no
		// longer holds "111".
		assertFalse(((List<?>) StubServer.store().map("productRecommends").get("1001")).contains("111"));
	}

	@Test
	public void recommendsLoadMoreAndPullToRefresh() {
		SkinCareListActivity a = open(false);
		ListView lv = recommends(a);
		View footer = lv.findViewById(R.id.xlistview_footer_content);
		assertEquals(View.VISIBLE, footer.getVisibility());
		click(footer);
		List<?> all = (List<?>) StubServer.store().map("productRecommends").get("1001");
		waitUntil(() -> rows(lv) > 10);
		// After the second page the rows match the store's whole recommend list, and the footer
		// hides.
		assertEquals(all.size(), rows(lv));
		assertEquals(View.GONE, footer.getVisibility());

		// pulling the list down reloads page 1 in place of both pages
		long t = SystemClock.uptimeMillis();
		lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		lv.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 60, 0));
		lv.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 900, 0));
		lv.onTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, 900, 0));
		// The refresh keeps only page 1, so the count drops back to 10 and the footer shows again.
		waitUntil(() -> rows(lv) == 10);
		assertEquals(View.VISIBLE, footer.getVisibility());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void allProductsByCategoryAndRecommend() {
		SkinCareListActivity a = open(false);
		recommends(a);
		click(a.findViewById(R.id.scm_rb_type_drugstore_items));
		// Switching to 全部 shows the sliding menu and hides the recommend list.
		assertTrue(a.mSlidingMenu.isShown());
		assertFalse(a.findViewById(R.id.scm_lv_recommend_list).isShown());
		ListView types = (ListView) a.findViewById(R.id.scm_drugstore_lv_drug_types);
		ListView items = (ListView) a.findViewById(R.id.scm_drugstore_lv_drug_items);
		waitUntil(() -> rows(types) == 5 && rows(items) == 5);
		assertEquals("保湿", text(row(types, 0), R.id.scm_drugstore_btn_type_name));
		// The first category, 保湿, is selected by default and the category list starts at its top.
		assertTrue(row(types, 0).findViewById(R.id.scm_drugstore_btn_type_name).isSelected());
		assertTrue(onTop(types));

		// Taps child view 5 of the category list as a finger would, which shows the product
		// fragment again with that category's rows.
		tap(types.getChildAt(5));
		waitUntil(() -> !a.skinListFragment.isHidden());
		waitUntil(() -> find(items, R.id.scm_drugstore_tv_item_name, "积雪草舒缓爽肤水") >= 0);
		assertTrue(onTop(types));
		View recommended = row(items, find(items, R.id.scm_drugstore_tv_item_name, "神经酰胺修护霜"));
		// A product that is already recommended has no recommend button; after 推荐成功 the button
		// hides on the new row as well.
		assertEquals(View.GONE, recommended.findViewById(R.id.scm_item_btn_recommend).getVisibility());
		int i = find(items, R.id.scm_drugstore_tv_item_name, "B5修护面膜");
		View r = row(items, i);
		assertEquals(View.VISIBLE, r.findViewById(R.id.scm_item_btn_recommend).getVisibility());
		assertEquals(View.GONE, r.findViewById(R.id.cb_all_check).getVisibility());
		click(r.findViewById(R.id.scm_item_btn_recommend));
		waitUntil(() -> "推荐成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, row(items, i).findViewById(R.id.scm_item_btn_recommend).getVisibility());

		click(a.findViewById(R.id.scm_rb_type_my_recommend));
		ListView lv = (ListView) a.findViewById(R.id.scm_lv_recommend_list);
		// The new recommendation comes first in the recommend list.
		waitUntil(() -> find(lv, R.id.sc_recommend_tv_name, "B5修护面膜") == 0);
	}

	/** A product image that is already a full https address is loaded as given, in both lists. */
	@Test
	public void fullImageAddressIsLoadedAsIs() {
		// Entry 4 of products; put returns the old image, which the finally puts back.
		Map<String, Object> p = StubServer.store().<Map<String, Object>>list("products").get(4); // 105, 保湿
		Object img = p.put("defaultImg", "https://127.0.0.1:1/upload/goods/105.png");
		try {
			SkinCareListActivity a = open(false);
			ListView lv = recommends(a);
			View r = row(lv, find(lv, R.id.sc_recommend_tv_name, "神经酰胺修护霜"));
			// The loader's key for the view is the URI followed by "_" and the target size, so
			// only the prefix is compared: the https address is used unchanged.
			assertTrue(ImageLoader.getInstance().getLoadingUriForView((ImageView) r
					.findViewById(R.id.sc_recommend_img_icon)).startsWith("https://127.0.0.1:1/upload/goods/105.png_"));
			click(a.findViewById(R.id.scm_rb_type_drugstore_items));
			ListView items = (ListView) a.findViewById(R.id.scm_drugstore_lv_drug_items);
			waitUntil(() -> rows(items) == 5);
			r = row(items, find(items, R.id.scm_drugstore_tv_item_name, "神经酰胺修护霜"));
			assertTrue(ImageLoader.getInstance().getLoadingUriForView((ImageView) r
					.findViewById(R.id.scm_drugstore_img_icon)).startsWith("https://127.0.0.1:1/upload/goods/105.png_"));
		} finally {
			p.put("defaultImg", img);
		}
	}

	/** With no categories at all, the 全部 side shows 暂无数据 and its loading cover goes away. */
	@Test
	public void noCategoriesStopsLoading() {
		List<Object> tags = StubServer.store().list("productTags");
		// A copy is kept so the finally can restore the tags for later tests.
		List<Object> saved = new ArrayList<Object>(tags);
		tags.clear();
		try {
			SkinCareListActivity a = open(false);
			recommends(a);
			click(a.findViewById(R.id.scm_rb_type_drugstore_items));
			// llNoData is private, so it is read by reflection.
			View noData = ReflectionHelpers.getField(a, "llNoData");
			waitUntil(() -> noData.getVisibility() == View.VISIBLE);
			// Even with no categories to load, the loading cover ends up GONE.
			assertEquals(View.GONE, a.mLoadView.getVisibility());
		} finally {
			tags.addAll(saved);
		}
	}

	@Test
	public void productDetailFromList() throws Exception {
		SkinCareListActivity a = open(false);
		ListView lv = allRecommends(a);
		SkinCareDrugDetailActivity d = openDetail(a, lv, find(lv, R.id.sc_recommend_tv_name, "神经酰胺修护霜"));
		View w = d.getWindow().getDecorView();
		assertEquals("产品详情", text(w, R.id.sc_detail_tv_title));
		assertEquals("神经酰胺修护霜", text(w, R.id.sc_drug_detail_title));
		assertEquals("舒缓", text(w, R.id.tv_detail_tag_three));
		assertEquals(View.GONE, w.findViewById(R.id.tv_detail_tag_four).getVisibility());
		assertEquals("￥158.00", text(w, R.id.sc_detail_tv_price));
		assertEquals("规格：50g", text(w, R.id.sc_detail_tv_standard));
		assertEquals("免运费", text(w, R.id.sc_detail_tv_logistics));
		assertEquals("正品保障，七天无理由退货", text(w, R.id.sc_detail_tv_service));
		assertEquals("库存：60", text(w, R.id.sc_detail_tv_repertory));
		// The recommend button on the detail shows only in picker mode.
		assertEquals(View.GONE, w.findViewById(R.id.tv_sumbit_introduce).getVisibility());
		String page = shadowOf((android.webkit.WebView) w.findViewById(R.id.sc_detail_wv_detail)).getLastLoadedUrl();
		assertEquals(SERVER + "pipi/goods/detail/105.html", page);
		// Fetches the page the WebView loaded from the stub server; the \A delimiter reads the
		// whole stream as one token.
		try (InputStream in = new URL(page).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
			assertTrue(s.useDelimiter("\\A").next().contains("神经酰胺修护霜"));
		}
		click(w.findViewById(R.id.sc_detail_tv_back));
		// The back text finishes the detail screen.
		assertTrue(d.isFinishing());
	}

	@Test
	public void productWithoutIdShowsDialogAndUnknownIdToasts() {
		login("13800000001", "123456");
		// as an order row without a goodsId starts it
		Intent intent = new Intent().putExtra("product_id", (String) null);
		// MyApplication.context is used since no screen starts this activity here.
		intent.setClass(MyApplication.context, SkinCareDrugDetailActivity.class);
		SkinCareDrugDetailActivity d = Robolectric.buildActivity(SkinCareDrugDetailActivity.class, intent).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("该产品暂无详情可查看", text(dialog.getWindow().getDecorView(), R.id.public_dialog_content));
		// A missing product_id shows a dialog instead of loading, and its left button finishes the
		// screen.
		click(dialog.findViewById(R.id.public_dialog_left_bt));
		assertTrue(d.isFinishing());

		// The same intent with an id the server does not know ends in a toast instead of a dialog.
		intent.putExtra("product_id", "999");
		Robolectric.buildActivity(SkinCareDrugDetailActivity.class, intent).setup();
		waitUntil(() -> "该产品不存在".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pickerRowsPickOnSaleProductsOnly() {
		SkinCareListActivity a = open(true);
		assertEquals("我诊所中的", text(a.getWindow().getDecorView(), R.id.scm_rb_type_my_recommend));
		assertEquals("全部", text(a.getWindow().getDecorView(), R.id.scm_rb_type_drugstore_items));
		ListView lv = allRecommends(a);
		// In picker mode the recommend list starts scrolled to its top.
		assertTrue(onTop(lv));
		View off = row(lv, find(lv, R.id.sc_recommend_tv_name, "水杨酸祛痘凝胶"));
		assertEquals("已下架", text(off, R.id.scm_recommend_tv_item_state));
		// Rows that are off sale or out of stock show their state instead of a checkbox, so they
		// cannot be picked.
		assertEquals(View.GONE, off.findViewById(R.id.cb_check).getVisibility());
		View none = row(lv, find(lv, R.id.sc_recommend_tv_name, "清透防晒霜SPF50"));
		assertEquals("暂无库存", text(none, R.id.scm_recommend_tv_item_state));
		assertEquals(View.GONE, none.findViewById(R.id.cb_check).getVisibility());

		int i = find(lv, R.id.sc_recommend_tv_name, "神经酰胺修护霜");
		View r = row(lv, i);
		assertEquals(View.GONE, r.findViewById(R.id.scm_item_btn_cancel_recommend).getVisibility());
		// Checking a row adds one DrugBean with its goodsId and a goodNum of 1; unchecking removes
		// it again.
		click(r.findViewById(R.id.cb_check));
		assertEquals(1, MyApplication.appDrug.size());
		assertEquals("105", MyApplication.appDrug.get(0).goodsId);
		assertEquals(1, MyApplication.appDrug.get(0).goodNum);
		CheckBox cb = (CheckBox) row(lv, i).findViewById(R.id.cb_check);
		assertTrue(cb.isChecked());
		click(cb);
		assertTrue(MyApplication.appDrug.isEmpty());

		// the 全部 side loads its categories at once and its rows pick the same way
		ListView items = (ListView) a.findViewById(R.id.scm_drugstore_lv_drug_items);
		waitUntil(() -> rows(items) == 5);
		View item = row(items, 0);
		assertEquals(View.GONE, item.findViewById(R.id.scm_item_btn_recommend).getVisibility());
		click(item.findViewById(R.id.cb_all_check));
		// appDrug was empty just before, so index 0 is the pick from the 全部 row.
		assertEquals(1, MyApplication.appDrug.get(0).goodNum);
	}

	@Test
	public void pickerDetailTogglesPick() {
		SkinCareListActivity a = open(true);
		ListView lv = allRecommends(a);
		SkinCareDrugDetailActivity d = openDetail(a, lv, find(lv, R.id.sc_recommend_tv_name, "神经酰胺修护霜"));
		TextView submit = (TextView) d.findViewById(R.id.tv_sumbit_introduce);
		assertEquals(View.VISIBLE, submit.getVisibility());
		assertEquals("推荐", submit.getText().toString());
		// 推荐 adds the pick, returns RESULT_OK and finishes the detail.
		click(submit);
		DrugBean pick = MyApplication.appDrug.get(0);
		assertEquals("105", pick.goodsId);
		assertEquals(1, pick.goodNum);
		assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
		assertTrue(d.isFinishing());

		d = openDetail(a, lv, find(lv, R.id.sc_recommend_tv_name, "神经酰胺修护霜"));
		submit = (TextView) d.findViewById(R.id.tv_sumbit_introduce);
		// Opened again, the same product is already picked, so the button reads 取消推荐.
		assertEquals("取消推荐", submit.getText().toString());
		click(submit);
		assertTrue(MyApplication.appDrug.isEmpty());
		// 1 is Activity.RESULT_FIRST_USER, which sets a cancelled pick apart from RESULT_OK (-1).
		assertEquals(1, shadowOf(d).getResultCode());

		d = openDetail(a, lv, find(lv, R.id.sc_recommend_tv_name, "水杨酸祛痘凝胶"));
		// An off-sale product has no recommend button on its detail either.
		assertEquals(View.GONE, d.findViewById(R.id.tv_sumbit_introduce).getVisibility());
	}
}
