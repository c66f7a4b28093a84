// Stand-in for the app's server (NOT the real server): its state, loaded from stubs/server/seed.json
// and kept in memory (nothing is written back to disk).
package com.galravex.stub.server;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's state. Every method is synchronized on the Store; a handler that needs several calls to
 * act as one (check, then change) wraps them in {@code synchronized (store) { ... }}.
 * <p>
 * The seed file is one JSON object of sections. Typed sections have methods here; a new section can
 * be read live with {@link #list(String)} / {@link #map(String)} (use those inside {@code synchronized (store)}).
 */
public final class Store {

	private static final SecureRandom RANDOM = new SecureRandom();

	/** The whole seed tree (LinkedHashMap / ArrayList / String / Number / Boolean), kept live. */
	private final Map<String, Object> data;
	/** Accounts: doctorId, mobile, password (lowercase hex MD5), realName, roleType, chatPw, authStatus, ... */
	private final List<Map<String, Object>> users;
	/** doctorId → token issued at that account's latest login. */
	private final Map<String, Object> tokens;
	/** mobile → {"code": .., "type": ..}, the last code made for that mobile. */
	private final Map<String, Object> smsCodes;
	private final List<Map<String, Object>> loginStats;
	/** versionCode, versionName, versionDescript, isNeedful. */
	private final Map<String, Object> version;
	/** Files the app uploaded, by path under /pipi/ (e.g. "upload/avatar/1001_1.png"). */
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();

	public Store(Map<String, Object> data) {
		this.data = data;
		this.users = list("users");
		this.tokens = map("tokens");
		this.smsCodes = map("smsCodes");
		this.loginStats = list("loginStatistics");
		this.version = map("version");
	}

	@SuppressWarnings("unchecked")
	public static Store load(File seed) throws IOException {
		return new Store(StubServer.JSON.readValue(seed, LinkedHashMap.class));
	}

	// ---------------------------------------------------------------- generic sections

	/** The live list in seed section {@code name} (created empty when missing). */
	@SuppressWarnings("unchecked")
	public synchronized <T> List<T> list(String name) {
		Object v = data.get(name);
		if (!(v instanceof List)) {
			v = new ArrayList<Object>();
			data.put(name, v);
		}
		return (List<T>) v;
	}

	/** The live map in seed section {@code name} (created empty when missing). */
	@SuppressWarnings("unchecked")
	public synchronized Map<String, Object> map(String name) {
		Object v = data.get(name);
		if (!(v instanceof Map)) {
			v = new LinkedHashMap<String, Object>();
			data.put(name, v);
		}
		return (Map<String, Object>) v;
	}

	// ---------------------------------------------------------------- accounts

	/** A copy of the account with that mobile, or null. */
	public synchronized Map<String, Object> userByMobile(String mobile) {
		Map<String, Object> u = findUser("mobile", mobile);
		return u == null ? null : new LinkedHashMap<String, Object>(u);
	}

	/** A copy of the account with that doctorId, or null. */
	public synchronized Map<String, Object> userById(String doctorId) {
		Map<String, Object> u = findUser("doctorId", doctorId);
		return u == null ? null : new LinkedHashMap<String, Object>(u);
	}

	/** A copy of the account whose current token this is, or null. */
	public synchronized Map<String, Object> userByToken(String token) {
		for (Map.Entry<String, Object> e : tokens.entrySet()) {
			if (token != null && token.equals(e.getValue())) {
				return userById(e.getKey());
			}
		}
		return null;
	}

	/** Changes (or adds) fields of an account; false if there is no such account. */
	public synchronized boolean updateUser(String doctorId, Map<String, ?> fields) {
		Map<String, Object> u = findUser("doctorId", doctorId);
		if (u == null) {
			return false;
		}
		u.putAll(fields);
		return true;
	}

	/** Adds a doctor account with the next free doctorId; null if the mobile is taken. */
	public synchronized Map<String, Object> addDoctor(String name, String mobile, String passwdMd5) {
		if (findUser("mobile", mobile) != null) {
			return null;
		}
		int id = 1000;
		for (Map<String, Object> u : users) {
			if ("1".equals(str(u.get("roleType")))) {
				id = Math.max(id, toInt(u.get("doctorId")));
			}
		}
		do {
			id++;
		} while (findUser("doctorId", String.valueOf(id)) != null);
		Map<String, Object> u = new LinkedHashMap<String, Object>();
		u.put("doctorId", String.valueOf(id));
		u.put("mobile", mobile);
		u.put("password", passwdMd5.toLowerCase());
		u.put("realName", name);
		u.put("roleType", "1");
		u.put("chatPw", "chat" + id);
		u.put("authStatus", "0");
		u.put("avatar", "");
		u.put("hospital", "");
		u.put("position", "");
		u.put("sex", "");
		u.put("birthday", "");
		users.add(u);
		return new LinkedHashMap<String, Object>(u);
	}

	private Map<String, Object> findUser(String key, String value) {
		if (value == null) {
			return null;
		}
		for (Map<String, Object> u : users) {
			if (value.equals(str(u.get(key)))) {
				return u;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- tokens

	/** Issues a new random token for the account, replacing its previous one. */
	public synchronized String issueToken(String doctorId) {
		byte[] b = new byte[16];
		RANDOM.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x & 0xff));
		}
		tokens.put(doctorId, sb.toString());
		return sb.toString();
	}

	public synchronized String token(String doctorId) {
		return str(tokens.get(doctorId));
	}

	public synchronized void dropToken(String doctorId) {
		tokens.remove(doctorId);
	}

	/** True when the token is the one issued at some account's latest login. */
	public synchronized boolean isTokenValid(String token) {
		return token != null && !token.isEmpty() && tokens.containsValue(token);
	}

	// ---------------------------------------------------------------- SMS codes

	/** Makes a random 6-digit code for the mobile (replacing any earlier one) and returns it. */
	public synchronized String makeSmsCode(String mobile, String type) {
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		Map<String, Object> c = new LinkedHashMap<String, Object>();
		c.put("code", code);
		c.put("type", type);
		smsCodes.put(mobile, c);
		return code;
	}

	/** Test hook: the last code made for that mobile (null if none or consumed). */
	public synchronized String smsCode(String mobile) {
		Object c = smsCodes.get(mobile);
		return c instanceof Map ? str(((Map<?, ?>) c).get("code")) : null;
	}

	/** True when {@code code} is the mobile's current code and was made for {@code type}. */
	public synchronized boolean smsCodeMatches(String mobile, String type, String code) {
		Object c = smsCodes.get(mobile);
		if (!(c instanceof Map) || code == null) {
			return false;
		}
		Map<?, ?> m = (Map<?, ?>) c;
		return code.trim().equals(str(m.get("code"))) && (type == null || type.equals(str(m.get("type"))));
	}

	public synchronized void consumeSmsCode(String mobile) {
		smsCodes.remove(mobile);
	}

	// ---------------------------------------------------------------- login statistics

	public synchronized void addLoginStat(Map<String, Object> record) {
		loginStats.add(record);
	}

	/** Test hook: a copy of the received login-statistics records. */
	public synchronized List<Map<String, Object>> loginStats() {
		return new ArrayList<Map<String, Object>>(loginStats);
	}

	// ---------------------------------------------------------------- version descriptor

	/** A copy of the version descriptor (versionCode, versionName, versionDescript, isNeedful). */
	public synchronized Map<String, Object> version() {
		return new LinkedHashMap<String, Object>(version);
	}

	/** Test hook: makes the server offer versionCode (versionName = versionCode + ".0"). */
	public synchronized void setVersion(String versionCode, int isNeedful) {
		version.put("versionCode", versionCode);
		version.put("versionName", versionCode + ".0");
		version.put("isNeedful", isNeedful);
	}

	// ---------------------------------------------------------------- uploaded files

	/** Keeps a file the app uploaded; it is then served at GET /pipi/&lt;path&gt;. */
	public synchronized void putFile(String path, byte[] bytes) {
		files.put(path, bytes);
	}

	public synchronized byte[] file(String path) {
		return files.get(path);
	}

	// ---------------------------------------------------------------- helpers

	static String str(Object o) {
		return o == null ? null : String.valueOf(o);
	}

	/** A field of a stored item as text, "" when absent. */
	static String str(Map<String, Object> m, String key) {
		Object v = m.get(key);
		return v == null ? "" : String.valueOf(v);
	}

	static int toInt(Object o) {
		try {
			return o instanceof Number ? ((Number) o).intValue() : Integer.parseInt(String.valueOf(o).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
