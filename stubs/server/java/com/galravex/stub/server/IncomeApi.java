// Stand-in for the app's server (NOT the real server): income figures, the per-day income detail and
// its drill-down lists (computed from the income records of seed.json), banks and bank cards.
package com.galravex.stub.server;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class IncomeApi {

	private static final String[] WEEKS = { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日" };

	private IncomeApi() {
	}

	static void register(StubServer s) {
		final Store store = s.getStore();
		s.route("/pipi/app/income/myincome", r -> myIncome(store, r, "1"));
		s.route("/pipi/app/income/cales/myIncome", r -> myIncome(store, r, "2"));
		s.route("/pipi/app/income/incomedetail", r -> incomeDetail(store, r));
		s.route("/pipi/app/income/consult", r -> records(store, r, "userId", "1", "consult", "dealDate"));
		s.route("/pipi/app/income/docRecommend", r -> records(store, r, "userId", null, "recommend", "dataDate"));
		s.route("/pipi/app/income/doctor/Certification", r -> records(store, r, "doctorId", "1", "certificate", "dealDate"));
		s.route("/pipi/app/income/cales/certification", r -> records(store, r, "userId", "2", "certificate", "dealDate"));
		s.route("/pipi/app/income/cales/firstSingle", r -> records(store, r, "userId", "2", "firstOrder", "dealDate"));
		s.route("/pipi/app/bankCard/cardMessage", r -> cardMessage(store, r));
		s.route("/pipi/app/bankCard/bankList", r -> bankList(store));
		s.route("/pipi/app/bankCard/bandBank", r -> saveCard(store, r, false));
		s.route("/pipi/app/bankCard/cardChange", r -> saveCard(store, r, true));
	}

	// ---------------------------------------------------------------- income

	/** The record's date: today minus daysAgo, or day N of the month monthsAgo months back. */
	private static LocalDate date(Map<String, Object> rec) {
		LocalDate today = LocalDate.now();
		if (rec.containsKey("daysAgo")) {
			return today.minusDays(Store.toInt(rec.get("daysAgo")));
		}
		return today.minusMonths(Store.toInt(rec.get("monthsAgo"))).withDayOfMonth(Store.toInt(rec.get("day")));
	}

	/** What a record earned: consultation fee + award, or the recommendation / certification fee, or the first-order award. */
	private static double amount(Map<String, Object> rec) {
		String kind = String.valueOf(rec.get("kind"));
		if ("consult".equals(kind)) {
			return num(rec.get("consultationFee")) + num(rec.get("awardFee"));
		}
		return num(rec.get("recommend".equals(kind) ? "recommendedFee" : "certificate".equals(kind) ? "certificateFee" : "awardFee"));
	}

	/** The kind counted under "consultation": consultations for a doctor, first orders for a salesman. */
	private static String consultKind(Map<String, Object> u) {
		return "1".equals(String.valueOf(u.get("roleType"))) ? "consult" : "firstOrder";
	}

	private static List<Map<String, Object>> recordsOf(Store store, Map<String, Object> u) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> rec : store.<Map<String, Object>>list("incomeRecords")) {
			if (String.valueOf(u.get("doctorId")).equals(String.valueOf(rec.get("userId")))) {
				out.add(rec);
			}
		}
		return out;
	}

	private static Object myIncome(Store store, StubServer.Request r, String role) {
		Map<String, Object> u = SettingsApi.caller(store, r, "userId");
		if (u == null || !role.equals(String.valueOf(u.get("roleType")))) {
			return LoginApi.answer("0", "参数错误");
		}
		synchronized (store) {
			List<Map<String, Object>> recs = recordsOf(store, u);
			if (recs.isEmpty()) {
				return LoginApi.answer("2", "暂无收入");
			}
			Map<String, Object> account = store.map("incomeAccounts");
			Object a = account.get(String.valueOf(u.get("doctorId")));
			Map<?, ?> acc = a instanceof Map ? (Map<?, ?>) a : new LinkedHashMap<String, Object>();
			Map<String, Object> m = LoginApi.answer("1", "查询成功");
			String[][] fields = { { "consultation", consultKind(u) }, { "recommended", "recommend" }, { "certificate", "certificate" } };
			double total = 0;
			for (String[] f : fields) {
				double day = 0, all = 0;
				for (Map<String, Object> rec : recs) {
					if (f[1].equals(rec.get("kind"))) {
						all += amount(rec);
						day += date(rec).equals(LocalDate.now()) ? amount(rec) : 0;
					}
				}
				m.put(f[0] + "Day", money(day));
				m.put(f[0] + "Amount", money(all));
				total += all;
			}
			double offset = num(acc.get("consultationOffset"));
			double already = num(acc.get("withdrawalsAlready"));
			m.put("consultationOffset", money(offset));
			m.put("withdrawalsAlready", money(already));
			m.put("withdrawalsCan", money(total - offset - already));
			return m;
		}
	}

	private static Object incomeDetail(Store store, StubServer.Request r) {
		Map<String, Object> u = SettingsApi.caller(store, r, "userId");
		String month = r.param("dealDate");
		if (u == null || month == null || !month.matches("\\d{4}(0[1-9]|1[0-2])")) {
			return LoginApi.answer("0", "参数错误");
		}
		synchronized (store) {
			TreeMap<LocalDate, Map<String, Object>> days = new TreeMap<LocalDate, Map<String, Object>>();
			double total = 0;
			for (Map<String, Object> rec : recordsOf(store, u)) {
				LocalDate d = date(rec);
				if (!d.format(DateTimeFormatter.ofPattern("yyyyMM")).equals(month)) {
					continue;
				}
				Map<String, Object> day = days.get(d);
				if (day == null) {
					day = new LinkedHashMap<String, Object>();
					day.put("dealDate", d.toString());
					day.put("dataWeeks", WEEKS[d.getDayOfWeek().getValue() - 1]);
					day.put("income", 0d);
					day.put("consultation", 0);
					day.put("recommended", 0);
					day.put("certificate", 0);
					days.put(d, day);
				}
				String field = consultKind(u).equals(rec.get("kind")) ? "consultation"
						: "recommend".equals(rec.get("kind")) ? "recommended" : "certificate";
				day.put(field, (Integer) day.get(field) + 1);
				day.put("income", (Double) day.get("income") + amount(rec));
				total += amount(rec);
			}
			if (days.isEmpty()) {
				return LoginApi.answer("2", "暂无数据");
			}
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> day : days.descendingMap().values()) {
				day.put("income", money((Double) day.get("income")));
				day.put("consultation", String.valueOf(day.get("consultation")));
				day.put("recommended", String.valueOf(day.get("recommended")));
				day.put("certificate", String.valueOf(day.get("certificate")));
				list.add(day);
			}
			Map<String, Object> m = LoginApi.answer("1", "查询成功");
			m.put("dealDate", month);
			m.put("incomeTotal", money(total));
			m.put("dataList", list);
			return m;
		}
	}

	/** One day's records of one kind for the caller (role null = either role). */
	private static Object records(Store store, StubServer.Request r, String idParam, String role, String kind, String dateParam) {
		Map<String, Object> u = SettingsApi.caller(store, r, idParam);
		LocalDate day;
		try {
			day = LocalDate.parse(String.valueOf(r.param(dateParam)));
		} catch (DateTimeParseException e) {
			day = null;
		}
		if (u == null || day == null || (role != null && !role.equals(String.valueOf(u.get("roleType"))))) {
			return LoginApi.answer("0", "参数错误");
		}
		synchronized (store) {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> rec : recordsOf(store, u)) {
				if (kind.equals(rec.get("kind")) && date(rec).equals(day)) {
					Map<String, Object> row = new LinkedHashMap<String, Object>(rec);
					for (String k : new String[] { "userId", "kind", "daysAgo", "monthsAgo", "day", "time" }) {
						row.remove(k);
					}
					String time = day + " " + rec.get("time");
					row.put("consult".equals(kind) || "firstOrder".equals(kind) ? "orderTime" : "payTime", time);
					list.add(row);
				}
			}
			if (list.isEmpty()) {
				return LoginApi.answer("2", "暂无数据");
			}
			Map<String, Object> m = LoginApi.answer("1", "查询成功");
			m.put("dataList", list);
			return m;
		}
	}

	// ---------------------------------------------------------------- bank cards

	private static Map<String, Object> bank(Store store, String bankId) {
		for (Map<String, Object> b : store.<Map<String, Object>>list("banks")) {
			if (String.valueOf(b.get("bankId")).equals(bankId)) {
				return b;
			}
		}
		return null;
	}

	private static Object cardMessage(Store store, StubServer.Request r) {
		Map<String, Object> u = SettingsApi.caller(store, r, "userId");
		if (u == null) {
			return LoginApi.answer("0", "参数错误");
		}
		synchronized (store) {
			Object card = store.map("bankCards").get(String.valueOf(u.get("doctorId")));
			if (!(card instanceof Map)) {
				return LoginApi.answer("2", "未绑定银行卡");
			}
			Map<String, Object> m = LoginApi.answer("1", "查询成功");
			@SuppressWarnings("unchecked")
			Map<String, Object> c = (Map<String, Object>) card;
			m.putAll(c);
			Map<String, Object> b = bank(store, String.valueOf(c.get("bankId")));
			m.put("bankName", b == null ? "" : b.get("bankName"));
			return m;
		}
	}

	private static Object bankList(Store store) {
		synchronized (store) {
			Map<String, Object> m = LoginApi.answer("1", "查询成功");
			m.put("dataList", store.list("banks"));
			return m;
		}
	}

	private static Object saveCard(Store store, StubServer.Request r, boolean change) {
		Map<String, Object> u = SettingsApi.caller(store, r, "userId");
		String mobile = r.param("mobile");
		String accountId = r.param("accountId");
		String name = r.param("accountName");
		if (u == null || name == null || name.trim().isEmpty()) {
			return LoginApi.answer("0", "参数错误");
		}
		if (accountId == null || !accountId.matches("\\d{16,19}")) {
			return LoginApi.answer("0", "银行卡号格式错误");
		}
		String id = String.valueOf(u.get("doctorId"));
		synchronized (store) {
			if (bank(store, r.param("bankId")) == null) {
				return LoginApi.answer("0", "请选择开卡银行");
			}
			if (!store.smsCodeMatches(mobile, change ? "changeCard" : "bindCard", r.param("autuCode"))) {
				return LoginApi.answer("0", "验证码错误");
			}
			Map<String, Object> cards = store.map("bankCards");
			Object old = cards.get(id);
			if (change && !(old instanceof Map && String.valueOf(((Map<?, ?>) old).get("keyId")).equals(r.param("keyId")))) {
				return LoginApi.answer("0", "银行卡信息已变更，请刷新后重试");
			}
			if (!change && old != null) {
				return LoginApi.answer("0", "已绑定银行卡，请使用更换");
			}
			int keyId = Store.toInt(store.map("bankCardSeq").get("next"));
			store.map("bankCardSeq").put("next", keyId + 1);
			Map<String, Object> card = new LinkedHashMap<String, Object>();
			card.put("keyId", String.valueOf(keyId));
			card.put("bankId", r.param("bankId"));
			card.put("accountId", accountId);
			card.put("accountName", name.trim());
			card.put("mobile", mobile);
			cards.put(id, card);
			store.consumeSmsCode(mobile);
		}
		return LoginApi.answer("1", "提交成功");
	}

	private static double num(Object o) {
		try {
			return o == null ? 0 : Double.parseDouble(String.valueOf(o));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String money(double v) {
		return String.format("%.2f", v);
	}
}
