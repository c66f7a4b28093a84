/*
 * Exercises the settings screen reached from the clinic tab: the SMS reminder switch, the feedback
 * form with its wheel pickers, the about screen, version checks with download and install, and
 * logout. Dialog helpers wait for the public dialog that ends a check, skipping the progress
 * dialog shown first. Version tests change the stub server's version, the installed package info
 * and files on external storage, and each restores server version 1.0 in finally. openSet stores
 * the main screen in main so the logout test can check that it finishes too.
 */
package com.galravex.ppys.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galravex.ppys.AppTestCase;
import com.galravex.ppys.MainActivity;
import com.galravex.ppys.MyApplication;
import com.galravex.ppys.R;
import com.galravex.ppys.consult.ConsultTest;
import com.galravex.ppys.hospital.set.AboutActivity;
import com.galravex.ppys.hospital.set.FeedbackActivity;
import com.galravex.ppys.hospital.set.SetActivity;
import com.galravex.ppys.login.LoginActivity;
import com.galravex.ppys.tools.addresschoice.wheel.WheelView;
import com.galravex.ppys.update.version.UpdateManager;
import com.galravex.stub.server.StubServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTestCase {

	private MainActivity main;

	/** Logs in and opens the settings screen with the 我的诊所 tab's settings button. */
	private SetActivity openSet(String mobile) {
		main = openTab(mobile);
		return openFromTab(main, R.id.imgbtn_hospital_set, SetActivity.class);
	}

	private static boolean switchOn(ImageView img) {
		// The switch counts as on only when its drawable's fill color is exactly this constant;
		// any other color reads as off.
		return ((GradientDrawable) img.getDrawable()).getColor().getDefaultColor() == 0xFF4CAF50;
	}

	private static Dialog shownDialog() {
		// the check's progress dialog comes first; wait for the PublicDialog after it
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.public_dialog_content) != null);
		return ShadowDialog.getLatestDialog();
	}

	private static String content(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.public_dialog_content)).getText().toString();
	}

	/** The app as the package manager has it installed. */
	private static PackageInfo installed() {
		// The package manager's own mutable entry for the app, so changes to versionName or
		// signatures are what the app's checks then read.
		return shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
	}

	/** Where the update of the given versionName is downloaded to. */
	private static File downloadedApk(String versionName) {
		// The file name ends with the three-part version name, such as 1.1.0 for server version
		// 1.1, matching the name the install intent later points at.
		return new File(Environment.getExternalStorageDirectory(),
				"com.galravex.ppys/Update/com.galravex.ppys__" + versionName + ".apk");
	}

	/** Shows the dialog that ends the check, returns its text and closes it. */
	private static String checkResult() {
		// Dismissing before returning matters: the dismissed dialog stays the latest one but no
		// longer shows, so the next shownDialog call waits for the next check's dialog instead of
		// returning this one.
		Dialog dialog = shownDialog();
		dialog.dismiss();
		return content(dialog);
	}

	@Test
	public void doctorTogglesSmsReminder() {
		// Seeding the doctor's reminder state as 1 makes the switch start on; each click flips the
		// stored state and toasts the result.
		StubServer.store().map("smsState").put("1001", "1");
		SetActivity set = openSet("13800000001");
		ImageView img = (ImageView) set.findViewById(R.id.img_open);
		waitUntil(() -> switchOn(img));
		click(img);
		waitUntil(() -> "短信提醒已关闭".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(switchOn(img));
		assertEquals("0", StubServer.store().map("smsState").get("1001"));
		click(img);
		waitUntil(() -> "短信提醒已打开".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(switchOn(img));
		assertEquals("1", StubServer.store().map("smsState").get("1001"));
	}

	@Test
	public void switchWithExpiredLoginGoesToLoginAndKeepsState() {
		StubServer.store().map("smsState").put("1001", "1");
		SetActivity set = openSet("13800000001");
		ImageView img = (ImageView) set.findViewById(R.id.img_open);
		waitUntil(() -> switchOn(img));
		// Issuing a new token for the account leaves the app holding an out-of-date one, so the
		// toggle request is refused: the app goes to login with the expired-login toast and the
		// stored state stays 1.
		StubServer.store().issueToken("1001");
		click(img);
		waitUntil(() -> nextStarted(set) != null);
		assertEquals(LoginActivity.class.getName(), nextStarted(set).getComponent().getClassName());
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
		assertEquals("1", StubServer.store().map("smsState").get("1001"));
	}

	@Test
	public void salesmanHasNoSmsReminder() {
		SetActivity set = openSet("13800000002");
		// The salesman role gets neither the switch nor its label.
		assertEquals(View.GONE, set.findViewById(R.id.img_open).getVisibility());
		assertEquals(View.GONE, set.findViewById(R.id.tv_message_remind).getVisibility());
	}

	private WheelView openWheel(FeedbackActivity fb, int id) {
		click(fb.findViewById(id));
		// The picker is the latest popup window; its wheel has the id_province id, and finishWheel
		// clicks finish or cancel inside that popup's root view.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return (WheelView) popup.getContentView().findViewById(R.id.id_province);
	}

	private void finishWheel(WheelView wheel, int id) {
		click(wheel.getRootView().findViewById(id));
	}

	private FeedbackActivity openFeedback() {
		SetActivity set = openSet("13800000001");
		click(set.findViewById(R.id.tv_feedback));
		FeedbackActivity fb = Robolectric.buildActivity(FeedbackActivity.class, shadowOf(set).getNextStartedActivity())
				.setup().get();
		waitUntil(() -> "希望增加新功能".equals(text(fb, R.id.tv_feedback_title)));
		// on a device the explanation field, the first focusable view, has focus when the screen opens
		shadowOf(fb).setCurrentFocus(fb.findViewById(R.id.edt_add_explain));
		assertEquals("功能建议", text(fb, R.id.tv_feedback_type));
		return fb;
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void feedbackPicksTypeAndTitleAndIsStored() {
		FeedbackActivity fb = openFeedback();
		WheelView wheel = openWheel(fb, R.id.tv_feedback_type);
		// Choosing the second type resets the title to that type's first title; the second title
		// is then chosen on its own wheel.
		wheel.setCurrentItem(1);
		finishWheel(wheel, R.id.tv_finish);
		assertEquals("程序错误", text(fb, R.id.tv_feedback_type));
		assertEquals("程序闪退", text(fb, R.id.tv_feedback_title));
		wheel = openWheel(fb, R.id.tv_feedback_title);
		wheel.setCurrentItem(1);
		finishWheel(wheel, R.id.tv_finish);
		assertEquals("数据显示错误", text(fb, R.id.tv_feedback_title));
		type(fb, R.id.edt_add_explain, "列表金额不对");
		// Feedback entries are appended, so the count taken before submit shows exactly one was
		// added, the last. The second type is stored as code 2, and the version and OS fields come
		// from the app.
		int before = StubServer.store().list("feedback").size();
		click(fb.findViewById(R.id.tv_submit));
		waitUntil(fb::isFinishing);
		assertEquals("感谢您的反馈，我们会及时处理！", ShadowToast.getTextOfLatestToast());
		List<Map<String, Object>> stored = StubServer.store().list("feedback");
		assertEquals(before + 1, stored.size());
		Map<String, Object> last = stored.get(stored.size() - 1);
		assertEquals("1001", last.get("userId"));
		assertEquals("张明远", last.get("userName"));
		assertEquals("2", last.get("feedbackType"));
		assertEquals("数据显示错误", last.get("feedbackContent"));
		assertEquals("列表金额不对", last.get("feedbackOthers"));
		assertEquals("1.0.0", last.get("infoVersion"));
		assertTrue(String.valueOf(last.get("infoOs")).startsWith("Android "));
	}

	@Test
	public void feedbackWheelAppliesThePickShown() {
		FeedbackActivity fb = openFeedback();
		// scrolled away and back: the shown item is applied
		WheelView wheel = openWheel(fb, R.id.tv_feedback_type);
		wheel.setCurrentItem(2);
		wheel.setCurrentItem(0);
		finishWheel(wheel, R.id.tv_finish);
		assertEquals("功能建议", text(fb, R.id.tv_feedback_type));
		// cancelled pick is not applied later
		wheel = openWheel(fb, R.id.tv_feedback_type);
		wheel.setCurrentItem(1);
		finishWheel(wheel, R.id.tv_cancel);
		wheel = openWheel(fb, R.id.tv_feedback_type);
		finishWheel(wheel, R.id.tv_finish);
		assertEquals("功能建议", text(fb, R.id.tv_feedback_type));
		// with no field focused the wheel still opens
		shadowOf(fb).setCurrentFocus(null);
		finishWheel(openWheel(fb, R.id.tv_feedback_type), R.id.tv_cancel);
		// third title, then a type with one title: its title wheel applies that one
		wheel = openWheel(fb, R.id.tv_feedback_title);
		wheel.setCurrentItem(2);
		finishWheel(wheel, R.id.tv_finish);
		assertEquals("其他建议", text(fb, R.id.tv_feedback_title));
		wheel = openWheel(fb, R.id.tv_feedback_type);
		wheel.setCurrentItem(2);
		finishWheel(wheel, R.id.tv_finish);
		// Picking the third type replaces the third title chosen earlier with that type's first
		// title; reopening the title wheel and finishing without moving keeps both values.
		assertEquals("无法登录", text(fb, R.id.tv_feedback_title));
		wheel = openWheel(fb, R.id.tv_feedback_title);
		finishWheel(wheel, R.id.tv_finish);
		assertEquals("账户问题", text(fb, R.id.tv_feedback_type));
		assertEquals("无法登录", text(fb, R.id.tv_feedback_title));
	}

	@Test
	public void aboutShowsVersion() {
		SetActivity set = openSet("13800000002");
		click(set.findViewById(R.id.tv_about));
		Intent intent = shadowOf(set).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
		// The about screen shows the installed version prefixed with V.
		assertEquals("V1.0.0", text(about, R.id.tv_app_version));
	}

	@Test
	public void versionCheckSaysNewest() {
		SetActivity set = openSet("13800000002");
		click(set.findViewById(R.id.tv_update_version));
		// With the server at 1.0 and the app at 1.0.0 the check reports that the app is up to
		// date.
		assertEquals("您当前已是最新版本。", content(shownDialog()));
	}

	@Test
	public void newerVersionDownloadsAndAsksToInstall() {
		SetActivity set = openSet("13800000002");
		// The download needs mounted external storage. The same Signature goes on the installed
		// package and on the archive info registered for the download path, so the downloaded file
		// reads as signed like the installed app.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		StubServer.store().setVersion("1.1", 0);
		// the server's package is signed as the installed app is
		Signature signature = new Signature("0a0b0c");
		installed().signatures = new Signature[] { signature };
		PackageInfo offered = new PackageInfo();
		offered.signatures = new Signature[] { signature };
		shadowOf(set.getPackageManager()).setPackageArchiveInfo(downloadedApk("1.1.0").getAbsolutePath(), offered);
		try {
			click(set.findViewById(R.id.tv_update_version));
			Dialog notice = shownDialog();
			assertTrue(content(notice).startsWith("新版本(1.1),当前版本(1.0.0)"));
			assertEquals(View.VISIBLE, notice.findViewById(R.id.public_dialog_right_bt).getVisibility());
			// The left button starts the download in a dialog with a progress bar; when it ends,
			// an ACTION_VIEW intent of the package-archive type points at the non-empty file and
			// the download dialog is closed.
			click(notice.findViewById(R.id.public_dialog_left_bt));
			Dialog download = ShadowDialog.getLatestDialog();
			assertNotNull(download.findViewById(R.id.main_loadapk_pb));
			waitUntil(() -> nextStarted(set) != null);
			Intent install = shadowOf(set).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			File apk = new File(install.getData().getPath());
			assertTrue(apk.getName().endsWith("1.1.0.apk"));
			assertTrue(apk.length() > 0);
			assertFalse(download.isShowing());
		} finally {
			StubServer.store().setVersion("1.0", 0);
		}
	}

	@Test
	public void apkLyingAtTheDownloadPathIsNotInstalled() throws Exception {
		SetActivity set = openSet("13800000002");
		// A file already lying at the download path, with no archive info registered for it, must
		// not be installed: the download reports failure, nothing starts and the file is gone.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File apk = downloadedApk("1.1.0");
		apk.getParentFile().mkdirs();
		Files.write(apk.toPath(), new byte[] { 1, 2, 3 });
		StubServer.store().setVersion("1.1", 0);
		try {
			click(set.findViewById(R.id.tv_update_version));
			click(shownDialog().findViewById(R.id.public_dialog_left_bt));
			waitUntil(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
			assertNull(nextStarted(set));
			assertFalse(apk.exists());
		} finally {
			StubServer.store().setVersion("1.0", 0);
		}
	}

	@Test
	public void versionsAreComparedNumberByNumber() {
		SetActivity set = openSet("13800000002");
		// Compared part by part, 1.10.0 is newer than 1.9 because 10 > 9, though as text 1.9 sorts
		// after 1.10; 2.0 beats it because 2 > 1. Both the app's check behind the button and the
		// frame UpdateManager are run with the same url.
		installed().versionName = "1.10.0";
		String url = SERVER + set.getString(R.string.version_base_url) + set.getString(R.string.version_url);
		try {
			StubServer.store().setVersion("1.9", 0);
			click(set.findViewById(R.id.tv_update_version));
			assertEquals("您当前已是最新版本。", checkResult());
			com.galravex.frame.tools.updateversion.UpdateManager.checkNewsVersion(set, url,
					com.galravex.frame.tools.updateversion.UpdateManager.DataFormat.json, true, null, null);
			assertEquals("您当前已是最新版本。", checkResult());
			StubServer.store().setVersion("2.0", 0);
			click(set.findViewById(R.id.tv_update_version));
			assertTrue(checkResult().startsWith("新版本(2.0),当前版本(1.10.0)"));
			com.galravex.frame.tools.updateversion.UpdateManager.checkNewsVersion(set, url,
					com.galravex.frame.tools.updateversion.UpdateManager.DataFormat.json, true, null, null);
			assertTrue(checkResult().startsWith("新版本(2.0)"));
		} finally {
			StubServer.store().setVersion("1.0", 0);
		}
	}

	/**
	 * Listener calls are recorded in order; the list is synchronized because a callback could run
	 * off the main thread, and called tags such a call so the ordered assertions fail.
	 */
	private static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	private static void called(String name) {
		calls.add(Looper.myLooper() == Looper.getMainLooper() ? name : name + " off the UI thread");
	}

	@Test
	public void failedCheckReportsOnTheUiThreadAndFinishesOnceItsDialogIsConfirmed() {
		SetActivity set = openSet("13800000002");
		// This path gives no version information, so the check fails.
		String url = SERVER + "pipi/app/version/none";
		calls.clear();
		UpdateManager.getUpdateManager().setDataFormat(UpdateManager.DataFormat.json);
		UpdateManager.getUpdateManager().checkAppUpdate(set, url, true, new UpdateManager.OnVersionListener() {
			public void checkFinish() { called("finish"); }
			public void checkFailed() { called("failed"); }
		}, null);
		Dialog failed = shownDialog();
		assertEquals("无法获取版本更新信息", content(failed));
		// The failure is reported on the UI thread as soon as its dialog shows, and finish only
		// once the left button is clicked; the frame UpdateManager must behave the same, giving
		// failed, finish, failed and then finish.
		assertEquals(Arrays.asList("failed"), calls);
		click(failed.findViewById(R.id.public_dialog_left_bt));
		com.galravex.frame.tools.updateversion.UpdateManager.checkNewsVersion(set, url,
				com.galravex.frame.tools.updateversion.UpdateManager.DataFormat.json, true,
				new com.galravex.frame.tools.updateversion.UpdateManager.OnVersionListener() {
					public void checkFinish() { called("finish"); }
					public void checkFailed() { called("failed"); }
				}, null);
		failed = shownDialog();
		assertEquals(Arrays.asList("failed", "finish", "failed"), calls);
		click(failed.findViewById(R.id.public_dialog_left_bt));
		assertEquals(Arrays.asList("failed", "finish", "failed", "finish"), calls);
	}

	@Test
	public void mandatoryUpdateCannotBeDismissed() {
		SetActivity set = openSet("13800000002");
		// Flag 1 makes the update mandatory: the dialog has no right-hand later button and cannot
		// be cancelled.
		StubServer.store().setVersion("1.2", 1);
		try {
			click(set.findViewById(R.id.tv_update_version));
			Dialog notice = shownDialog();
			assertTrue(content(notice).startsWith("新版本(1.2)"));
			assertEquals(View.GONE, notice.findViewById(R.id.public_dialog_right_bt).getVisibility());
			assertFalse(shadowOf(notice).isCancelable());
		} finally {
			StubServer.store().setVersion("1.0", 0);
		}
	}

	@Test
	public void logoutEndsTheSessionAndLeavesOnlyTheLoginScreen() {
		SetActivity set = openSet("13800000001");
		// Gives the doctor a patient conversation before logging out.
		ConsultTest.patientSays("p301", "王五", "医生您好");
		click(set.findViewById(R.id.btn_login_out));
		Dialog dialog = shownDialog();
		assertEquals("确定退出登录？", content(dialog));
		// Confirming with the left button starts the login screen, finishes both settings and
		// main, clears the user and closes the dialog.
		click(dialog.findViewById(R.id.public_dialog_left_bt));
		assertEquals(LoginActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
		assertTrue(set.isFinishing());
		assertNull(MyApplication.getUserBean());
		assertFalse(dialog.isShowing());
		// the next account sees none of the doctor's conversations
		MainActivity salesman = login("13800000002", "123456");
		// The salesman's consult tab shows its plain label, with nothing from the doctor's
		// conversation added.
		assertEquals("问诊", ((TextView) salesman.findViewById(R.id.rb_consult)).getText().toString());
	}
}
