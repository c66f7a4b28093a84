// Stand-in for the app's server (NOT the real server): the doctor's QR card image (the login's
// wechatLink), made with ZXing from the doctor's patient link. The card's invite text and picture come
// from FansApi's MyFansStatus.
package com.galravex.stub.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Draws a 400-pixel QR code of the doctor's patient share link with ZXing and returns it as a
 * JPEG.
 */
final class ShareApi {

	private ShareApi() {
	}

	/** GET /pipi/qr/&lt;doctorId&gt;.jpg for every account, also those registered later. */
	static void register(StubServer s) {
		final Store store = s.getStore();
		s.route("/pipi/qr/*", r -> qr(store, r, r.path().substring("/pipi/qr/".length()).replace(".jpg", "")));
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
