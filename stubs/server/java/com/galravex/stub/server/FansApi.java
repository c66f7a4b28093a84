// Stand-in for the app's server (NOT the real server): a doctor's fans, their details and treatment
// orders, and the doctor's recommendations of colleagues (counts, list, share texts).
package com.galravex.stub.server;

import static com.galravex.stub.server.Store.str;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class FansApi {

	private FansApi() {
	}

	static void register(StubServer s) {
		final Store store = s.getStore();
		s.route("/pipi/app/fans/list", r -> fansList(store, r));
		s.route("/pipi/app/fans/fansInfo", r -> fansInfo(store, r));
		s.route("/pipi/app/fans/schedule", r -> schedule(store, r));
		s.route("/pipi/app/doctor/MyRecommendStatus", r -> recommendStatus(store, r));
		s.route("/pipi/app/doctor/MyRecommend", r -> recommendList(store, r));
		s.route("/pipi/app/doctor/MyFansStatus", r -> fansStatus(store, r));
	}

	/** The doctor's fan with that patientId, or null. */
	private static Map<String, Object> fan(Store store, String doctorId, String patientId) {
		for (Map<String, Object> f : store.<Map<String, Object>>list("fans")) {
			if (str(f, "doctorId").equals(doctorId) && str(f, "patientId").equals(patientId)) {
				return f;
			}
		}
		return null;
	}

	/** The fan's orders with this doctor, amounts computed; none is an empty list with status "1", as for the fans list. */
	private static List<Map<String, Object>> orders(Store store, String doctorId, String patientId) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> o : store.<Map<String, Object>>list("fanOrders")) {
			if (!str(o, "doctorId").equals(doctorId) || !str(o, "patientId").equals(patientId)) {
				continue;
			}
			Map<String, Object> order = new LinkedHashMap<String, Object>();
			order.put("orderId", str(o, "orderId"));
			order.put("createTime", str(o, "createTime"));
			List<Map<String, Object>> details = new ArrayList<Map<String, Object>>();
			double amount = 0;
			for (Object d : (List<?>) o.get("orderDetail")) {
				@SuppressWarnings("unchecked")
				Map<String, Object> g = new LinkedHashMap<String, Object>((Map<String, Object>) d);
				double total = Double.parseDouble(str(g, "price")) * Store.toInt(g.get("ordNum"));
				g.put("priceTotal", String.format("%.2f", total));
				amount += total;
				details.add(g);
			}
			order.put("orderAmount", String.format("%.2f", amount));
			order.put("orderDetail", details);
			out.add(order);
		}
		return out;
	}

	/** A fan as the app's FanBean reads it: orderDay (days followed), orderNum and orderAmount computed. */
	private static Map<String, Object> fanView(Store store, Map<String, Object> f) {
		Map<String, Object> m = new LinkedHashMap<String, Object>(f);
		m.remove("addDate");
		m.put("orderDay", String.valueOf(ChronoUnit.DAYS.between(LocalDate.parse(str(f, "addDate")), LocalDate.now())));
		List<Map<String, Object>> orders = orders(store, str(f, "doctorId"), str(f, "patientId"));
		double amount = 0;
		for (Map<String, Object> o : orders) {
			amount += Double.parseDouble(str(o, "orderAmount"));
		}
		m.put("orderNum", String.valueOf(orders.size()));
		m.put("orderAmount", String.format("%.2f", amount));
		return m;
	}

	private static Object fansList(Store store, StubServer.Request r) {
		String realName = r.param("realName") == null ? "" : r.param("realName");
		synchronized (store) {
			if (SettingsApi.caller(store, r, "doctorId") == null) {
				return LoginApi.answer("0", "参数错误");
			}
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> f : store.<Map<String, Object>>list("fans")) {
				if (str(f, "doctorId").equals(r.param("doctorId")) && str(f, "realName").contains(realName)) {
					list.add(fanView(store, f));
				}
			}
			Map<String, Object> m = LoginApi.answer("1", "成功");
			m.put("dataList", list);
			return m;
		}
	}

	private static Object fansInfo(Store store, StubServer.Request r) {
		synchronized (store) {
			if (SettingsApi.caller(store, r, "doctorId") == null) {
				return LoginApi.answer("0", "参数错误");
			}
			Map<String, Object> f = fan(store, r.param("doctorId"), r.param("patientId"));
			if (f == null) {
				return LoginApi.answer("0", "该粉丝不存在");
			}
			Map<String, Object> m = fanView(store, f);
			m.putAll(LoginApi.answer("1", "成功"));
			return m;
		}
	}

	private static Object schedule(Store store, StubServer.Request r) {
		synchronized (store) {
			if (SettingsApi.caller(store, r, "doctorId") == null) {
				return LoginApi.answer("0", "参数错误");
			}
			if (fan(store, r.param("doctorId"), r.param("patientId")) == null) {
				return LoginApi.answer("0", "该粉丝不存在");
			}
			List<Map<String, Object>> orders = orders(store, r.param("doctorId"), r.param("patientId"));
			Map<String, Object> m = LoginApi.answer("1", "成功");
			m.put("dataList", orders);
			return m;
		}
	}

	/** The recommendations the doctor (or salesman) made, newest first. */
	private static List<Map<String, Object>> recommends(Store store, String doctorId) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : store.<Map<String, Object>>list("recommends")) {
			if (str(c, "referrerId").equals(doctorId)) {
				Map<String, Object> m = new LinkedHashMap<String, Object>(c);
				m.remove("referrerId");
				out.add(0, m);
			}
		}
		return out;
	}

	/** The share texts for the caller's role (section introduceTexts, keyed by roleType). */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> texts(Store store, Map<String, Object> u) {
		return (Map<String, Object>) store.map("introduceTexts").get(str(u, "roleType"));
	}

	private static Object recommendStatus(Store store, StubServer.Request r) {
		synchronized (store) {
			Map<String, Object> u = SettingsApi.caller(store, r, "doctorId");
			if (u == null) {
				return LoginApi.answer("0", "参数错误");
			}
			List<Map<String, Object>> list = recommends(store, str(u, "doctorId"));
			int auth = 0;
			for (Map<String, Object> c : list) {
				auth += "1".equals(str(c, "isAuth")) ? 1 : 0;
			}
			Map<String, Object> t = texts(store, u);
			Map<String, Object> m = LoginApi.answer("1", "成功");
			m.put("shareImg", str(t, "shareImg"));
			m.put("shareText", str(t, "shareText"));
			m.put("showText", str(t, "showText"));
			m.put("showTip", str(t, "showTip"));
			m.put("shareCount", String.valueOf(list.size()));
			m.put("authCount", String.valueOf(auth));
			return m;
		}
	}

	private static Object recommendList(Store store, StubServer.Request r) {
		int pageSize = Math.max(1, Store.toInt(r.param("pageSize")));
		int page = Math.max(1, Store.toInt(r.param("page")));
		synchronized (store) {
			if (SettingsApi.caller(store, r, "doctorId") == null) {
				return LoginApi.answer("0", "参数错误");
			}
			List<Map<String, Object>> list = recommends(store, r.param("doctorId"));
			int maxPage = (list.size() + pageSize - 1) / pageSize;
			if (page > maxPage) {
				return LoginApi.answer("2", "暂无推荐");
			}
			Map<String, Object> m = LoginApi.answer("1", "成功");
			m.put("currentPage", page);
			m.put("maxPage", maxPage);
			m.put("data", list.subList((page - 1) * pageSize, Math.min(list.size(), page * pageSize)));
			return m;
		}
	}

	private static Object fansStatus(Store store, StubServer.Request r) {
		synchronized (store) {
			Map<String, Object> u = SettingsApi.caller(store, r, "doctorId");
			if (u == null) {
				return LoginApi.answer("0", "参数错误");
			}
			Map<String, Object> t = texts(store, u);
			Map<String, Object> m = LoginApi.answer("1", "成功");
			m.put("patientImg", str(t, "patientImg"));
			m.put("patientText", str(t, "patientText").replace("{name}", str(u, "realName")));
			return m;
		}
	}
}
