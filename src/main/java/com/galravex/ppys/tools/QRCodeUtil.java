/*
 * Encodes text as a QR code with ZXing, turns the module matrix into a black-and-white bitmap,
 * optionally draws a logo over the centre, and writes the result as a JPEG at quality 100. Every
 * failure, from encoding to writing the file, is caught and returned as false instead of being
 * thrown.
 */
package com.galravex.ppys.tools;

import java.io.FileOutputStream;
import java.util.EnumMap;
import java.util.Map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

/**
 * 二维码生成
 */
public class QRCodeUtil {

	/**
	 * 生成二维码图片（可在中间加logo）并保存为JPEG
	 * 
	 * @param logoBm 中间的logo，可为null
	 * @return 是否成功
	 */
	public static boolean createQRImage(String content, int widthPix, int heightPix, Bitmap logoBm, String filePath) {
		try {
			// Null or empty content returns false before any encoding is done.
			if (content == null || "".equals(content)) {
				return false;
			}
			Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// 高容错，logo遮住中间也能识别
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			// A margin of 1 leaves a one-module quiet border inside the requested pixel size.
			hints.put(EncodeHintType.MARGIN, 1);
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
			// The pixel buffer is row-major, index y * width + x, which matches the stride passed
			// to setPixels below.
			int[] pixels = new int[widthPix * heightPix];
			for (int y = 0; y < heightPix; y++) {
				for (int x = 0; x < widthPix; x++) {
					pixels[y * widthPix + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
			if (logoBm != null) {
				// logo占二维码的1/5
				int w = widthPix / 5, h = heightPix / 5;
				// Centres the logo box: for a 500×500 code the logo is 100×100, running from
				// (200,200) to (300,300).
				int left = (widthPix - w) / 2, top = (heightPix - h) / 2;
				// A null source rect scales the whole logo into the box, stretching it if its
				// aspect ratio differs.
				new Canvas(bitmap).drawBitmap(logoBm, null, new Rect(left, top, left + w, top + h), null);
			}
			FileOutputStream out = new FileOutputStream(filePath);
			try {
				return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} finally {
				// The stream is closed even if compress throws; the exception then reaches the
				// outer catch and false is returned.
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
