// Stand-in for the app's server (NOT the real server): the chat-record host (URL.baseIpWx). It keeps
// the messages the app saves after sending and marks a patient's messages to the doctor read
// (seed section "chatRecords").
package com.galravex.stub.server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ChatApi {

	private ChatApi() {
	}

	static void register(StubServer s) {
		final Store store = s.getStore();
		s.route("/wx/chat/saveAppMsg", r -> saveAppMsg(store, r));
		s.route("/wx/chat/updateMsgStatus", r -> updateMsgStatus(store, r));
		// the consult area's other endpoints: recommending a treatment from the chat
		RecommendApi.register(s);
	}

	/** A sent message: pkId, senderId, receiverId, sendType, sendContent (+ ext*, goodsGroupId, cartId, ...). */
	private static Object saveAppMsg(Store store, StubServer.Request r) {
		for (String key : new String[] { "pkId", "senderId", "receiverId", "sendType", "sendContent" }) {
			if (r.param(key) == null || r.param(key).isEmpty()) {
				return LoginApi.answer("0", "消息不完整：缺少" + key);
			}
		}
		Map<String, Object> record = new LinkedHashMap<String, Object>(r.params());
		record.put("readStatus", "0");
		record.put("sendTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		synchronized (store) {
			List<Map<String, Object>> records = store.list("chatRecords");
			records.removeIf(m -> r.param("pkId").equals(Store.str(m.get("pkId"))));
			records.add(record);
		}
		return LoginApi.answer("1", "保存成功");
	}

	/** Marks every message from senderId to receiverId read; count = how many changed. */
	private static Object updateMsgStatus(Store store, StubServer.Request r) {
		String receiverId = r.param("receiverId");
		String senderId = r.param("senderId");
		if (receiverId == null || senderId == null) {
			return LoginApi.answer("0", "参数错误");
		}
		int count = 0;
		synchronized (store) {
			for (Map<String, Object> m : store.<Map<String, Object>>list("chatRecords")) {
				if (receiverId.equals(Store.str(m.get("receiverId"))) && senderId.equals(Store.str(m.get("senderId")))
						&& !"1".equals(Store.str(m.get("readStatus")))) {
					m.put("readStatus", "1");
					count++;
				}
			}
		}
		Map<String, Object> m = LoginApi.answer("1", "已读");
		m.put("count", count);
		return m;
	}
}
