/*
 * Exercises the doctor profile screen opened from the clinic tab: the wheel pickers, the birthday
 * dialog, saving, certifying, a server refusal, pickers whose option list is empty, and replacing
 * the avatar from the album or the camera through the crop screen. Each test adds its own doctor
 * under a distinct mobile, then reads the saved fields back from the StubServer store by that
 * mobile. Screens started for a result are not run by Robolectric, so pickAndCrop and crop build
 * them from the recorded Intents and feed their results back by hand.
 */
package com.galravex.ppys.hospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galravex.frame.tools.cyption.MD5;
import com.galravex.frame.ui.view.datepick.DatePickLayout;
import com.galravex.ppys.AppTestCase;
import com.galravex.ppys.MyApplication;
import com.galravex.ppys.R;
import com.galravex.ppys.hospital.consultandshare.ShowPic;
import com.galravex.ppys.tools.addresschoice.wheel.WheelView;
import com.galravex.ppys.tools.photo.ClipImageActivity;
import com.galravex.stub.server.StubServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends AppTestCase {

	/** A new doctor logged in, on the profile screen opened with the 我的诊所 tab's profile row. */
	private static PersonalChangeActivity open(String mobile) {
		StubServer.store().addDoctor("孙医生", mobile, MD5.encode("123456"));
		PersonalChangeActivity a = openFromTab(openTab(mobile), R.id.lay_personal, PersonalChangeActivity.class);
		// The profile arrives after the screen opens, so the test waits for the name before
		// touching any field.
		waitUntil(() -> "孙医生".equals(text(a, R.id.tv_personal_name)));
		return a;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the field, turns the wheel popup to the item (in the seed's order) and taps 完成. */
	static void pick(Activity a, int field, int item, String shown) {
		// Remembering the latest popup before the tap lets the wait tell the new one apart;
		// without it a popup left from the previous pick would pass at once.
		PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		click(a.findViewById(field));
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Every picker, even for hospital or position, is expected to keep its wheel under
		// id_province.
		WheelView wheel = (WheelView) popup.getContentView().findViewById(R.id.id_province);
		// The index counts items in the stored order; in loadsPicksAndSaves index 1 of the city
		// picker shows 广东省 广州市 and is saved as cityId 4401.
		wheel.setCurrentItem(item);
		click(popup.getContentView().findViewById(R.id.tv_finish));
		assertFalse(popup.isShowing());
		assertEquals(shown, text(a, field));
	}

	static Map<String, Object> user(String mobile) {
		return StubServer.store().userByMobile(mobile);
	}

	@Test
	public void loadsPicksAndSaves() {
		PersonalChangeActivity a = open("13900000021");
		assertEquals("13900000021", text(a, R.id.tv_personal_mobile));
		pick(a, R.id.tv_personal_city, 1, "广东省 广州市");
		pick(a, R.id.tv_personal_hospital, 0, "南方医院");
		pick(a, R.id.tv_personal_position, 2, "住院医师");
		// Choosing rb_girl is saved as sex "2".
		click(a.findViewById(R.id.rb_girl));
		click(a.findViewById(R.id.tv_borthday));
		Dialog dialog = ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		// Calendar.MARCH is 2 in Calendar's zero-based months, yet the screen shows 03 and the
		// store keeps 1985-03-07.
		c.set(1985, Calendar.MARCH, 7);
		((DatePickLayout) ((android.view.ViewGroup) dialog.findViewById(R.id.public_dialog_content_layout)).getChildAt(0)).setDate(c);
		click(dialog.findViewById(R.id.public_dialog_left_bt));
		assertEquals("1985年03月07日", text(a, R.id.tv_borthday));
		type(a, R.id.tv_personal_name, "孙大夫");
		click(a.findViewById(R.id.tv_save_information));
		// Once the screen finishes, the toast, the app's user bean and the store are all expected
		// to carry the new values.
		waitUntil(a::isFinishing);
		assertEquals("个人信息保存成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("孙大夫", MyApplication.getUserBean().realName);
		Map<String, Object> u = user("13900000021");
		assertEquals("南方医院", u.get("hospital"));
		assertEquals("住院医师", u.get("position"));
		assertEquals("4401", u.get("cityId"));
		assertEquals("2", u.get("sex"));
		assertEquals("1985-03-07", u.get("birthday"));

		// A fresh screen with no extras reloads the profile, showing the choices were kept by the
		// server and not only by the first screen.
		PersonalChangeActivity again = Robolectric.buildActivity(PersonalChangeActivity.class).setup().get();
		waitUntil(() -> "孙大夫".equals(text(again, R.id.tv_personal_name)));
		assertEquals("广东省 广州市", text(again, R.id.tv_personal_city));
		assertEquals("南方医院", text(again, R.id.tv_personal_hospital));
		assertTrue(((android.widget.RadioButton) again.findViewById(R.id.rb_girl)).isChecked());
	}

	@Test
	public void saveAndCertifyNeedsCompleteProfile() {
		PersonalChangeActivity a = open("13900000022");
		// Certifying before anything is saved is refused with a toast, and the screen stays open.
		click(a.findViewById(R.id.tv_submint_auth));
		waitUntil(() -> "请先保存填写信息再进行认证!".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		// Once the ID card, hospital and position are filled, certifying goes through without a
		// separate save and sets authStatus to "1".
		type(a, R.id.tv_personal_card, "110101199001010011");
		pick(a, R.id.tv_personal_hospital, 0, "仁和医院");
		pick(a, R.id.tv_personal_position, 0, "主任医师");
		click(a.findViewById(R.id.tv_submint_auth));
		waitUntil(a::isFinishing);
		assertEquals("认证申请已提交，请等待审核", ShadowToast.getTextOfLatestToast());
		assertEquals("1", user("13900000022").get("authStatus"));
	}

	@Test
	public void serverRefusalStaysOnScreen() {
		PersonalChangeActivity a = open("13900000023");
		// A single space is typed as the name; the refusal text comes back from the server and the
		// screen stays open.
		type(a, R.id.tv_personal_name, " ");
		click(a.findViewById(R.id.tv_save_information));
		waitUntil(() -> "姓名不能为空".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
	}

	@Test
	public void emptyListsClearTheirOwnField() {
		PersonalChangeActivity a = open("13900000024");
		pick(a, R.id.tv_personal_hospital, 0, "仁和医院");
		pick(a, R.id.tv_personal_position, 0, "主任医师");
		// Index 3 of the city picker is a city whose hospital list is empty, so choosing it clears
		// the hospital picked before.
		pick(a, R.id.tv_personal_city, 3, "新疆维吾尔自治区 乌鲁木齐市");
		assertEquals("", text(a, R.id.tv_personal_hospital));
		click(a.findViewById(R.id.tv_personal_hospital));
		waitUntil(() -> "暂无可选类型".equals(ShadowToast.getTextOfLatestToast()));
		// list returns the store's own list, so clearing it empties the position options for the
		// rest of this test; the copy is put back in finally so later tests see every job again.
		List<Object> jobs = StubServer.store().list("jobs");
		List<Object> saved = new ArrayList<Object>(jobs);
		synchronized (StubServer.store()) {
			jobs.clear();
		}
		try {
			// Clearing the toasts first keeps the earlier 暂无可选类型 toast from satisfying the wait at
			// once.
			ShadowToast.reset();
			click(a.findViewById(R.id.tv_personal_position));
			waitUntil(() -> "暂无可选类型".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals("", text(a, R.id.tv_personal_position));
			// An empty list clears only its own field, and the city chosen earlier is left as it
			// was.
			assertEquals("新疆维吾尔自治区 乌鲁木齐市", text(a, R.id.tv_personal_city));
		} finally {
			synchronized (StubServer.store()) {
				jobs.addAll(saved);
			}
		}
	}

	/** Taps the avatar row, picks a photo from the album, crops it and hands the result back. */
	static void pickAndCrop(Activity a, int avatarRow) throws Exception {
		// A real 200×150 PNG is written so the crop screen has a file it can decode.
		File photo = new File(a.getCacheDir(), "album.png");
		ImageIO.write(new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB), "png", photo);
		click(a.findViewById(avatarRow));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.photo_tv_from_local));
		ShadowActivity sa = shadowOf(a);
		ShadowActivity.IntentForResult pickIntent = sa.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pickIntent.intent.getAction());
		// The album's answer is a RESULT_OK Intent whose data is the file's Uri.
		sa.receiveResult(pickIntent.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		crop(sa, photo);
	}

	/** Checks that the screen asked to crop the photo, taps 确定 and hands the result back. */
	private static void crop(ShadowActivity sa, File photo) {
		ShadowActivity.IntentForResult cropIntent = sa.getNextStartedActivityForResult();
		assertEquals(ClipImageActivity.class.getName(), cropIntent.intent.getComponent().getClassName());
		// The crop screen must be given the plain file path of that picture in the "path" extra.
		assertEquals(photo.getPath(), cropIntent.intent.getStringExtra("path"));
		// The crop screen is built from the recorded Intent and confirmed with okBtn, and its
		// result code and Intent go back for the same request.
		ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, cropIntent.intent).setup().get();
		click(clip.findViewById(R.id.okBtn));
		sa.receiveResult(cropIntent.intent, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
	}

	@Test
	public void avatarFromAlbumIsCroppedUploadedAndShown() throws Exception {
		PersonalChangeActivity a = open("13900000025");
		pickAndCrop(a, R.id.avatar_rel);

		// The new doctor's avatar starts as an empty string, so a non-empty value means the upload
		// reached the store.
		waitUntil(() -> !"".equals(user("13900000025").get("avatar")));
		// The stored path's first character is dropped to get the key the store files the upload
		// under.
		byte[] uploaded = StubServer.store().file(((String) user("13900000025").get("avatar")).substring(1));
		assertTrue(uploaded.length > 0);
		// the avatar shows the picture the server now serves (Volley's ImageLoader delivers 100 ms late)
		ImageView img = (ImageView) a.findViewById(R.id.cimg_personal_avatar);
		waitUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return img.getDrawable() instanceof BitmapDrawable && Arrays.equals(uploaded,
					shadowOf(((BitmapDrawable) img.getDrawable()).getBitmap()).getCreatedFromBytes());
		});
		// 查看大图 opens the picture viewer with that avatar
		click(a.findViewById(R.id.avatar_rel));
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The 查看大图 choice starts ShowPic with the full URL, the server address plus "pipi" plus
		// the stored path, and closes the choice dialog.
		click(dialog.findViewById(R.id.photo_tv_look_big));
		Intent show = shadowOf(a).getNextStartedActivity();
		assertEquals(ShowPic.class.getName(), show.getComponent().getClassName());
		assertEquals(SERVER + "pipi" + user("13900000025").get("avatar"), show.getStringExtra("picUrl"));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void avatarFromCameraIsCroppedAndUploaded() throws Exception {
		PersonalChangeActivity a = open("13900000026");
		click(a.findViewById(R.id.avatar_rel));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.photo_tv_photo));
		ShadowActivity sa = shadowOf(a);
		ShadowActivity.IntentForResult capture = sa.getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		// the camera writes its picture where EXTRA_OUTPUT points
		File photo = new File(capture.intent.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath());
		photo.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		// No result Intent is passed because the picture is read from the EXTRA_OUTPUT file, which
		// is then what the crop screen must be given.
		sa.receiveResult(capture.intent, Activity.RESULT_OK, null);
		crop(sa, photo);
		waitUntil(() -> !"".equals(user("13900000026").get("avatar")));
		assertTrue(StubServer.store().file(((String) user("13900000026").get("avatar")).substring(1)).length > 0);
	}
}
