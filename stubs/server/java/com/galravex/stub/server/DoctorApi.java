// Stand-in for the app's server (NOT the real server): the doctor's profile (info, hospitals, positions,
// areas, saving, certification request, avatar upload). Seed sections: hospitals, jobs, areas.
package com.galravex.stub.server;

import static com.galravex.stub.server.Store.str;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class DoctorApi {

	private DoctorApi() {
	}

	static void register(StubServer s) {
		final Store st = s.getStore();
		s.route("/pipi/app/doctor/getInfo", r -> withUser(st, r, u -> info(st, u)));
		s.route("/pipi/app/doctor/getHospitals", r -> data(hospitals(st, r.param("cityId"))));
		s.route("/pipi/app/doctor/getJobs", r -> data(st.list("jobs")));
		s.route("/pipi/app/doctor/get-area", r -> data(st.list("areas")));
		s.route("/pipi/app/doctor/updateInfo", r -> withUser(st, r, u -> updateInfo(st, r, u)));
		s.route("/pipi/app/doctor/authRequire", r -> withUser(st, r, u -> authRequire(st, u)));
		s.route("/pipi/app/doctor/updatePicture", r -> withUser(st, r, u -> updatePicture(st, r, u)));
	}

	interface UserHandler {
		Object handle(Map<String, Object> user) throws Exception;
	}

	/** The account whose token the request carries (status 9 without one), handled under the store's lock. */
	static Object withUser(Store st, StubServer.Request r, UserHandler h) throws Exception {
		synchronized (st) {
			Map<String, Object> u = st.userByToken(r.param("token"));
			if (u == null) {
				return LoginApi.answer("9", "登录已失效，请重新登录");
			}
			return h.handle(u);
		}
	}

	private static Map<String, Object> data(List<?> list) {
		Map<String, Object> m = LoginApi.answer("1", "");
		m.put("data", list);
		return m;
	}

	/** A form field, "" when absent. */
	private static String p(StubServer.Request r, String name) {
		String v = r.param(name);
		return v == null ? "" : v.trim();
	}

	private static List<Map<String, Object>> hospitals(Store st, String cityId) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		synchronized (st) {
			for (Map<String, Object> h : st.<Map<String, Object>>list("hospitals")) {
				if (cityId == null || cityId.isEmpty() || cityId.equals(str(h, "cityId"))) {
					out.add(h);
				}
			}
		}
		return out;
	}

	/** The item of a seed list whose {@code key} is {@code id}, or null. */
	private static Map<String, Object> find(List<Map<String, Object>> list, String key, String id) {
		for (Map<String, Object> m : list) {
			if (id.equals(str(m, key))) {
				return m;
			}
		}
		return null;
	}

	/** "省 市" of a city id, or "". */
	@SuppressWarnings("unchecked")
	private static String cityName(Store st, String cityId) {
		for (Map<String, Object> p : st.<Map<String, Object>>list("areas")) {
			Map<String, Object> c = find((List<Map<String, Object>>) p.get("children"), "id", cityId);
			if (c != null) {
				return str(p, "name") + " " + str(c, "name");
			}
		}
		return "";
	}

	private static Object info(Store st, Map<String, Object> u) {
		Map<String, Object> m = LoginApi.answer("1", "");
		String[] birth = (str(u, "birthday") + "--").split("-", -1);
		m.put("gender", str(u, "sex"));
		m.put("realName", str(u, "realName"));
		m.put("idCard", str(u, "idCard"));
		m.put("birthYear", birth[0]);
		m.put("birthMonth", birth[1]);
		m.put("birthDay", birth[2]);
		m.put("mobile", str(u, "mobile"));
		m.put("introduction", str(u, "introduction"));
		m.put("avatar", str(u, "avatar"));
		m.put("speciality", str(u, "speciality"));
		m.put("cityId", str(u, "cityId"));
		m.put("cityName", cityName(st, str(u, "cityId")));
		m.put("hospitalId", str(u, "hospitalId"));
		m.put("hospitalName", str(u, "hospital"));
		m.put("jobId", str(u, "jobId"));
		m.put("jobName", str(u, "position"));
		return m;
	}

	private static Object updateInfo(Store st, StubServer.Request r, Map<String, Object> u) {
		String name = p(r, "realName");
		String gender = p(r, "gender");
		String y = p(r, "birthYear");
		String birthday = "";
		if (name.isEmpty()) {
			return LoginApi.answer("0", "姓名不能为空");
		}
		if (!gender.matches("[12]?")) {
			return LoginApi.answer("0", "性别错误");
		}
		if (!y.isEmpty()) {
			try {
				birthday = java.time.LocalDate.of(Integer.parseInt(y), Integer.parseInt(p(r, "birthMonth")),
						Integer.parseInt(p(r, "birthDay"))).toString();
			} catch (RuntimeException e) {
				return LoginApi.answer("0", "出生日期错误");
			}
		}
		String hospitalId = p(r, "hospitalId");
		String jobId = p(r, "jobId");
		String cityId = p(r, "cityId");
		Map<String, Object> h = find(st.<Map<String, Object>>list("hospitals"), "id", hospitalId);
		Map<String, Object> j = find(st.<Map<String, Object>>list("jobs"), "jobId", jobId);
		if (!hospitalId.isEmpty() && h == null || !jobId.isEmpty() && j == null
				|| !cityId.isEmpty() && cityName(st, cityId).isEmpty()) {
			return LoginApi.answer("0", "所选医院、职称或城市不存在");
		}
		Map<String, Object> change = new LinkedHashMap<String, Object>();
		change.put("realName", name);
		change.put("sex", gender);
		change.put("birthday", birthday);
		change.put("idCard", p(r, "idCard"));
		change.put("introduction", p(r, "introduction"));
		change.put("speciality", p(r, "speciality"));
		change.put("cityId", cityId);
		change.put("hospitalId", hospitalId);
		change.put("hospital", h == null ? "" : str(h, "name"));
		change.put("jobId", jobId);
		change.put("position", j == null ? "" : str(j, "jobName"));
		st.updateUser(str(u, "doctorId"), change);
		return LoginApi.answer("1", "保存成功");
	}

	private static Object authRequire(Store st, Map<String, Object> u) {
		if ("2".equals(str(u, "authStatus"))) {
			return LoginApi.answer("0", "您已通过认证");
		}
		for (String key : new String[] { "realName", "idCard", "hospitalId", "jobId" }) {
			if (str(u, key).isEmpty()) {
				return LoginApi.answer("0", "请先完善个人信息");
			}
		}
		Map<String, Object> change = new LinkedHashMap<String, Object>();
		change.put("authStatus", "1");
		st.updateUser(str(u, "doctorId"), change);
		return LoginApi.answer("1", "认证申请已提交，请等待审核");
	}

	private static Object updatePicture(Store st, StubServer.Request r, Map<String, Object> u) {
		StubServer.Upload f = r.file("picture");
		if (f == null || f.bytes.length == 0) {
			return LoginApi.answer("0", "请选择图片");
		}
		String id = str(u, "doctorId");
		String path = "upload/avatar/" + id + "_" + System.currentTimeMillis() + ".jpg";
		st.putFile(path, f.bytes);
		Map<String, Object> change = new LinkedHashMap<String, Object>();
		change.put("avatar", "/" + path);
		st.updateUser(id, change);
		Map<String, Object> m = LoginApi.answer("1", "上传成功");
		m.put("picturePath", "/" + path);
		return m;
	}
}
