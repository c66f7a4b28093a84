// Stand-in for the app's server (NOT the real server): the doctor's QR card image (the login's
// wechatLink), made with ZXing from the doctor's patient link, and the card's invite text and picture
// (section introduceTexts by roleType; issue 7's FansApi answers MyFansStatus the same way).
package com.galravex.stub.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Map;

import javax.imageio.ImageIO;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

final class ShareApi {

	private ShareApi() {
	}

	/** MyFansStatus, and GET /pipi/qr/&lt;doctorId&gt;.jpg for every seeded account (routes are exact paths). */
	static void register(StubServer s) {
		final Store store = s.getStore();
		s.route("/pipi/app/doctor/MyFansStatus", r -> fansStatus(store, r));
		for (Map<String, Object> u : store.<Map<String, Object>>list("users")) {
			final String id = String.valueOf(u.get("doctorId"));
			s.route("/pipi/qr/" + id + ".jpg", r -> qr(store, r, id));
		}
	}

	@SuppressWarnings("unchecked")
	private static Object fansStatus(Store store, StubServer.Request r) {
		synchronized (store) {
			Map<String, Object> u = store.userByToken(r.param("token"));
			if (u == null || !String.valueOf(u.get("doctorId")).equals(r.param("doctorId"))) {
				return LoginApi.answer("0", "参数错误");
			}
			Map<String, Object> t = (Map<String, Object>) store.map("introduceTexts").get(String.valueOf(u.get("roleType")));
			Map<String, Object> m = LoginApi.answer("1", "成功");
			m.put("patientImg", String.valueOf(t.get("patientImg")));
			m.put("patientText", String.valueOf(t.get("patientText")).replace("{name}", String.valueOf(u.get("realName"))));
			return m;
		}
	}

	private static Object qr(Store store, StubServer.Request r, String id) throws Exception {
		if (store.userById(id) == null) {
			throw new IllegalStateException("no account " + id);
		}
		int size = 400;
		BitMatrix m = new QRCodeWriter().encode(r.baseUrl() + "pipi/share/patient/" + id, BarcodeFormat.QR_CODE, size, size);
		BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xffffff);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		return new StubServer.Raw(out.toByteArray(), "image/jpeg");
	}
}
