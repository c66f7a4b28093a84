/*
 * Drives the login flow end to end under Robolectric against the stub server: the guide pager that
 * leads to the login screen, logins for the doctor and salesman accounts, local input checks, the
 * prefilled account, the update prompt at login and the exit prompt on the main screen. Tests
 * share the stub server's store, so counts are taken before acting and version changes are undone
 * in finally blocks. Later screens are built from the intents the earlier screens started.
 */
package com.galravex.ppys.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.galravex.ppys.AppTestCase;
import com.galravex.ppys.MainActivity;
import com.galravex.ppys.MyApplication;
import com.galravex.ppys.R;
import com.galravex.ppys.login.guide.GuideActivity;
import com.galravex.stub.server.StubServer;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestCase {

	@Test
	public void guideThirdPageOpensLogin() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.pager_guide);
		assertEquals(3, pager.getAdapter().getCount());
		// Jumps straight to the last page without animation, then idles the main looper so the
		// pager creates and lays out its page views before they are searched.
		pager.setCurrentItem(2, false);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View tvGuide = null;
		// Every page the pager keeps has a guide button, but only one may be visible; the null
		// check fails if a second visible one turns up.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View tv = pager.getChildAt(i).findViewById(R.id.tv_guide);
			if (tv.getVisibility() == View.VISIBLE) {
				assertNull("only the third page shows the button", tvGuide);
				tvGuide = tv;
			}
		}
		click(tvGuide);
		// The click must start the login screen and also finish the guide.
		assertEquals(LoginActivity.class.getName(), nextStarted(guide).getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void doctorLoginOpensMainWithChatSignIn() {
		// The store keeps entries from earlier tests, so the count is taken first; the wait below
		// then ends only on an entry added by this login, which is the last one.
		int before = StubServer.store().loginStats().size();
		MainActivity main = login("13800000001", "123456");
		assertEquals("1001", MyApplication.getUserBean().getDoctorId());
		assertEquals("1", MyApplication.getUserBean().getRoleType());
		assertEquals("1001", EMChatManager.getInstance().getCurrentUser());
		assertTrue(main.findViewById(R.id.rg_home).isShown());
		waitUntil(() -> StubServer.store().loginStats().size() > before);
		List<Map<String, Object>> stats = StubServer.store().loginStats();
		assertEquals("13800000001", stats.get(stats.size() - 1).get("userAccount"));
	}

	@Test
	public void statisticsKeepDeviceKeysWithoutPhoneStatePermission() {
		// With the phone-state permission denied, the statistics entry must still carry the imei
		// key, with an empty value, next to the model and OS fields.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
		int before = StubServer.store().loginStats().size();
		login("13800000002", "123456");
		waitUntil(() -> StubServer.store().loginStats().size() > before);
		List<Map<String, Object>> stats = StubServer.store().loginStats();
		Map<String, Object> last = stats.get(stats.size() - 1);
		assertEquals("", last.get("imei"));
		assertEquals(Build.MODEL, last.get("typeDesignation"));
		assertEquals("Android " + Build.VERSION.RELEASE, last.get("systemOperation"));
	}

	@Test
	public void salesmanLoginSkipsChatSignIn() {
		login("13800000002", "123456");
		assertEquals("2", MyApplication.getUserBean().getRoleType());
		// The chat manager's current user must not have become that id, which shows that the
		// salesman role skips chat sign-in.
		assertNotEquals("2001", EMChatManager.getInstance().getCurrentUser());
	}

	@Test
	public void inputChecksAndServerMessage() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		View btn = login.findViewById(R.id.btn_login);
		// Each check shows only once the ones before it pass: empty account, then a blank password
		// (a single space counts as empty), then a seven-digit account that fails the phone
		// format, and only then a request whose server error arrives asynchronously.
		type(login, R.id.et_login_account, "");
		click(btn);
		assertEquals("账号填写为空", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_login_account, "13800000001");
		type(login, R.id.et_login_pwd, " ");
		click(btn);
		assertEquals("密码填写为空", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_login_account, "1380000");
		type(login, R.id.et_login_pwd, "123456");
		click(btn);
		assertEquals("账号（手机号）格式填写错误", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_login_account, "13800000001");
		type(login, R.id.et_login_pwd, "wrong");
		click(btn);
		waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A failed login starts nothing and hides the loading box again.
		assertNull(nextStarted(login));
		assertEquals(View.GONE, login.findViewById(R.id.downLoadStatusBox).getVisibility());
	}

	@Test
	public void accountIsPrefilledFromLastLogin() {
		// A finished login leaves the account behind for a newly built login screen to prefill.
		login("13800000002", "123456");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("13800000002", ((EditText) login.findViewById(R.id.et_login_account)).getText().toString());
	}

	@Test
	public void newerVersionShowsUpdateDialogAndLaterGoesOn() {
		// Server version 1.1 with flag 0, an optional update, makes the login check offer an
		// update; the finally block restores 1.0 so later tests see none.
		StubServer.store().setVersion("1.1", 0);
		try {
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			type(login, R.id.et_login_account, "13800000002");
			type(login, R.id.et_login_pwd, "123456");
			click(login.findViewById(R.id.btn_login));
			waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
			Dialog dialog = ShadowDialog.getLatestDialog();
			String content = ((TextView) dialog.findViewById(R.id.public_dialog_content)).getText().toString();
			assertTrue(content, content.startsWith("新版本(1.1),当前版本(1.0.0)"));
			// Navigation waits on the dialog; the right-hand button, the later choice, lets login
			// go on to the main screen.
			assertNull(nextStarted(login));
			click(dialog.findViewById(R.id.public_dialog_right_bt));
			waitUntil(() -> nextStarted(login) != null);
			assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
		} finally {
			StubServer.store().setVersion("1.0", 0);
		}
	}

	@Test
	public void backOnMainAsksBeforeLeaving() {
		MainActivity main = login("13800000002", "123456");
		// Back is consumed and shows the exit prompt, so the activity is not finishing.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(main.getString(R.string.exitTip),
				((TextView) dialog.findViewById(R.id.public_dialog_content)).getText().toString());
		Activity activity = main;
		assertTrue(!activity.isFinishing());
	}
}
