/*
 * Tests the screen that shows a doctor's QR code in two modes, both opened for the same logged-in
 * doctor. With "fans" true it is the card: the QR image is downloaded and saved, and the doctor's
 * name, title, hospital and head picture fill in. With "fans" false it is the invite: the texts
 * come from an IntroduceMesBean that must already sit in DataCache under "INTRODUCE", and the QR
 * is made on the device. The right title opens a list dialog of platforms, and each choice adds
 * one entry to ShareSDK.getShared(), which the tests read from the end. The failure test changes
 * the shared user bean's wechatLink and sets it back before it ends.
 */
package com.galravex.ppys.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.galravex.ppys.AppTestCase;
import com.galravex.ppys.MainActivity;
import com.galravex.ppys.MyApplication;
import com.galravex.ppys.R;
import com.galravex.ppys.common.DataCache;
import com.galravex.ppys.hospital.consultandshare.ShareCodeActivity;
import com.galravex.ppys.introduce.bean.IntroduceMesBean;
import com.galravex.stub.server.StubServer;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** 我的名片、推荐同行与分享 */
public class ShareCodeTest extends AppTestCase {

	/** 已认证医生在我的诊所页点二维码一行打开的名片（额外数据取自诊所数据） */
	private static ShareCodeActivity openMyCard() {
		// Logs in with this phone and opens the card from the clinic tab's QR row; the failure
		// test builds the same card mode directly with "fans" set to true.
		return openFromTab(openTab("13800000001"), R.id.tv_hospital_two_code, ShareCodeActivity.class);
	}

	/** 推广页缓存的推荐信息（IntroduceFragment 存入 INTRODUCE），再按推广页“推荐同行”的Intent打开 */
	@SuppressWarnings("unchecked")
	private static ShareCodeActivity openInvite() {
		MainActivity main = login("13800000001", "123456");
		// The texts are taken from entry "1" of the stub server's introduceTexts, so the invite's
		// title and tip text match that entry.
		Map<String, Object> t = (Map<String, Object>) StubServer.store().map("introduceTexts").get("1");
		IntroduceMesBean bean = new IntroduceMesBean();
		bean.setShareImg((String) t.get("shareImg"));
		bean.setShowText((String) t.get("showText"));
		bean.setShowTip((String) t.get("showTip"));
		// The bean has to be cached before the activity is built, because the invite test reads
		// its texts right after setup without waiting.
		new DataCache(main).put("INTRODUCE", bean);
		Intent intent = new Intent(main, ShareCodeActivity.class);
		// false selects the invite mode: title 推荐同行, the QR made on the device and the doctor's
		// info block hidden.
		intent.putExtra("fans", false);
		return Robolectric.buildActivity(ShareCodeActivity.class, intent).setup().get();
	}

