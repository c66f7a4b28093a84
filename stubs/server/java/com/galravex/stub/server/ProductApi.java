// Stand-in for the app's server (NOT the real server): skin-care products, their tags, detail and
// the doctor's recommendations (seed sections "products", "productTags", "productRecommends").
package com.galravex.stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists, pages and shows products from the Store and keeps each doctor's recommended goodsIds as a
 * live list in the productRecommends section, so add and remove change what later calls return.
 */
final class ProductApi {

	private ProductApi() {
	}

	static void register(StubServer s) {
		final Store st = s.getStore();
		s.route("/pipi/app/product/getMyProduct", r -> myProducts(st, r));
		s.route("/pipi/app/product/getAllTags", r -> tags(st, r));
		s.route("/pipi/app/product/getTagProducts", r -> tagProducts(st, r));
		s.route("/pipi/app/product/productDetail", r -> detail(st, r));
		s.route("/pipi/app/product/manageRecommendation", r -> manage(st, r));
	}

	/** The product with that goodsId, or null. */
	static Map<String, Object> product(Store st, String goodsId) {
		for (Map<String, Object> p : st.<Map<String, Object>>list("products")) {
			if (String.valueOf(p.get("goodsId")).equals(goodsId)) {
				return p;
			}
		}
		return null;
	}

	/** The live list of goodsIds the doctor recommends. */
	private static List<Object> recommends(Store st, String doctorId) {
		Map<String, Object> all = st.map("productRecommends");
		@SuppressWarnings("unchecked")
		List<Object> ids = (List<Object>) all.get(doctorId);
		if (ids == null) {
			ids = new ArrayList<Object>();
			all.put(doctorId, ids);
		}
		return ids;
	}

	/** A product as the app sees it: without its labelIds, with isFocused for this doctor. */
	private static Map<String, Object> view(Store st, Map<String, Object> p, String doctorId) {
		Map<String, Object> m = new LinkedHashMap<String, Object>(p);
		m.remove("labelIds");
		m.put("isFocused", recommends(st, doctorId).contains(p.get("goodsId")) ? "1" : "0");
		return m;
	}

	/** One page {status, message, currentPage, maxPage, data}; status "2" when there is nothing. */
	private static Map<String, Object> page(List<?> all, StubServer.Request r, String none) {
		int size = Math.max(1, Store.toInt(r.param("pageSize")));
		int page = Math.max(1, Store.toInt(r.param("page")));
		int max = (all.size() + size - 1) / size;
		Map<String, Object> m = LoginApi.answer(all.isEmpty() ? "2" : "1", all.isEmpty() ? none : "成功");
		m.put("currentPage", page);
		m.put("maxPage", max);
		int from = Math.min(all.size(), (page - 1) * size);
		m.put("data", new ArrayList<Object>(all.subList(from, Math.min(all.size(), from + size))));
		return m;
	}

	private static Object myProducts(Store st, StubServer.Request r) {
		String doctorId = r.param("doctorId");
		synchronized (st) {
			if (st.userById(doctorId) == null) {
				return LoginApi.answer("0", "医生不存在");
			}
			List<Object> data = new ArrayList<Object>();
			List<Object> ids = recommends(st, doctorId);
			for (int i = ids.size() - 1; i >= 0; i--) { // newest first
				Map<String, Object> p = product(st, String.valueOf(ids.get(i)));
				if (p != null) {
					data.add(view(st, p, doctorId));
				}
			}
			return page(data, r, "暂无推荐产品");
		}
	}

	private static Object tags(Store st, StubServer.Request r) {
		synchronized (st) {
			return page(st.list("productTags"), r, "暂无产品类别");
		}
	}

	private static Object tagProducts(Store st, StubServer.Request r) {
		String doctorId = r.param("doctorId");
		String labelId = r.param("labelId");
		synchronized (st) {
			List<Object> data = new ArrayList<Object>();
			for (Map<String, Object> p : st.<Map<String, Object>>list("products")) {
				Object labels = p.get("labelIds");
				if (labelId == null || labelId.isEmpty() || (labels instanceof List && ((List<?>) labels).contains(labelId))) {
					data.add(view(st, p, doctorId));
				}
			}
			return page(data, r, "该类别暂无产品");
		}
	}

	private static Object detail(Store st, StubServer.Request r) {
		synchronized (st) {
			Map<String, Object> p = product(st, r.param("productId"));
			if (p == null) {
				return LoginApi.answer("0", "该产品不存在");
			}
			Map<String, Object> m = LoginApi.answer("1", "成功");
			Map<String, Object> user = st.userByToken(r.param("token"));
			m.putAll(view(st, p, user == null ? "" : String.valueOf(user.get("doctorId"))));
			return m;
		}
	}

	private static Object manage(Store st, StubServer.Request r) {
		String doctorId = r.param("doctorId");
		String goodsId = r.param("productId");
		String method = r.param("method");
		synchronized (st) {
			if (st.userById(doctorId) == null || product(st, goodsId) == null) {
				return LoginApi.answer("0", "产品不存在");
			}
			List<Object> ids = recommends(st, doctorId);
			if ("add".equals(method)) {
				if (ids.contains(goodsId)) {
					return LoginApi.answer("0", "已推荐过该产品");
				}
				ids.add(goodsId);
				return LoginApi.answer("1", "推荐成功");
			}
			if ("remove".equals(method)) {
				if (!ids.remove(goodsId)) {
					return LoginApi.answer("0", "未推荐该产品");
				}
				return LoginApi.answer("1", "已取消推荐");
			}
			return LoginApi.answer("0", "参数错误");
		}
	}
}
