// Stand-in for the app's server (NOT the real server): the doctor's quick replies (commonMessage).
// Seed section: commonMessages [{messageId, doctorId, messageContent}].
package com.galravex.stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class HospitalApi {

	private HospitalApi() {
	}

	static void register(StubServer s) {
		final Store st = s.getStore();
		s.route("/pipi/app/commonMessage/list", r -> withUser(st, r, u -> messages(st, u)));
		s.route("/pipi/app/commonMessage/addmsg", r -> withUser(st, r, u -> addMessage(st, r, u)));
		s.route("/pipi/app/commonMessage/updatemsg", r -> withUser(st, r, u -> updateMessage(st, r, u)));
		s.route("/pipi/app/commonMessage/deletemsg", r -> withUser(st, r, u -> deleteMessage(st, r, u)));
	}

	interface UserHandler {
		Object handle(String doctorId) throws Exception;
	}

	/** The doctorId whose token the request carries (status 9 without one), handled under the store's lock. */
	static Object withUser(Store st, StubServer.Request r, UserHandler h) throws Exception {
		synchronized (st) {
			Map<String, Object> u = st.userByToken(r.param("token"));
			if (u == null) {
				return LoginApi.answer("9", "登录已失效，请重新登录");
			}
			return h.handle(String.valueOf(u.get("doctorId")));
		}
	}

	static String str(Map<String, Object> m, String key) {
		Object v = m.get(key);
		return v == null ? "" : String.valueOf(v);
	}

	private static Object messages(Store st, String doctorId) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : st.<Map<String, Object>>list("commonMessages")) {
			if (doctorId.equals(str(m, "doctorId"))) {
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("messageId", str(m, "messageId"));
				item.put("messageContent", str(m, "messageContent"));
				out.add(item);
			}
		}
		if (out.isEmpty()) {
			return LoginApi.answer("2", "暂无数据");
		}
		Map<String, Object> answer = LoginApi.answer("1", "");
		answer.put("dataList", out);
		return answer;
	}

	/** The doctor's own message with that id, or null. */
	private static Map<String, Object> own(Store st, String doctorId, String messageId) {
		for (Map<String, Object> m : st.<Map<String, Object>>list("commonMessages")) {
			if (doctorId.equals(str(m, "doctorId")) && str(m, "messageId").equals(messageId)) {
				return m;
			}
		}
		return null;
	}

	private static Object addMessage(Store st, StubServer.Request r, String doctorId) {
		String content = r.param("messageContent");
		if (content == null || content.trim().isEmpty()) {
			return LoginApi.answer("0", "内容不能为空");
		}
		int id = 0;
		for (Map<String, Object> m : st.<Map<String, Object>>list("commonMessages")) {
			id = Math.max(id, Store.toInt(m.get("messageId")));
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("messageId", String.valueOf(id + 1));
		m.put("doctorId", doctorId);
		m.put("messageContent", content.trim());
		st.list("commonMessages").add(m);
		return LoginApi.answer("1", "添加成功");
	}

	private static Object updateMessage(Store st, StubServer.Request r, String doctorId) {
		Map<String, Object> m = own(st, doctorId, r.param("messageId"));
		String content = r.param("messageContent");
		if (m == null) {
			return LoginApi.answer("0", "该消息不存在");
		}
		if (content == null || content.trim().isEmpty()) {
			return LoginApi.answer("0", "内容不能为空");
		}
		m.put("messageContent", content.trim());
		return LoginApi.answer("1", "修改成功");
	}

	private static Object deleteMessage(Store st, StubServer.Request r, String doctorId) {
		Map<String, Object> m = own(st, doctorId, r.param("messageId"));
		if (m == null) {
			return LoginApi.answer("0", "该消息不存在");
		}
		st.list("commonMessages").remove(m);
		return LoginApi.answer("1", "删除成功");
	}
}
