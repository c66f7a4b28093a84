// Stand-in for the app's server (NOT the real server): the doctor's treatment orders, their detail
// and the logistics steps (seed sections "orders" and "logistics").
package com.galravex.stub.server;

import static com.galravex.stub.server.Store.str;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves order lists, order detail and tracking steps straight from the Store's seed data; nothing
 * here creates or changes an order.
 */
final class OrderApi {

	private OrderApi() {
	}

	static void register(StubServer s) {
		final Store st = s.getStore();
		s.route("/pipi/app/order/list", r -> list(st, r));
		s.route("/pipi/app/order/detail", r -> detail(st, r));
		s.route("/pipi/app/logistics/message", r -> logistics(st, r));
	}

	/** The order's goods rows: name, price and image from the product, priceTotal = price * ordNum. */
	private static List<Map<String, Object>> goods(Store st, Map<String, Object> order) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Object o : (List<?>) order.get("goods")) {
			Map<?, ?> g = (Map<?, ?>) o;
			Map<String, Object> p = ProductApi.product(st, String.valueOf(g.get("goodsId")));
			BigDecimal price = new BigDecimal(p == null ? "0" : String.valueOf(p.get("price")));
			int num = Store.toInt(g.get("ordNum"));
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("goodsId", String.valueOf(g.get("goodsId")));
			row.put("goodsName", p == null ? "" : str(p, "goodsName"));
			row.put("price", price.setScale(2).toPlainString());
			row.put("ordNum", String.valueOf(num));
			row.put("priceTotal", price.multiply(new BigDecimal(num)).setScale(2).toPlainString());
			row.put("defaultImg", p == null ? "" : str(p, "defaultImg"));
			rows.add(row);
		}
		return rows;
	}

	private static Object list(Store st, StubServer.Request r) {
		String doctorId = r.param("doctorId");
		String state = r.param("orderState");
		synchronized (st) {
			List<Object> data = new ArrayList<Object>();
			for (Map<String, Object> o : st.<Map<String, Object>>list("orders")) {
				if (str(o, "doctorId").equals(doctorId) && str(o, "orderState").equals(state)) {
					BigDecimal pay = BigDecimal.ZERO;
					for (Map<String, Object> g : goods(st, o)) {
						pay = pay.add(new BigDecimal(str(g, "priceTotal")));
					}
					Map<String, Object> m = new LinkedHashMap<String, Object>();
					for (String k : new String[] { "orderId", "orderNum", "companyId", "receiverName", "createTime" }) {
						m.put(k, str(o, k));
					}
					m.put("payMoney", pay.setScale(2).toPlainString());
					data.add(m);
				}
			}
			Map<String, Object> m = LoginApi.answer(data.isEmpty() ? "2" : "1", data.isEmpty() ? "暂无订单" : "成功");
			m.put("dataList", data);
			return m;
		}
	}

	/** The order with that id if it belongs to the token's doctor, else null. */
	private static Map<String, Object> own(Store st, StubServer.Request r, String key, String value) {
		Map<String, Object> user = st.userByToken(r.param("token"));
		for (Map<String, Object> o : st.<Map<String, Object>>list("orders")) {
			if (user != null && str(o, key).equals(value) && str(o, "doctorId").equals(str(user, "doctorId"))) {
				return o;
			}
		}
		return null;
	}

	private static Object detail(Store st, StubServer.Request r) {
		synchronized (st) {
			Map<String, Object> o = own(st, r, "orderId", r.param("orderId"));
			if (o == null) {
				return LoginApi.answer("0", "订单不存在");
			}
			Map<String, Object> d = new LinkedHashMap<String, Object>();
			d.put("receiverName", str(o, "receiverName"));
			d.put("mobile", str(o, "mobile"));
			d.put("address", str(o, "address"));
			d.put("orderDetail", goods(st, o));
			Map<String, Object> m = LoginApi.answer("1", "成功");
			m.put("dataList", Collections.singletonList(d));
			return m;
		}
	}

	/** The tracking steps of the shipment, oldest first (the app shows them newest first). */
	@SuppressWarnings("unchecked")
	private static Object logistics(Store st, StubServer.Request r) {
		String postid = r.param("postid");
		synchronized (st) {
			Map<String, Object> o = postid == null || postid.isEmpty() ? null : own(st, r, "orderNum", postid);
			Object steps = o == null || !str(o, "companyId").equals(r.param("companyId")) ? null
					: st.map("logistics").get(postid);
			List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
			if (steps instanceof List) {
				for (Object s : (List<?>) steps) {
					data.add(new LinkedHashMap<String, Object>((Map<String, Object>) s));
				}
			}
			data.sort((a, b) -> str(a, "logisticsDate").compareTo(str(b, "logisticsDate")));
			Map<String, Object> m = LoginApi.answer(data.isEmpty() ? "2" : "1", data.isEmpty() ? "暂无物流信息" : "成功");
			m.put("dataList", data);
			return m;
		}
	}
}
