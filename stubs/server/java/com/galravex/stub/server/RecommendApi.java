// Stand-in for the app's server (NOT the real server): a doctor recommending a treatment scheme to a
// patient: the stock check per product (seed section "products", field "stock"), the recommended
// package and its lookup (section "recommendedPackages").
package com.galravex.stub.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Checks stock and keeps recommended packages in the Store; stock is only read, never reduced, so
 * a package leaves every product's stock as it was.
 */
final class RecommendApi {

	private RecommendApi() {
	}

	static void register(StubServer s) {
		final Store store = s.getStore();
		s.route("/pipi/app/doctor/recommended/checkGoodsStock", r -> checkGoodsStock(store, r));
		s.route("/pipi/app/doctor/recommended/package", r -> recommend(store, r));
		s.route("/pipi/app/doctor/recommended/findPackage", r -> findPackage(store, r));
	}

	/** The account of the request's token, or null. */
	private static Map<String, Object> doctor(Store store, StubServer.Request r) {
		return store.userByToken(r.param("token"));
	}

	private static Map<String, Object> invalidToken() {
		return LoginApi.answer("9", "登录已失效，请重新登录");
	}

	/** goodsNum wanted of goodsId: "1" available, "3" sold out, "4" more than the stock (stock given). */
	private static Object checkGoodsStock(Store store, StubServer.Request r) {
		if (doctor(store, r) == null) {
			return invalidToken();
		}
		synchronized (store) {
			Map<String, Object> p = ProductApi.product(store, r.param("goodsId"));
			if (p == null) {
				return LoginApi.answer("0", "商品不存在");
			}
			int stock = Store.toInt(p.get("stock"));
			Map<String, Object> m = stock <= 0 ? LoginApi.answer("3", "商品已售罄")
					: Store.toInt(r.param("goodsNum")) > stock ? LoginApi.answer("4", "库存不足") : LoginApi.answer("1", "库存充足");
			m.put("stock", String.valueOf(Math.max(stock, 0)));
			return m;
		}
	}

	/** goodsList "goodsId|num@@goodsId|num": keeps the package (a snapshot of the goods) for the patient userId. */
	private static Object recommend(Store store, StubServer.Request r) {
		Map<String, Object> doctor = doctor(store, r);
		if (doctor == null) {
			return invalidToken();
		}
		if (!Store.str(doctor.get("doctorId")).equals(r.param("doctorId"))) {
			return LoginApi.answer("0", "医生信息不符");
		}
		String userId = r.param("userId");
		String goodsList = r.param("goodsList");
		if (userId == null || userId.isEmpty() || goodsList == null || goodsList.isEmpty()) {
			return LoginApi.answer("0", "参数错误");
		}
		synchronized (store) {
			List<Map<String, Object>> goods = new ArrayList<Map<String, Object>>();
			for (String item : goodsList.split("@@")) {
				String[] parts = item.split("\\|");
				Map<String, Object> p = parts.length == 2 ? ProductApi.product(store, parts[0]) : null;
				int num = parts.length == 2 ? Store.toInt(parts[1]) : 0;
				if (p == null || num <= 0) {
					return LoginApi.answer("0", "商品信息错误：" + item);
				}
				if (num > Store.toInt(p.get("stock"))) {
					return LoginApi.answer("0", p.get("goodsName") + "库存不足");
				}
				Map<String, Object> g = new LinkedHashMap<String, Object>();
				g.put("goodsId", parts[0]);
				g.put("goodsName", p.get("goodsName"));
				g.put("goodsNumber", num);
				g.put("goodsPrice", p.get("price"));
				g.put("defaultImg", p.get("defaultImg"));
				goods.add(g);
			}
			List<Map<String, Object>> packages = store.list("recommendedPackages");
			int n = packages.size() + 1;
			Map<String, Object> pkg = new LinkedHashMap<String, Object>();
			pkg.put("goodsGroupId", "G" + n);
			pkg.put("cartId", "C" + n);
			pkg.put("doctorId", doctor.get("doctorId"));
			pkg.put("userId", userId);
			pkg.put("addTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			pkg.put("goods", goods);
			packages.add(pkg);
			Map<String, Object> m = LoginApi.answer("1", "推荐成功");
			m.put("goodsGroupId", pkg.get("goodsGroupId"));
			m.put("cartId", pkg.get("cartId"));
			return m;
		}
	}

	/** The doctor's package goodsGroupId: addTime and its goods. */
	private static Object findPackage(Store store, StubServer.Request r) {
		Map<String, Object> doctor = doctor(store, r);
		if (doctor == null) {
			return invalidToken();
		}
		synchronized (store) {
			for (Map<String, Object> pkg : store.<Map<String, Object>>list("recommendedPackages")) {
				if (Store.str(pkg.get("goodsGroupId")).equals(r.param("goodsGroupId"))
						&& Store.str(pkg.get("doctorId")).equals(Store.str(doctor.get("doctorId")))) {
					Map<String, Object> m = LoginApi.answer("1", "");
					m.put("addTime", pkg.get("addTime"));
					m.put("dataList", pkg.get("goods"));
					return m;
				}
			}
		}
		return LoginApi.answer("0", "推荐方案不存在");
	}
}
