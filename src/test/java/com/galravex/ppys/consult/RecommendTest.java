/*
 * Tests recommending a treatment package from a chat and viewing one afterwards. The flow goes
 * from ChatActivity to RecommendActivity to the SkinCareListActivity picker and back, and each
 * result is handed over by hand with receiveResult. Picked goods travel in the static list
 * MyApplication.appDrug, which recommendWith fills directly to skip the picker. setStock changes a
 * product's stock in the stub store and returns the old value, so tests can restore it in finally.
 * A sent recommendation is checked both as chat message attributes and as a stored chat record.
 */
package com.galravex.ppys.consult;

import static com.galravex.ppys.consult.ChatTest.chatRecord;
import static com.galravex.ppys.consult.ChatTest.clickExtendMenu;
import static com.galravex.ppys.consult.ChatTest.openChat;
import static com.galravex.ppys.consult.ConsultTest.patientSays;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.galravex.ppys.AppTestCase;
import com.galravex.ppys.MainActivity;
import com.galravex.ppys.MyApplication;
import com.galravex.ppys.R;
import com.galravex.ppys.hospital.skin.care.manager.activity.SkinCareDrugDetailActivity;
import com.galravex.ppys.hospital.skin.care.manager.activity.SkinCareListActivity;
import com.galravex.ppys.hospital.skin.care.manager.bean.DrugBean;
import com.galravex.stub.server.StubServer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** 从聊天中为患者推荐治疗方案、查看推荐的方案 */
public class RecommendTest extends AppTestCase {

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** 聊天界面中点“治疗方案”，打开推荐界面 */
	private static RecommendActivity openRecommend(ChatActivity chat) {
		// The menu click records the start intent, which is then used to build RecommendActivity.
		clickExtendMenu(chat, "治疗方案");
		Intent intent = shadowOf(chat).getNextStartedActivity();
		assertEquals(RecommendActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(RecommendActivity.class, intent).setup().get();
	}

	/** 推荐界面的第position行 */
	private static View row(RecommendActivity recommend, int position) {
		ListView list = (ListView) recommend.findViewById(R.id.list);
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void recommendingATreatmentSendsTheRecommendation() {
		MainActivity main = login("13800000001", "123456");
		patientSays("p207", "吴九", "该怎么治疗？");
		ChatActivity chat = openChat(main, "p207").get();
		clickExtendMenu(chat, "治疗方案");
		Intent recommendIntent = shadowOf(chat).getNextStartedActivity();
		// USER_ID carries the patient id, and the explain line names the patient from the chat
		// title.
		assertEquals("p207", recommendIntent.getStringExtra("USER_ID"));
		RecommendActivity recommend = Robolectric.buildActivity(RecommendActivity.class, recommendIntent).setup().get();
		assertEquals("为患者  吴九 推荐", text(recommend, R.id.tv_recommend_explain));

		click(recommend.findViewById(R.id.chat_add));
		Intent pickIntent = shadowOf(recommend).getNextStartedActivity();
		assertEquals(SkinCareListActivity.class.getName(), pickIntent.getComponent().getClassName());
		// IS_CHAT=true opens the product list as a picker for the recommendation.
		assertTrue(pickIntent.getBooleanExtra("IS_CHAT", false));
		SkinCareListActivity picker = Robolectric.buildActivity(SkinCareListActivity.class, pickIntent).setup().get();
		ListView products = (ListView) picker.findViewById(R.id.scm_lv_recommend_list);
		// The product list arrives from the server; the wait also covers the adapter not being set
		// yet.
		waitUntil(() -> products.getAdapter() != null && products.getAdapter().getCount() > 2);
		// Ticking a row's box adds that product to MyApplication.appDrug right away, before the
		// picker closes.
		click(products.getAdapter().getView(1, null, products).findViewById(R.id.cb_check));
		assertEquals(1, MyApplication.appDrug.size());
		DrugBean picked = MyApplication.appDrug.get(0);
		click(picker.findViewById(R.id.scm_iv_title_left));
		// Leaving through the title's back button gives RESULT_CANCELED with no data, yet the
		// recommend screen still shows the pick, because it reads appDrug.
		shadowOf(recommend).receiveResult(pickIntent, Activity.RESULT_CANCELED, null);
		// The total is ￥ followed by the price with two decimals, and the button shows the item
		// count.
		assertEquals(String.format("￥%.2f", picked.price), text(recommend, R.id.recommend_price_total));
		assertEquals("推荐（1）", text(recommend, R.id.recommend_ok_bt));
		assertEquals(View.VISIBLE, recommend.findViewById(R.id.list).getVisibility());

		click(row(recommend, 0).findViewById(R.id.recommend_add));
		// The plus button's change shows up later, hence the wait; quantity 2 doubles the total.
		waitUntil(() -> text(recommend, R.id.recommend_ok_bt).equals("推荐（2）"));
		assertEquals(String.format("￥%.2f", picked.price * 2), text(recommend, R.id.recommend_price_total));

		click(recommend.findViewById(R.id.recommend_ok_bt));
		// Confirming finishes the screen with ID and CART_ID extras, and the chat turns that
		// result into a message.
		waitUntil(recommend::isFinishing);
		Intent result = shadowOf(recommend).getResultIntent();
		shadowOf(chat).receiveResult(recommendIntent, shadowOf(recommend).getResultCode(), result);

		ListView messages = (ListView) chat.findViewById(R.id.message_list);
		EMMessage sent = (EMMessage) messages.getAdapter().getItem(messages.getAdapter().getCount() - 1);
		assertEquals("Recommend", sent.getStringAttribute("Type", null));
		assertEquals(result.getStringExtra("ID"), sent.getStringAttribute("RecommendId", null));
		assertEquals(result.getStringExtra("CART_ID"), sent.getStringAttribute("RecommendCart", null));
		// The recommendation text names the logged-in doctor's real name followed by 医生的助理.
		assertTrue(sent.getStringAttribute("RecommendText", "").contains(MyApplication.getUserBean().realName + "医生的助理"));
		waitUntil(() -> chatRecord(sent.getMsgId()) != null);
		// The stored chat record keeps the package id as goodsGroupId.
		assertEquals(result.getStringExtra("ID"), chatRecord(sent.getMsgId()).get("goodsGroupId"));
	}

	@Test
	public void tappingARecommendationShowsItsGoods() {
		MainActivity main = login("13800000001", "123456");
		// Seeds a package the stub server returns for G-test-view: one goods line of 2 at 128, so
		// the query screen totals ￥256.00.
		Map<String, Object> goods = new LinkedHashMap<String, Object>();
		goods.put("goodsId", "101");
		goods.put("goodsName", "玻尿酸保湿精华");
		goods.put("goodsNumber", 2);
		goods.put("goodsPrice", 128);
		goods.put("defaultImg", "");
		List<Object> goodsList = new ArrayList<Object>();
		goodsList.add(goods);
		Map<String, Object> pkg = new LinkedHashMap<String, Object>();
		pkg.put("goodsGroupId", "G-test-view");
		pkg.put("cartId", "C-test-view");
		pkg.put("doctorId", "1001");
		pkg.put("userId", "p208");
		pkg.put("addTime", "2024-03-02 10:00:00");
		pkg.put("goods", goodsList);
		synchronized (StubServer.store()) {
			StubServer.store().list("recommendedPackages").add(pkg);
		}
		patientSays("p208", "郑十", "好的");
		ChatActivity chat = openChat(main, "p208").get();
		// Fakes RecommendActivity's result, so the chat sends a recommendation message carrying
		// these ids without opening that screen.
		Intent data = new Intent().putExtra("KEY", "保湿").putExtra("ID", "G-test-view").putExtra("CART_ID", "C-test-view");
		clickExtendMenu(chat, "治疗方案");
		// The intent recorded by the menu click is reused as the request so receiveResult matches
		// the pending start.
		shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK, data);

		ListView messages = (ListView) chat.findViewById(R.id.message_list);
		int last = messages.getAdapter().getCount() - 1;
		// Clicking the newest message's bubble opens RecommendQueryActivity for that package.
		click(messages.getAdapter().getView(last, null, messages).findViewById(R.id.bubble));
		Intent intent = shadowOf(chat).getNextStartedActivity();
		assertEquals(RecommendQueryActivity.class.getName(), intent.getComponent().getClassName());
		RecommendQueryActivity query = Robolectric.buildActivity(RecommendQueryActivity.class, intent).setup().get();
		// The package loads in the background; an empty create time means it has not arrived yet.
		waitUntil(() -> text(query, R.id.ts_item_tv_create_time).length() > 0);
		assertEquals("2024-03-02 10:00:00", text(query, R.id.ts_item_tv_create_time));
		assertEquals("￥256.00", text(query, R.id.ts_item_tv_total_price));
		ListView list = (ListView) query.findViewById(R.id.treatment_scheme_lv_treatments);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("玻尿酸保湿精华", ((TextView) row.findViewById(R.id.ts_goods_item_tv_name)).getText().toString());
		assertEquals("2", ((TextView) row.findViewById(R.id.ts_goods_item_tv_amount)).getText().toString());

		list.performItemClick(row, 0, 0);
		Intent detail = shadowOf(query).getNextStartedActivity();
		assertEquals(SkinCareDrugDetailActivity.class.getName(), detail.getComponent().getClassName());
		// Each goods row opens the product screen with its goods id as product_id.
		assertEquals("101", detail.getStringExtra("product_id"));
	}

	/** 推荐界面上直接放入所选的商品（选品界面返回后的状态） */
	private static RecommendActivity recommendWith(String... goodsIds) {
		// The patient p209 is fixed. The click on chat_add records a start intent, and after the
		// goods go into appDrug (price 100, quantity 1 each) receiveResult answers it with
		// RESULT_OK and no data.
		login("13800000001", "123456");
		Intent intent = new Intent().putExtra("USER_ID", "p209").putExtra("titleName", "钱十一");
		RecommendActivity recommend = Robolectric.buildActivity(RecommendActivity.class,
				intent.setClassName("com.galravex.ppys", RecommendActivity.class.getName())).setup().get();
		click(recommend.findViewById(R.id.chat_add));
		for (String goodsId : goodsIds) {
			DrugBean bean = new DrugBean();
			bean.goodsId = goodsId;
			bean.goodsName = "商品" + goodsId;
			bean.price = 100;
			bean.goodNum = 1;
			MyApplication.appDrug.add(bean);
		}
		shadowOf(recommend).receiveResult(shadowOf(recommend).getNextStartedActivity(), Activity.RESULT_OK, null);
		return recommend;
	}

	/** 改商品的库存，返回原来的库存 */
	private static Object setStock(String goodsId, Object stock) {
		synchronized (StubServer.store()) {
			for (Map<String, Object> p : StubServer.store().<Map<String, Object>>list("products")) {
				if (goodsId.equals(p.get("goodsId"))) {
					return p.put("stock", stock);
				}
			}
		}
		throw new AssertionError("no product " + goodsId);
	}

	@Test
	public void soldOutRowIsMarkedAndLeavesTheTotals() {
		// Product 104 is set to stock "0", and the finally block puts the old value back even when
		// soldOut fails.
		Object stock = setStock("104", "0");
		try {
			soldOut();
		} finally {
			setStock("104", stock);
		}
	}

	private void soldOut() {
		// Two goods at 100 each, so the button reads 推荐（2） before any stock check.
		RecommendActivity recommend = recommendWith("101", "104");
		assertEquals("推荐（2）", text(recommend, R.id.recommend_ok_bt));
		// Pressing plus on the sold-out row makes the screen drop that row from the count and the
		// total: 2 becomes 1, and the total becomes ￥100.00.
		click(row(recommend, 1).findViewById(R.id.recommend_add));
		waitUntil(() -> text(recommend, R.id.recommend_ok_bt).equals("推荐（1）"));
		assertEquals("￥100.00", text(recommend, R.id.recommend_price_total));
		View soldOut = row(recommend, 1);
		// The sold-out row shows tv_recommend_hint and hides its plus and minus buttons.
		assertEquals(View.VISIBLE, soldOut.findViewById(R.id.tv_recommend_hint).getVisibility());
		assertEquals(View.GONE, soldOut.findViewById(R.id.lay_recommend_add_minus).getVisibility());
	}

	@Test
	public void moreThanTheStockToastsTheStock() {
		// With stock 1 and quantity already 1, a further plus is refused with a toast naming the
		// stock, and the count stays 1.
		Object stock = setStock("103", "1");
		try {
			RecommendActivity recommend = recommendWith("103");
			click(row(recommend, 0).findViewById(R.id.recommend_add));
			waitUntil(() -> "商品库存：1".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals("推荐（1）", text(recommend, R.id.recommend_ok_bt));
		} finally {
			setStock("103", stock);
		}
	}

	@Test
	public void recommendingNothingToasts() {
		// With no goods at all, confirming only toasts and the add area stays visible.
		RecommendActivity recommend = recommendWith();
		click(recommend.findViewById(R.id.recommend_ok_bt));
		assertEquals("您未选择治疗商品，无法推荐", ShadowToast.getTextOfLatestToast());
		assertNotNull(recommend.findViewById(R.id.lay_recommend_add));
		assertEquals(View.VISIBLE, recommend.findViewById(R.id.lay_recommend_add).getVisibility());
	}
}
