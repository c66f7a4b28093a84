// Stand-in for the app's server (NOT the real server): settings — the SMS-reminder switch,
// feedback types with their titles, and the feedback the app submits.
package com.galravex.stub.server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the SMS-reminder switch per doctorId and the submitted feedback in Store sections;
 * feedback is accepted only when its type and title match an entry of feedbackTypes.
 */
final class SettingsApi {

	private SettingsApi() {
	}

	static void register(StubServer s) {
		final Store store = s.getStore();
		s.route("/pipi/app/smsState/find", r -> smsFind(store, r));
		s.route("/pipi/app/smsState/update", r -> smsUpdate(store, r));
		s.route("/pipi/app/advice/feedbackType", r -> feedbackType(store, r));
		s.route("/pipi/app/advice/feedback", r -> feedback(store, r));
	}

	/** The account whose token came with the request, if it is the one named by {@code idParam}; else null. */
	static Map<String, Object> caller(Store store, StubServer.Request r, String idParam) {
		Map<String, Object> u = store.userByToken(r.param("token"));
		return u != null && String.valueOf(u.get("doctorId")).equals(r.param(idParam)) ? u : null;
	}

	private static Object smsFind(Store store, StubServer.Request r) {
		Map<String, Object> u = caller(store, r, "userId");
		if (u == null) {
			return LoginApi.answer("0", "参数错误");
		}
		synchronized (store) {
			Map<String, Object> m = LoginApi.answer("1", "查询成功");
			Object state = store.map("smsState").get(String.valueOf(u.get("doctorId")));
			m.put("isActive", state == null ? "0" : String.valueOf(state));
			return m;
		}
	}

	private static Object smsUpdate(Store store, StubServer.Request r) {
		Map<String, Object> u = caller(store, r, "userId");
		String isActive = r.param("isActive");
		if (u == null || !("0".equals(isActive) || "1".equals(isActive))) {
			return LoginApi.answer("0", "参数错误");
		}
		if (!"1".equals(String.valueOf(u.get("roleType")))) {
			return LoginApi.answer("0", "仅医生可设置短信提醒");
		}
		synchronized (store) {
			store.map("smsState").put(String.valueOf(u.get("doctorId")), isActive);
		}
		return LoginApi.answer("1", "修改成功");
	}

	private static Object feedbackType(Store store, StubServer.Request r) {
		if (!"adviceFeedback".equals(r.param("groupId"))) {
			return LoginApi.answer("2", "暂无数据");
		}
		synchronized (store) {
			Map<String, Object> m = LoginApi.answer("1", "查询成功");
			m.put("dataList", store.list("feedbackTypes"));
			return m;
		}
	}

	@SuppressWarnings("unchecked")
	private static Object feedback(Store store, StubServer.Request r) {
		Map<String, Object> u = caller(store, r, "userId");
		if (u == null) {
			return LoginApi.answer("0", "参数错误");
		}
		String type = r.param("feedbackType");
		String content = r.param("feedbackContent");
		synchronized (store) {
			Map<String, Object> known = null;
			for (Map<String, Object> t : store.<Map<String, Object>>list("feedbackTypes")) {
				if (String.valueOf(t.get("feedbackType")).equals(type)) {
					known = t;
				}
			}
			if (known == null) {
				return LoginApi.answer("0", "请选择反馈类型");
			}
			boolean titled = false;
			for (Map<String, Object> t : (List<Map<String, Object>>) known.get("secondTitle")) {
				titled |= String.valueOf(t.get("feedbackContent")).equals(content);
			}
			if (!titled) {
				return LoginApi.answer("0", "请选择反馈标题");
			}
			Map<String, Object> record = new LinkedHashMap<String, Object>(r.params());
			record.remove("token");
			record.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			store.list("feedback").add(record);
		}
		return LoginApi.answer("1", "提交成功");
	}
}
