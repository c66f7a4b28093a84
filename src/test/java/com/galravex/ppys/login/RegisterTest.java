/*
 * Covers the screen used both to register and to reset a password, reached from two links on the
 * login screen, with SMS codes read back from the stub server's store. Small helpers open the
 * screen through the login link's intent, fetch a fresh code, fill the code and password fields
 * and submit. The register path is followed into the profile screen it opens and then a login with
 * the new password; the reset path ends with the old password refused and the new one accepted.
 */
package com.galravex.ppys.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galravex.frame.tools.cyption.MD5;
import com.galravex.ppys.AppTestCase;
import com.galravex.ppys.MyApplication;
import com.galravex.ppys.R;
import com.galravex.ppys.hospital.PersonalChangeActivity;
import com.galravex.stub.server.StubServer;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends AppTestCase {

	/** Opens the register/reset screen from the login screen's link. */
	private static RegisterActivity open(int link) {
		// The intent is taken from the login screen's click rather than built by hand, so the
		// extras that choose register or reset mode are the ones the login screen sets.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login.findViewById(link));
		Intent intent = shadowOf(login).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
	}

	/** Types the mobile, gets a code and returns it from the server's SMS gateway. */
	private static String getCode(RegisterActivity a, String mobile) {
		type(a, R.id.et_register_account, mobile);
		// Clearing any earlier code for this mobile first means the wait below ends only on the
		// code sent by this click.
		StubServer.store().consumeSmsCode(mobile);
		click(a.findViewById(R.id.btn_code_tel));
		countingDown(a, R.id.btn_code_tel);
		waitUntil(() -> StubServer.store().smsCode(mobile) != null);
		return StubServer.store().smsCode(mobile);
	}

	private static void fill(RegisterActivity a, String code, String pwd, String pwd2) {
		type(a, R.id.et_register_code, code);
		type(a, R.id.et_register_pwd, pwd);
		type(a, R.id.et_register_pwd_too, pwd2);
	}

	/**
	 * With a null toast the latest toast is read at once, which suits local checks that toast
	 * right on click; with a text given it first waits for that server reply.
	 */
	private static String submit(RegisterActivity a, String toast) {
		click(a.findViewById(R.id.btn_register));
		if (toast != null) {
			waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
		}
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void smsCodeStartsCountdownAndFailureStopsIt() {
		RegisterActivity a = open(R.id.tv_register);
		Button code = (Button) a.findViewById(R.id.btn_code_tel);
		// The code button checks the mobile locally before any request: empty first, then a
		// seven-digit number.
		click(code);
		assertEquals("手机号填写为空", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_register_account, "1380000");
		click(code);
		assertEquals("手机号填写错误", ShadowToast.getTextOfLatestToast());
		assertNotNull(getCode(a, "13900000011"));
		// While counting down the button text ends with the seconds-remaining suffix and the
		// button refuses clicks.
		waitUntil(() -> code.getText().toString().endsWith("秒后重发"));
		assertFalse(code.isClickable());

		// A second screen asks for a code for an account that already exists; the server refuses,
		// and the button must get back its starting text and become clickable again.
		RegisterActivity b = open(R.id.tv_register);
		type(b, R.id.et_register_account, "13800000001");
		Button code2 = (Button) b.findViewById(R.id.btn_code_tel);
		click(code2);
		waitUntil(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
		waitUntil(() -> code2.isClickable() && "获取验证码".equals(code2.getText().toString()));
	}

	@Test
	public void registerOpensProfileAndAccountLogsIn() {
		RegisterActivity a = open(R.id.tv_register);
		assertEquals("快速注册", ((TextView) a.findViewById(R.id.tv_public_title)).getText().toString());
		type(a, R.id.et_register_name, "王医生");
		fill(a, getCode(a, "13900000012"), "abc123", "abc123");
		click(a.findViewById(R.id.btn_register));
		waitUntil(() -> nextStarted(a) != null);
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(PersonalChangeActivity.class.getName(), intent.getComponent().getClassName());
		// The profile screen opens in register mode with the new doctor id, token, password,
		// mobile and name in its extras, and the register screen finishes.
		assertTrue(intent.getBooleanExtra("isRegister", false));
		assertTrue(a.isFinishing());
		Map<String, Object> u = StubServer.store().userByMobile("13900000012");
		assertEquals(u.get("doctorId"), intent.getStringExtra("doctorId"));
		assertEquals(StubServer.store().token((String) u.get("doctorId")), intent.getStringExtra("token"));
		// The extra holds the MD5 text as MD5.encode returns it, while the server stores its
		// lower-case form.
		assertEquals(MD5.encode("abc123"), intent.getStringExtra("userPwd"));
		assertEquals(MD5.encode("abc123").toLowerCase(), u.get("password"));
		assertEquals("13900000012", intent.getStringExtra("mobile"));
		assertEquals("王医生", intent.getStringExtra("name"));

		// the profile screen it opens saves, then returns to the login screen
		PersonalChangeActivity profile = Robolectric.buildActivity(PersonalChangeActivity.class, intent).setup().get();
		waitUntil(() -> "13900000012".equals(((TextView) profile.findViewById(R.id.tv_personal_mobile)).getText().toString()));
		assertEquals("王医生", profile.tvName.getText().toString());
		// In register mode the profile screen hides the save-auth layout; saving toasts success,
		// finishes it and returns to the login screen.
		assertEquals(View.GONE, profile.findViewById(R.id.lay_save_auth).getVisibility());
		click(profile.findViewById(R.id.tv_person_save_infor));
		waitUntil(profile::isFinishing);
		assertEquals("个人信息保存成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());

		// The new account then logs in with the plain password and loads as the registered doctor
		// id.
		login("13900000012", "abc123");
		assertEquals(u.get("doctorId"), MyApplication.getUserBean().getDoctorId());
	}

	@Test
	public void registerInputChecksAndServerMessages() {
		RegisterActivity a = open(R.id.tv_register);
		// Local checks fire in this order, each only once the earlier fields pass: name empty,
		// name not Chinese, mobile empty, mobile format, code empty, password empty, confirmation
		// empty, passwords differ. None reaches the server, so submit reads the toast without
		// waiting.
		assertEquals("姓名号填写为空", submit(a, null));
		type(a, R.id.et_register_name, "Wang");
		assertEquals("请输入中文格式的姓名！", submit(a, null));
		type(a, R.id.et_register_name, "王医生");
		assertEquals("手机号填写为空", submit(a, null));
		type(a, R.id.et_register_account, "12345");
		assertEquals("手机号填写错误", submit(a, null));
		type(a, R.id.et_register_account, "13900000013");
		assertEquals("验证码填写为空", submit(a, null));
		fill(a, "000000", "", "");
		assertEquals("密码填写为空", submit(a, null));
		fill(a, "000000", "abc123", "");
		assertEquals("确认密码填写为空", submit(a, null));
		fill(a, "000000", "abc123", "abc124");
		assertEquals("密码和确认密码不一致", submit(a, null));

		String right = getCode(a, "13900000013");
		// Picks a code sure to differ from the real one: if the real code is 000000 the wrong one
		// is 111111. The server rejects it and creates no user.
		fill(a, right.equals("000000") ? "111111" : "000000", "abc123", "abc123");
		submit(a, "验证码错误");
		assertNull(StubServer.store().userByMobile("13900000013"));
		// the mobile gets registered meanwhile: the server's message shows
		StubServer.store().addDoctor("赵医生", "13900000013", MD5.encode("x"));
		fill(a, right, "abc123", "abc123");
		submit(a, "该手机号已注册");
		assertNull(nextStarted(a));
	}

	@Test
	public void resetPasswordChangesIt() {
		StubServer.store().addDoctor("钱医生", "13900000014", MD5.encode("old123"));
		RegisterActivity a = open(R.id.tv_forget_pwd);
		// Opened from the forgot-password link, the screen hides the name row and its divider.
		assertEquals(View.GONE, a.findViewById(R.id.register_name_layout).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.register_name_view).getVisibility());
		fill(a, getCode(a, "13900000014"), "new123", "new123");
		click(a.findViewById(R.id.btn_register));
		// A successful reset only finishes the screen; nothing new is started.
		waitUntil(a::isFinishing);
		assertNull(nextStarted(a));

		// The old password is then refused at login and the new one accepted.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_login_account, "13900000014");
		type(login, R.id.et_login_pwd, "old123");
		click(login.findViewById(R.id.btn_login));
		waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		login("13900000014", "new123");
	}
}
