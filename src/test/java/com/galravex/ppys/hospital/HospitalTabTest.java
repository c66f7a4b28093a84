/*
 * Checks what the main screen's clinic tab shows and opens for a certified doctor, an uncertified
 * doctor and a salesman, comparing its text with values read straight from the StubServer store.
 * The count helper recomputes figures from the same store sections the tab is built from, so the
 * assertions follow the stored data rather than fixed numbers. Each row is tapped through row, and
 * the target class and extras of the Intent it yields are checked. Two more tests cover the notice
 * red point and the area version the main screen caches.
 */
package com.galravex.ppys.hospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galravex.ppys.AppTestCase;
import com.galravex.ppys.MainActivity;
import com.galravex.ppys.R;
import com.galravex.ppys.common.DataCache;
import com.galravex.ppys.hospital.care.method.CareMethodAcitvity;
import com.galravex.ppys.hospital.consultandshare.ShareCodeActivity;
import com.galravex.ppys.hospital.fastinput.MessageListActivity;
import com.galravex.ppys.hospital.income.activity.MyIncomeActivity;
import com.galravex.ppys.hospital.set.SetActivity;
import com.galravex.ppys.hospital.skin.care.manager.activity.SkinCareListActivity;
import com.galravex.ppys.message.NoticeListActivity;
import com.galravex.ppys.salesman.SalesmanPersonalChangeActivity;
import com.galravex.stub.server.StubServer;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class HospitalTabTest extends AppTestCase {

	/**
	 * Casts the view found under the id, so a missing id fails with a NullPointerException and a
	 * view that is not a TextView fails with a ClassCastException.
	 */
	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** How many items of a seed section belong to the id, today and in all. */
	static int[] count(String section, String key, String id, String dateKey) {
		int day = 0;
		int all = 0;
		// The store object is also the lock the other tests take when they change a list, so
		// holding it keeps the list from changing while it is walked.
		synchronized (StubServer.store()) {
			for (Map<String, Object> m : StubServer.store().<Map<String, Object>>list(section)) {
				// String.valueOf lets numeric and string ids compare alike; an item without the
				// key gives "null" and so never matches.
				if (id.equals(String.valueOf(m.get(key)))) {
					all++;
					// The stored value must begin with today's date in LocalDate's yyyy-MM-dd
					// form, so a value with a time part still counts; a dateKey no item has, such
					// as "-", gives "null" and keeps the day count at 0.
					day += String.valueOf(m.get(dateKey)).startsWith(LocalDate.now().toString()) ? 1 : 0;
				}
			}
		}
		// Index 0 holds today's count and index 1 the total.
		return new int[] { day, all };
	}

	@Test
	public void doctorTabShowsClinicDataAndOpensScreens() throws Exception {
		MainActivity main = openTab("13800000001");
		View tab = main.hospitalFragment.getView();
		// The account that logs in with this mobile is expected to be user 1001, whose record
		// supplies every expected value below.
		Map<String, Object> u = StubServer.store().userById("1001");
		assertEquals("我的诊所", text(tab, R.id.hospital_titel_text));
		assertEquals(u.get("realName"), text(tab, R.id.tv_hospital_name));
		assertEquals(u.get("hospital"), text(tab, R.id.tv_hospital_hospital));
		assertEquals(u.get("position"), text(tab, R.id.tv_hospital_position));
		assertEquals("已认证", text(tab, R.id.img_hospital_type));
		int[] fans = count("fans", "doctorId", "1001", "addDate");
		int[] orders = count("orders", "doctorId", "1001", "createTime");
		assertEquals("今日：" + fans[0], text(tab, R.id.tv_hospital_new_fans));
		assertEquals("累计：" + fans[1], text(tab, R.id.tv_hospital_total_fans));
		assertEquals("今日：" + orders[0], text(tab, R.id.tv_hospital_new_method));
		assertEquals("累计：" + orders[1], text(tab, R.id.tv_hospital_total_method));
		assertEquals(View.GONE, tab.findViewById(R.id.lay_salesman_personal).getVisibility());
		byte[] avatar;
		// Fetches the avatar from the same server path the tab loads it from, so the shown bitmap
		// can be matched to these exact bytes.
		try (InputStream in = new URL(SERVER + "pipi" + u.get("avatar")).openStream()) {
			avatar = in.readAllBytes();
		}
		ImageView head = (ImageView) tab.findViewById(R.id.img_hospital_head);
		// Each poll advances the main looper by 100 ms, and passes once the head image holds a
		// bitmap created from the fetched bytes.
		waitUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // Volley's ImageLoader delivers late
			return head.getDrawable() instanceof BitmapDrawable && Arrays.equals(avatar,
					shadowOf(((BitmapDrawable) head.getDrawable()).getBitmap()).getCreatedFromBytes());
		});

		assertEquals(PersonalChangeActivity.class.getName(), row(main, R.id.lay_personal).getComponent().getClassName());
		assertEquals(MessageListActivity.class.getName(), row(main, R.id.tv_hospital_fast_input).getComponent().getClassName());
		assertEquals(MyIncomeActivity.class.getName(), row(main, R.id.tv_hospital_my_income).getComponent().getClassName());
		assertEquals(SkinCareListActivity.class.getName(), row(main, R.id.tv_hospital_skin_manage).getComponent().getClassName());
		assertEquals(CareMethodAcitvity.class.getName(), row(main, R.id.lay_method).getComponent().getClassName());
		// The settings screen and the QR card get their header data as extras: the real name, and
		// for the card a fans flag plus the hospital name.
		Intent set = row(main, R.id.imgbtn_hospital_set);
		assertEquals(SetActivity.class.getName(), set.getComponent().getClassName());
		assertEquals(u.get("realName"), set.getStringExtra("name"));
		Intent share = row(main, R.id.tv_hospital_two_code);
		assertEquals(ShareCodeActivity.class.getName(), share.getComponent().getClassName());
		assertTrue(share.getBooleanExtra("fans", false));
		assertEquals(u.get("hospital"), share.getStringExtra("hospitalname"));
		// The fans row yields no Intent; instead the main screen's fans radio button is expected
		// to end up checked.
		assertNull(row(main, R.id.lay_fans));
		assertTrue(((RadioButton) main.findViewById(R.id.rb_fans)).isChecked());
	}

	@Test
	public void uncertifiedDoctorGetsTipInsteadOfQrCard() {
		// The added doctor is not certified, unlike user 1001, so the tab shows 未认证.
		StubServer.store().addDoctor("孙医生", "13700000004", "e14fcd72fc01736928c70c08a0328de5");
		MainActivity main = openTab("13700000004");
		assertEquals("未认证", text(main.hospitalFragment.getView(), R.id.img_hospital_type));
		// For an uncertified doctor the QR row yields no Intent, and a dialog carrying the tip
		// appears instead.
		assertNull(row(main, R.id.tv_hospital_two_code));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("您还未通过认证，暂无法使用该功能！", text(dialog.getWindow().getDecorView(), R.id.public_dialog_content));
	}

	@Test
	public void salesmanTabIsPersonalCentre() {
		MainActivity main = openTab("13800000002");
		View tab = main.hospitalFragment.getView();
		assertEquals("个人中心", text(tab, R.id.hospital_titel_text));
		assertEquals(StubServer.store().userById("2001").get("realName"), text(tab, R.id.tv_salesman_name));
		// With "-" as dateKey the day count is always 0, so only the total of recommends naming
		// 2001 as referrer is compared.
		assertEquals(String.valueOf(count("recommends", "referrerId", "2001", "-")[1]), text(tab, R.id.tv_salesman_introduce_num));
		// The doctor-only rows are hidden, while the income row stays visible for the salesman.
		for (int id : new int[] { R.id.lay_personal, R.id.lay_fans, R.id.lay_method, R.id.tv_hospital_two_code,
				R.id.tv_hospital_skin_manage, R.id.tv_hospital_fast_input }) {
			assertEquals(View.GONE, tab.findViewById(id).getVisibility());
		}
		assertEquals(View.VISIBLE, tab.findViewById(R.id.tv_hospital_my_income).getVisibility());
		assertEquals(SalesmanPersonalChangeActivity.class.getName(),
				row(main, R.id.lay_salesman_personal).getComponent().getClassName());
	}

	@Test
	public void redPointShowsUntilNoticesAreOpened() {
		MainActivity main = login("13800000002", "123456");
		// The cache's isPush flag is set to false before the tab is first opened, and the red
		// point is then expected to show.
		new DataCache(main).putBoolean("isPush", false);
		click(main.findViewById(R.id.rb_hospital));
		View point = main.hospitalFragment.getView().findViewById(R.id.hospital_newmes_img);
		assertEquals(View.VISIBLE, point.getVisibility());
		assertEquals(NoticeListActivity.class.getName(),
				row(main, R.id.hospital_notice_imagebtn).getComponent().getClassName());
		// Leaving the tab and coming back after the notice button was tapped is what hides the
		// point.
		click(main.findViewById(R.id.rb_consult));
		click(main.findViewById(R.id.rb_hospital));
		assertEquals(View.GONE, point.getVisibility());
	}

	@Test
	public void mainScreenKeepsTheServersAreaVersion() {
		MainActivity main = login("13800000002", "123456");
		// The expected version is the hex form of the area list's hashCode, e.g. 255 gives "ff"
		// and -1 gives "ffffffff", so any change to the stored areas changes it.
		String version = Integer.toHexString(StubServer.store().list("areas").hashCode());
		// The main screen writes areaVersion some time after login, so the test polls rather than
		// reading it once.
		waitUntil(() -> version.equals(new DataCache(main).get("areaVersion")));
	}
}
