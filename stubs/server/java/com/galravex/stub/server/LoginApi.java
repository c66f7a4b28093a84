// Stand-in for the app's server (NOT the real server): log in, SMS codes, register, reset password,
// the version descriptor with its APK, and login statistics.
package com.galravex.stub.server;

import static com.galravex.stub.server.Store.str;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Answers the login, SMS-code, register, password-reset, version and login-statistics routes from
 * the shared Store, under its lock, without reaching any outside service.
 */
final class LoginApi {

	private LoginApi() {
	}

	static void register(StubServer s) {
		final Store store = s.getStore();
		s.route("/pipi/app/login", r -> login(store, r));
		s.route("/pipi/app/sendAuthSms", r -> sendAuthSms(store, r));
		s.route("/pipi/app/register", r -> register(store, r));
		s.route("/pipi/app/resetPassword", r -> resetPassword(store, r));
		s.route("/pipi/app/version/android", r -> version(store, r));
		s.route("/pipi/app/version/ppys.apk", r -> apk(store));
		s.route("/pipi/app/loginStatistics", r -> loginStatistics(store, r));
	}

	static Map<String, Object> answer(String status, String message) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("status", status);
		m.put("message", message);
		return m;
	}

	static boolean isMobile(String mobile) {
		return mobile != null && mobile.matches("1\\d{10}");
	}

	private static Object login(Store store, StubServer.Request r) {
		String mobile = r.param("mobile");
		String passwd = r.param("passwd");
		synchronized (store) {
			Map<String, Object> u = store.userByMobile(mobile);
			if (u == null) {
				return answer("0", "该手机号未注册");
			}
			if (passwd == null || !passwd.trim().equalsIgnoreCase(str(u, "password"))) {
				return answer("0", "账号或密码错误");
			}
			String id = str(u, "doctorId");
			Map<String, Object> m = answer("1", "登录成功");
			m.put("doctorId", id);
			m.put("token", store.issueToken(id));
			m.put("roleType", str(u, "roleType"));
			m.put("avatar", str(u, "avatar"));
			m.put("chatPw", str(u, "chatPw"));
			m.put("realName", str(u, "realName"));
			m.put("mobile", str(u, "mobile"));
			m.put("authStatus", str(u, "authStatus"));
			m.put("wechatLink", r.baseUrl() + "pipi/qr/" + id + ".jpg");
			m.put("shareLink", "/share/doctor/" + id);
			m.put("patientLink", "/share/patient/" + id);
			return m;
		}
	}

	private static Object sendAuthSms(Store store, StubServer.Request r) {
		String mobile = r.param("mobile");
		String type = r.param("type");
		if (!isMobile(mobile)) {
			return answer("0", "手机号格式错误");
		}
		if (type == null || type.isEmpty()) {
			return answer("0", "参数错误");
		}
		String code;
		synchronized (store) {
			boolean registered = store.userByMobile(mobile) != null;
			if ("register".equals(type) && registered) {
				return answer("0", "该手机号已注册");
			}
			if ("resetPw".equals(type) && !registered) {
				return answer("0", "该手机号未注册");
			}
			code = store.makeSmsCode(mobile, type);
		}
		// The code reaches only standard output here and no SMS is sent, so a tester reads it from
		// the console.
		System.out.println("[sms] " + mobile + " " + code);
		return answer("1", "验证码已发送");
	}

	private static Object register(Store store, StubServer.Request r) {
		String name = r.param("name");
		String mobile = r.param("mobile");
		String passwd = r.param("passwd");
		synchronized (store) {
			if (!store.smsCodeMatches(mobile, "register", r.param("authCode"))) {
				return answer("0", "验证码错误");
			}
			if (store.userByMobile(mobile) != null) {
				return answer("0", "该手机号已注册");
			}
			if (name == null || name.trim().isEmpty() || passwd == null || passwd.trim().isEmpty()) {
				return answer("0", "参数错误");
			}
			Map<String, Object> u = store.addDoctor(name.trim(), mobile, passwd.trim());
			store.consumeSmsCode(mobile);
			String id = str(u, "doctorId");
			Map<String, Object> m = answer("1", "注册成功");
			m.put("doctorId", id);
			m.put("token", store.issueToken(id));
			return m;
		}
	}

	private static Object resetPassword(Store store, StubServer.Request r) {
		String mobile = r.param("mobile");
		String passwd = r.param("newPasswd");
		synchronized (store) {
			if (!store.smsCodeMatches(mobile, "resetPw", r.param("authCode"))) {
				return answer("0", "验证码错误");
			}
			Map<String, Object> u = store.userByMobile(mobile);
			if (u == null) {
				return answer("0", "该手机号未注册");
			}
			if (passwd == null || passwd.trim().isEmpty()) {
				return answer("0", "参数错误");
			}
			String id = str(u, "doctorId");
			Map<String, Object> change = new LinkedHashMap<String, Object>();
			change.put("password", passwd.trim().toLowerCase());
			store.updateUser(id, change);
			store.consumeSmsCode(mobile);
			store.dropToken(id);
			return answer("1", "密码已重置");
		}
	}

	private static Object version(Store store, StubServer.Request r) {
		Map<String, Object> v = store.version();
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("versionCode", str(v, "versionCode"));
		m.put("versionName", str(v, "versionName"));
		m.put("requestURL", r.baseUrl());
		m.put("appPath", "pipi/app/version/ppys.apk");
		m.put("versionDescript", str(v, "versionDescript"));
		m.put("isNeedful", Store.toInt(v.get("isNeedful")));
		return m;
	}

	/** A real zip built in memory, naming the package and the offered versionName. */
	private static Object apk(Store store) throws Exception {
		// The archive holds only a text manifest, with no compiled AndroidManifest.xml, code or
		// signature, so Android's package installer rejects it, unlike a real APK.
		Map<String, Object> v = store.version();
		String manifest = "This APK is made by the stand-in for the app's server (not a real build).\n"
				+ "package=com.galravex.ppys\n"
				+ "versionName=" + str(v, "versionName") + "\n"
				+ "versionCode=" + str(v, "versionCode") + "\n";
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("AndroidManifest.txt"));
			zip.write(manifest.getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		return new StubServer.Raw(bytes.toByteArray(), "application/vnd.android.package-archive");
	}

	@SuppressWarnings("unchecked")
	private static Object loginStatistics(Store store, StubServer.Request r) {
		String text = r.param("loginStatistics");
		if (text == null || !text.trim().startsWith("{")) {
			return answer("0", "参数错误");
		}
		Map<String, Object> record;
		try {
			record = StubServer.JSON.readValue(text, LinkedHashMap.class);
		} catch (Exception e) {
			return answer("0", "参数错误");
		}
		store.addLoginStat(record);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("status", "1");
		return m;
	}
}