	private static boolean hasBitmap(ImageView img) {
		// True only for a BitmapDrawable that has a bitmap; no drawable or any other drawable type
		// gives false.
		return img.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) img.getDrawable()).getBitmap() != null;
	}

	private static String text(ShareCodeActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static boolean shown(ShareCodeActivity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static ImageView image(ShareCodeActivity a, int id) {
		return (ImageView) a.findViewById(id);
	}

	@Test
	public void myCardShowsTheDownloadedQrAndTheInvite() {
		ShareCodeActivity card = openMyCard();
		assertEquals("我的名片", text(card, R.id.tv_public_title));
		// The QR arrives from a download, so the test waits for the drawable before it checks the
		// saved file.
		waitUntil(() -> image(card, R.id.img_two_dimension_code).getDrawable() != null);
		// The saved file's name is the phone number followed by "fans.jpg"; the invite saves phone
		// + "doctor.jpg".
		assertTrue(new File(card.getFilesDir(), "13800000001fans.jpg").length() > 0);
		// 400 is the width of the downloaded image; the invite's image, made on the device, is 800
		// wide, which tells the two sources apart.
		assertEquals(400, image(card, R.id.img_two_dimension_code).getDrawable().getIntrinsicWidth());
		assertTrue(shown(card, R.id.introduce_share_layout1));
		assertFalse(shown(card, R.id.btn_code_reload));
		waitUntil(() -> text(card, R.id.introduce_sharecode_process_text).contains("张明远"));
		waitUntil(() -> hasBitmap(image(card, R.id.introduce_share_img)));
		assertEquals("张明远", text(card, R.id.introduce_fans_doctorname));
		assertEquals("主治医师", text(card, R.id.introduce_fans_doctorjob));
		assertEquals("仁和医院", text(card, R.id.introduce_fans_hosoitalname));
		ImageView head = image(card, R.id.introduce_fans_head);
		// Volley 的图片回调延时100毫秒批量送达
		waitUntil(() -> {
			// Every poll moves the main looper on by 100 ms, so the batched image reply gets
			// delivered; without this the head would keep showing the default picture.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// A drawable built from a downloaded bitmap has a different created-from resource id
			// than img_fan_default, so the wait ends once the real head is shown.
			return shadowOf(head.getDrawable()).getCreatedFromResId() != R.drawable.img_fan_default;
		});
		// In card mode the invite text is hidden and the right title offers sharing.
		assertFalse(shown(card, R.id.text_introduce_share));
		assertEquals("分享", text(card, R.id.tv_pp_right_title));
	}

	/** The link a QR image on screen holds. */
	private static String scan(ImageView img) throws Exception {
		// Reads the bitmap the ImageView holds; the view must hold a BitmapDrawable or the cast
		// fails.
		Bitmap qr = ((BitmapDrawable) img.getDrawable()).getBitmap();
		int[] px = new int[qr.getWidth() * qr.getHeight()];
		// Copies all width × height ARGB pixels, row by row with a stride of one width, for
		// example 400 × 400 = 160000 ints for the card.
		qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		// ZXing turns the pixels into luminance, binarizes them and decodes; when no code is found
		// decode throws, which fails the test.
		return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void bothQrImagesShowTheirLinks() throws Exception {
		ShareCodeActivity card = openMyCard();
		waitUntil(() -> image(card, R.id.img_two_dimension_code).getDrawable() != null);
		// The card's QR leads to the patient link and the invite's QR to the doctor link, both
		// ending in 1001.
		assertEquals(SERVER + "pipi/share/patient/1001", scan(image(card, R.id.img_two_dimension_code)));
		ShareCodeActivity invite = openInvite();
		waitUntil(() -> image(invite, R.id.img_two_dimension_code).getDrawable() != null);
		assertEquals(SERVER + "pipi/share/doctor/1001", scan(image(invite, R.id.img_two_dimension_code)));
	}

	@Test
	public void inviteColleaguesMakesTheQrOnTheDevice() {
		ShareCodeActivity invite = openInvite();
		assertEquals("推荐同行", text(invite, R.id.tv_public_title));
		assertEquals("扫码注册皮皮医生，和我一起服务患者", text(invite, R.id.text_introduce_share));
		assertEquals("同行扫码注册并通过认证后，即推荐成功", text(invite, R.id.introduce_sharecode_process_text));
		assertFalse(shown(invite, R.id.introduce_fans_layout));
		waitUntil(() -> image(invite, R.id.img_two_dimension_code).getDrawable() != null);
		// 800 wide, against the 400 of the downloaded card image, shows that this QR was made on
		// the device.
		assertEquals(800, image(invite, R.id.img_two_dimension_code).getDrawable().getIntrinsicWidth());
		assertTrue(new File(invite.getFilesDir(), "13800000001doctor.jpg").length() > 0);
		waitUntil(() -> hasBitmap(image(invite, R.id.introduce_share_img)));
	}

	@Test
	public void shareSendsTheInviteThroughThePanel() {
		ShareCodeActivity invite = openInvite();
		// The right title opens the platform panel as an AlertDialog list.
		click(invite.findViewById(R.id.tv_pp_right_title));
		AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Wechat", panel.getListView().getItemAtPosition(0));
		shadowOf(panel).clickOnItem(0);
		// Each share adds one entry, so the last one belongs to this click.
		List<Platform.ShareParams> shared = ShareSDK.getShared();
		Platform.ShareParams p = shared.get(shared.size() - 1);
		String link = SERVER + "pipi/share/doctor/1001";
		assertEquals("Wechat", p.platform);
		assertEquals("知芙邀请函", p.title);
		assertEquals("加入知芙，关注粉丝健康，享受阳光收入。", p.text);
		// titleUrl, url and siteUrl all carry the same doctor link that the invite QR holds.
		assertEquals(link, p.titleUrl);
		assertEquals(link, p.url);
		assertEquals(link, p.siteUrl);
		assertEquals("知芙，为您的健康保驾护航", p.comment);
		assertEquals(invite.getString(R.string.app_name), p.site);
		// The image sent is a file on disk that is not empty.
		assertTrue(new File(p.imagePath).length() > 0);
	}

	@Test
	public void failedDownloadShowsTheFailurePanelAndReloadTriesAgain() {
		MainActivity main = login("13800000001", "123456");
		// Kept so that the working address can be put back before the reload half of the test.
		String link = MyApplication.getUserBean().wechatLink;
		// 二维码地址取不到
		MyApplication.getUserBean().wechatLink = SERVER + "pipi/qr/missing.jpg";
		Intent intent = new Intent(main, ShareCodeActivity.class);
		intent.putExtra("fans", true);
		ShareCodeActivity card = Robolectric.buildActivity(ShareCodeActivity.class, intent).setup().get();
		// On failure the reload button, the fail picture and both no-internet texts show, and the
		// QR block is hidden.
		waitUntil(() -> shown(card, R.id.btn_code_reload));
		assertFalse(shown(card, R.id.introduce_share_layout1));
		assertTrue(shown(card, R.id.img_load_fail));
		assertTrue(shown(card, R.id.tv_no_internet));
		assertTrue(shown(card, R.id.tv_no_internet_type));
		// a reload that fails again takes its loading cover away
		waitUntil(() -> text(card, R.id.introduce_sharecode_process_text).length() > 0);
		// the failure is posted to the main looper, so the cover is seen before the looper runs it
		card.findViewById(R.id.btn_code_reload).performClick();
		assertEquals(View.VISIBLE, card.mLoadView.getVisibility());
		waitUntil(() -> card.mLoadView.getVisibility() == View.GONE);
		// After a failed load the share action is INVISIBLE, so sharing is not offered without a
		// QR.
		assertEquals(View.INVISIBLE, card.findViewById(R.id.tv_pp_right_title).getVisibility());

		// With the working address back, a second reload succeeds and undoes every part of the
		// failure state.
		MyApplication.getUserBean().wechatLink = link;
		click(card.findViewById(R.id.btn_code_reload));
		waitUntil(() -> shown(card, R.id.introduce_share_layout1));
		assertNotNull(image(card, R.id.img_two_dimension_code).getDrawable());
		assertFalse(shown(card, R.id.btn_code_reload));
		assertFalse(shown(card, R.id.img_load_fail));
		assertTrue(shown(card, R.id.tv_pp_right_title));
	}

	@Test
	public void wechatMomentsGetsTheGreetingAsTitle() {
		ShareCodeActivity card = openMyCard();
		click(card.findViewById(R.id.tv_pp_right_title));
		AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
		// The panel offers exactly two platforms, with WechatMoments at index 1.
		assertEquals(2, panel.getListView().getCount());
		assertEquals("WechatMoments", panel.getListView().getItemAtPosition(1));
		shadowOf(panel).clickOnItem(1);
		List<Platform.ShareParams> shared = ShareSDK.getShared();
		Platform.ShareParams p = shared.get(shared.size() - 1);
		String greeting = "您好，我是张明远医生！欢迎关注我的个人咨询平台，为您提供专业精准的皮肤诊疗服务。";
		assertEquals("WechatMoments", p.platform);
		// For WechatMoments the greeting with the doctor's name is used as both title and text,
		// and the url is the card's patient link.
		assertEquals(greeting, p.title);
		assertEquals(greeting, p.text);
		assertEquals(SERVER + "pipi/share/patient/1001", p.url);
	}
}
