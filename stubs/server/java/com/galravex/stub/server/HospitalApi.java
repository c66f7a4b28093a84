// Stand-in for the app's server (NOT the real server): the doctor's quick replies (commonMessage) and the
// notice pages. Seed sections: commonMessages [{messageId, doctorId, messageContent}], notices [{id, title, date, content}].
package com.galravex.stub.server;

import java.nio.charset.StandardCharsets;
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
		s.route("/pipi/web/notice/index", r -> noticeIndex(st, r));
		s.route("/pipi/web/notice/detail", r -> noticeDetail(st, r));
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

	private static StubServer.Raw page(String title, String body) {
		String html = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body>"
				+ body + "</body></html>";
		return new StubServer.Raw(html.getBytes(StandardCharsets.UTF_8), "text/html;charset=UTF-8");
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** The notice list: one link per seeded notice, newest first, each to its detail page. */
	private static Object noticeIndex(Store st, StubServer.Request r) {
		StringBuilder sb = new StringBuilder("<h3>公告</h3><ul>");
		synchronized (st) {
			List<Map<String, Object>> notices = st.list("notices");
			for (int i = notices.size() - 1; i >= 0; i--) {
				Map<String, Object> n = notices.get(i);
				sb.append("<li><a href=\"").append(r.baseUrl()).append("pipi/web/notice/detail?id=")
						.append(escape(str(n, "id"))).append("\">").append(escape(str(n, "title")))
						.append("</a> ").append(escape(str(n, "date"))).append("</li>");
			}
		}
		return page("公告", sb.append("</ul>").toString());
	}

	private static Object noticeDetail(Store st, StubServer.Request r) {
		synchronized (st) {
			for (Map<String, Object> n : st.<Map<String, Object>>list("notices")) {
				if (str(n, "id").equals(r.param("id"))) {
					return page(escape(str(n, "title")), "<h3>" + escape(str(n, "title")) + "</h3><p>"
							+ escape(str(n, "date")) + "</p><p>" + escape(str(n, "content")) + "</p>");
				}
			}
		}
		return page("公告详情", "<p>该公告不存在</p>");
	}
}
