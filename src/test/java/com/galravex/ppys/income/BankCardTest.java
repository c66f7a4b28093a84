/*
 * Tests the bank-card flow reached from 我的收入. The doctor (user 1001) has no card and binds one,
 * the salesman (user 2001) sees the seeded card and replaces it, and the bind form rejects bad
 * input and a wrong SMS code. Each test first calls seedCards to fix the shared "bankCards" map.
 * openCard clicks the income screen's bank-card row and builds whichever screen was started, which
 * is the bind form when the user has no card. chooseBank fills the bank through the wheel popup,
 * and getCode requests an SMS code, waits for the countdown and the stored code, then types it.
 */
package com.galravex.ppys.income;

import static com.galravex.ppys.income.IncomeTest.next;
import static com.galravex.ppys.income.IncomeTest.openIncome;
import static com.galravex.ppys.income.IncomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;

import com.galravex.ppys.AppTestCase;
import com.galravex.ppys.R;
import com.galravex.ppys.hospital.income.activity.BankCardActivity;
import com.galravex.ppys.hospital.income.activity.ChangeBandCardActivity;
import com.galravex.ppys.hospital.income.activity.MyIncomeActivity;
import com.galravex.ppys.tools.addresschoice.wheel.WheelView;
import com.galravex.stub.server.StubServer;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class BankCardTest extends AppTestCase {

	private static Map<String, Object> cards() {
		// The map is keyed by user id, as seedCards and the assertions use it.
		return StubServer.store().map("bankCards");
	}

	/** The salesman's seeded card, the doctor without one. */
	private static void seedCards() {
		Map<String, Object> card = new LinkedHashMap<String, Object>();
		card.put("keyId", "1");
		card.put("bankId", "2");
		card.put("accountId", "6217000010001234567");
		card.put("accountName", "李建华");
		card.put("mobile", "13800000002");
		// Locks the store object, the same lock the other tests take around edits to its
		// collections, so the put and remove happen together.
		synchronized (StubServer.store()) {
			cards().put("2001", card);
			// Removing 1001 makes the doctor card-less whatever earlier tests did, so openCard
			// leads the doctor to the bind form.
			cards().remove("1001");
		}
	}

	/** 我的收入 → 银行卡: the screen the card request opens. */
	private static <T extends Activity> T openCard(MyIncomeActivity income, Class<T> cls) {
		click(income.findViewById(R.id.tv_bank_card));
		// The card request is asynchronous; next() is only called once a screen has been started,
		// and it fails if that screen is not the expected class.
		waitUntil(() -> nextStarted(income) != null);
		return next(income, cls);
	}

	private static void chooseBank(ChangeBandCardActivity change, int index) {
		// on a device the first field has focus when the screen opens
		shadowOf(change).setCurrentFocus(change.findViewById(R.id.edit_bank_card_user));
		// inputChecksAndWrongCode clicks the bank row without setting focus, so both the focused
		// and the unfocused paths are covered.
		click(change.findViewById(R.id.lay_choice_bank));
		// The popup appears asynchronously, so it is read only once it is showing.
		waitUntil(() -> {
			PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			return p != null && p.isShowing();
		});
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((WheelView) popup.getContentView().findViewById(R.id.id_province)).setCurrentItem(index);
		click(popup.getContentView().findViewById(R.id.tv_finish));
	}

	/** Gets a code for the mobile shown and types it. */
	private static void getCode(ChangeBandCardActivity change, String mobile) {
		// Clears any code left for this mobile, so the wait below only succeeds on a code sent by
		// this request.
		StubServer.store().consumeSmsCode(mobile);
		click(change.findViewById(R.id.tv_get_auth_code));
		countingDown(change, R.id.tv_get_auth_code);
		// The button label ends with " 秒后重发" once its countdown has started.
		waitUntil(() -> text(change, R.id.tv_get_auth_code).endsWith(" 秒后重发"));
		waitUntil(() -> StubServer.store().smsCode(mobile) != null);
		type(change, R.id.edit_auth_code, StubServer.store().smsCode(mobile));
	}

	@Test
	public void doctorWithoutCardBindsOne() {
		seedCards();
		MyIncomeActivity income = openIncome("13800000001");
		ChangeBandCardActivity bind = openCard(income, ChangeBandCardActivity.class);
		// The title 添加 marks the bind mode; the change flow shows 更换 instead.
		assertEquals("添加", text(bind, R.id.tv_public_title));
		// The mobile field is prefilled with the logged-in doctor's number.
		assertEquals("13800000001", text(bind, R.id.edit_mobile_number));
		type(bind, R.id.edit_bank_card_user, "张医生");
		type(bind, R.id.edit_bank_card_number, "6222020000007654321");
		chooseBank(bind, 3);
		assertEquals("招商银行", text(bind, R.id.edit_bank_name));
		getCode(bind, "13800000001");
		click(bind.findViewById(R.id.tv_sumbit_card_information));
		waitUntil(bind::isFinishing);
		assertEquals("您的银行卡信息已提交成功！", ShadowToast.getTextOfLatestToast());
		// The new card is stored under the doctor's user id.
		Map<?, ?> card = (Map<?, ?>) cards().get("1001");
		assertEquals("6222020000007654321", card.get("accountId"));
		assertEquals("4", card.get("bankId"));
		assertEquals("张医生", card.get("accountName"));

		BankCardActivity shown = openCard(income, BankCardActivity.class);
		assertEquals("招商银行", text(shown, R.id.tv_my_bank_card));
		// Shows 尾号 plus the last four digits: 6222020000007654321 gives 尾号4321.
		assertEquals("尾号4321", text(shown, R.id.tv_my_bank_card_number));
	}

	@Test
	public void salesmanSeesCardAndChangesIt() {
		seedCards();
		MyIncomeActivity income = openIncome("13800000002");
		BankCardActivity card = openCard(income, BankCardActivity.class);
		assertEquals("中国建设银行", text(card, R.id.tv_my_bank_card));
		assertEquals("尾号4567", text(card, R.id.tv_my_bank_card_number));
		assertEquals("李建华", text(card, R.id.tv_bank_person_name));
		assertEquals("13800000002", text(card, R.id.tv_bank_card_phone));

		click(card.findViewById(R.id.tv_pp_right_title));
		// peek leaves the request queued so next() can still consume it, and keeps the intent to
		// deliver the result back later.
		Intent request = shadowOf(card).peekNextStartedActivityForResult().intent;
		ChangeBandCardActivity change = next(card, ChangeBandCardActivity.class);
		assertEquals("更换", text(change, R.id.tv_public_title));
		assertEquals("6217000010001234567", text(change, R.id.edit_bank_card_number));
		assertEquals("中国建设银行", text(change, R.id.edit_bank_name));
		type(change, R.id.edit_bank_card_number, "6228480000001111222");
		chooseBank(change, 2);
		getCode(change, "13800000002");
		click(change.findViewById(R.id.tv_sumbit_card_information));
		waitUntil(change::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());

		// Handing RESULT_OK back to the card screen makes it reload; the new bank name shows the
		// reload has arrived.
		shadowOf(card).receiveResult(request, Activity.RESULT_OK, null);
		waitUntil(() -> "中国农业银行".equals(text(card, R.id.tv_my_bank_card)));
		assertEquals("尾号1222", text(card, R.id.tv_my_bank_card_number));
		assertEquals("6228480000001111222", text(card, R.id.tv_bank_card_num));
	}

	@Test
	public void inputChecksAndWrongCode() {
		seedCards();
		MyIncomeActivity income = openIncome("13800000001");
		ChangeBandCardActivity bind = openCard(income, ChangeBandCardActivity.class);
		click(bind.findViewById(R.id.lay_choice_bank)); // no field focused yet
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		PopupWindow chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(chooser.isShowing());
		// Cancel closes the chooser without picking, so the bank stays empty for the bank check
		// below.
		click(chooser.getContentView().findViewById(R.id.tv_cancel));
		android.view.View submit = bind.findViewById(R.id.tv_sumbit_card_information);
		// Each submit toasts only the first failing check, in this order: name, Chinese characters
		// in the name, card number, bank, SMS code.
		click(submit);
		assertEquals("请输入您的姓名", ShadowToast.getTextOfLatestToast());
		type(bind, R.id.edit_bank_card_user, "Zhang");
		click(submit);
		assertEquals("请输入中文名字", ShadowToast.getTextOfLatestToast());
		type(bind, R.id.edit_bank_card_user, "张医生");
		click(submit);
		assertEquals("请输入您的银行卡号", ShadowToast.getTextOfLatestToast());
		type(bind, R.id.edit_bank_card_number, "6222020000007654321");
		click(submit);
		assertEquals("请选择您的开卡银行", ShadowToast.getTextOfLatestToast());
		chooseBank(bind, 0);
		click(submit);
		assertEquals("请输入您手机收到的验证码", ShadowToast.getTextOfLatestToast());

		android.view.View getCode = bind.findViewById(R.id.tv_get_auth_code);
		type(bind, R.id.edit_mobile_number, "");
		click(getCode);
		assertEquals("手机号填写为空", ShadowToast.getTextOfLatestToast());
		// A seven-digit number is rejected as wrong, while an empty one gets its own message.
		type(bind, R.id.edit_mobile_number, "1380000");
		click(getCode);
		assertEquals("手机号填写错误", ShadowToast.getTextOfLatestToast());

		type(bind, R.id.edit_mobile_number, "13800000001");
		// Creates a code directly for this mobile, then types one certain to differ: "111111" if
		// the stored code is "000000", otherwise "000000".
		StubServer.store().makeSmsCode("13800000001", "bindCard");
		type(bind, R.id.edit_auth_code, "000000".equals(StubServer.store().smsCode("13800000001")) ? "111111" : "000000");
		click(submit);
		// The code is checked by the server, so the toast arrives asynchronously.
		waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(bind.isFinishing());
		assertNull(cards().get("1001"));
		// A wrong code must not remove the stored code, and no card is bound.
		assertTrue(StubServer.store().smsCode("13800000001") != null);
	}
}
