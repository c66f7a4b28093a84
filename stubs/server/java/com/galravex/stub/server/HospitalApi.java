// Stand-in for the app's server (NOT the real server): the 我的诊所 / 个人中心 figures (counted from the fans,
// orders and recommends sections), the area version, the doctor's quick replies (commonMessage) and the
// notice pages. Seed sections: commonMessages [{messageId, doctorId, messageContent}], notices [{id, title, date, content}].
package com.galravex.stub.server;

import static com.galravex.stub.server.Store.str;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class HospitalApi {

	private HospitalApi() {
	}

	static void register(StubServer s) {
		final Store st = s.getStore();
		s.route("/pipi/app/income/clinic", r -> DoctorApi.withUser(st, r, u -> clinic(st, str(u, "doctorId"))));
		s.route("/pipi/app/person/center", r -> DoctorApi.withUser(st, r, u -> personCenter(st, str(u, "doctorId"))));
		s.route("/pipi/app/areaFileInfo", r -> areaVersion(st));
		s.route("/pipi/app/commonMessage/list", r -> DoctorApi.withUser(st, r, u -> messages(st, str(u, "doctorId"))));
		s.route("/pipi/app/commonMessage/addmsg", r -> DoctorApi.withUser(st, r, u -> addMessage(st, r, str(u, "doctorId"))));
		s.route("/pipi/app/commonMessage/updatemsg", r -> DoctorApi.withUser(st, r, u -> updateMessage(st, r, str(u, "doctorId"))));
		s.route("/pipi/app/commonMessage/deletemsg", r -> DoctorApi.withUser(st, r, u -> deleteMessage(st, r, str(u, "doctorId"))));
		s.route("/pipi/web/notice/index", r -> noticeIndex(st, r));
		s.route("/pipi/web/notice/detail", r -> noticeDetail(st, r));
	}

	/** How many items of a section have {@code key} = id, and how many of those have {@code dateKey} starting with today. */
	private static int[] count(Store st, String section, String key, String id, String dateKey) {
		String today = LocalDate.now().toString();
		int[] n = new int[2];
		for (Map<String, Object> m : st.<Map<String, Object>>list(section)) {
			if (id.equals(str(m, key))) {
				n[1]++;
				if (str(m, dateKey).startsWith(today)) {
					n[0]++;
				}
			}
		}
		return n;
	}

	private static Object clinic(Store st, String doctorId) {
		Map<String, Object> u = st.userById(doctorId);
		int[] fans = count(st, "fans", "doctorId", doctorId, "addDate");
		int[] orders = count(st, "orders", "doctorId", doctorId, "createTime");
		Map<String, Object> m = LoginApi.answer("1", "");
		m.put("fanDay", String.valueOf(fans[0]));
		m.put("fanAmount", String.valueOf(fans[1]));
		m.put("orderDay", String.valueOf(orders[0]));
		m.put("orderAmount", String.valueOf(orders[1]));
		m.put("isAuth", "2".equals(str(u, "authStatus")) ? "1" : "0");
		m.put("realName", str(u, "realName"));
		m.put("avatar", str(u, "avatar"));
		m.put("hospitalName", str(u, "hospital"));
		m.put("jobName", str(u, "position"));
		m.put("authStatus", str(u, "authStatus"));
		return m;
	}

	/** The salesman's centre: the doctors he invited (recommends by referrerId) and how many of them are certified. */
	private static Object personCenter(Store st, String userId) {
		Map<String, Object> u = st.userById(userId);
		int cnt = 0;
		int cntAuth = 0;
		for (Map<String, Object> m : st.<Map<String, Object>>list("recommends")) {
			if (userId.equals(str(m, "referrerId"))) {
				cnt++;
				cntAuth += "1".equals(str(m, "isAuth")) ? 1 : 0;
			}
		}
		Map<String, Object> m = LoginApi.answer("1", "");
		m.put("cnt", String.valueOf(cnt));
		m.put("cntAuth", String.valueOf(cntAuth));
		m.put("realName", str(u, "realName"));
		m.put("avatar", str(u, "avatar"));
		return m;
	}

	/** The version of the area data: it changes whenever the areas section does. */
	private static Object areaVersion(Store st) {
		Map<String, Object> m = LoginApi.answer("1", "");
		synchronized (st) {
			m.put("version", Integer.toHexString(st.list("areas").hashCode()));
		}
		return m;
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
