/*
 * Robolectric tests of the salesman profile edit screen run against the stub server. Each test may
 * seed user 2001 in the stub store and opens the screen through open(), which waits until the
 * loaded mobile number is shown. It then drives the views with click and type and checks both the
 * screen and the stored user record. The avatar tests depend on a fixed order of started
 * activities: the avatar row, the photo dialog's local option, the album result, and then the crop
 * request, whose "path" extra is what cropPathFor reads.
 */
package com.galravex.ppys.hospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.TextView;

import com.galravex.ppys.AppTestCase;
import com.galravex.ppys.MainActivity;
import com.galravex.ppys.R;
import com.galravex.ppys.salesman.SalesmanPersonalChangeActivity;
import com.galravex.stub.server.StubServer;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SalesmanProfileTest extends AppTestCase {

	/**
	 * Reads user 2001 from the stub store on every call, so each assertion sees whatever the save
	 * has just written.
	 */
	static Map<String, Object> salesman() {
		return StubServer.store().userById("2001");
	}

	/**
	 * The id must belong to a TextView or one of its subclasses, or the cast throws
	 * ClassCastException.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The salesman's profile opened from the tab's row, after it has loaded. */
	static SalesmanPersonalChangeActivity open() {
		// Logs in as the salesman, whose mobile is the value open() later waits for in the
		// profile's mobile field.
		MainActivity main = HospitalTabTest.openTab("13800000002");
		SalesmanPersonalChangeActivity a = Robolectric.buildActivity(SalesmanPersonalChangeActivity.class,
				HospitalTabTest.row(main, R.id.lay_salesman_personal)).setup().get();
		// The profile loads asynchronously, so fields read before the mobile number appears could
		// still be blank.
		waitUntil(() -> text(a, R.id.tv_salesman_personal_mobile).equals("13800000002"));
		return a;
	}

	@Test
	public void editsAndSavesKeepingTheLoadedBirthday() {
		// Seeds a known birthday so the display format can be checked: stored 1990-03-07 shows as
		// 1990年03月07日, and the save must send it back in the dashed form.
		StubServer.store().updateUser("2001", Map.of("birthday", "1990-03-07"));
		SalesmanPersonalChangeActivity a = open();
		assertEquals(salesman().get("realName"), text(a, R.id.tv_salesman_personal_name));
		assertEquals("1990年03月07日", text(a, R.id.tv_salesman_borthday));
		type(a, R.id.tv_salesman_personal_name, "李业务员");
		// Choosing the girl button is expected to store sex "2".
		click(a.findViewById(R.id.rb_salesman_girl));
		type(a, R.id.tv_salesman_personal_card, "310101199003070022");
		type(a, R.id.edt_salesman_personal_introduce, "负责华东区");
		click(a.findViewById(R.id.tv_salesman_save_information));
		// A successful save finishes the activity, so waiting on isFinishing means the save
		// request has completed.
		waitUntil(a::isFinishing);
		assertEquals("个人信息保存成功！", ShadowToast.getTextOfLatestToast());
		Map<String, Object> u = salesman();
		assertEquals("李业务员", u.get("realName"));
		assertEquals("2", u.get("sex"));
		assertEquals("310101199003070022", u.get("idCard"));
		assertEquals("负责华东区", u.get("introduction"));
		// The birthday was never edited, so the save must carry the loaded value back unchanged.
		assertEquals("1990-03-07", u.get("birthday"));
	}

	@Test
	public void cancellingTheDatePickerKeepsTheBirthday() {
		StubServer.store().updateUser("2001", Map.of("birthday", "1990-03-07"));
		SalesmanPersonalChangeActivity a = open();
		click(a.findViewById(R.id.tv_salesman_borthday));
		// The test expects the date dialog's right button to dismiss it without changing the shown
		// date.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.public_dialog_right_bt));
		assertEquals("1990年03月07日", text(a, R.id.tv_salesman_borthday));
		click(a.findViewById(R.id.tv_salesman_save_information));
		waitUntil(a::isFinishing);
		assertEquals("1990-03-07", salesman().get("birthday"));
	}

	@Test
	public void leavingWithUnsavedChangesAsksFirst() {
		SalesmanPersonalChangeActivity a = open();
		Object name = salesman().get("realName");
		type(a, R.id.tv_salesman_personal_name, name + "改");
		// Calls onKeyDown directly, so the activity's own back-key handling is what gets
		// exercised.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(a.getString(R.string.save_hint), text(dialog.findViewById(R.id.public_dialog_content)));
		assertTrue(!a.isFinishing());
		// The dialog's left button leaves without saving: the activity finishes and the stored
		// name stays the old one.
		click(dialog.findViewById(R.id.public_dialog_left_bt));
		assertTrue(a.isFinishing());
		assertEquals(name, salesman().get("realName"));
	}

	@Test
	public void blankFieldsStayBlankAndLeavingUnchangedDoesNotAsk() {
		// An empty idCard must come out as an empty field. With nothing edited, back then finishes
		// at once without the save dialog.
		StubServer.store().updateUser("2001", Map.of("idCard", ""));
		SalesmanPersonalChangeActivity a = open();
		assertEquals("", text(a, R.id.tv_salesman_personal_card));
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}

	/**
	 * Overload for views outside an activity, such as a dialog's content.
	 */
	static String text(android.view.View v) {
		return ((TextView) v).getText().toString();
	}

	@Test
	public void avatarIsCroppedAndUploaded() throws Exception {
		SalesmanPersonalChangeActivity a = open();
		// The previous avatar value is kept so the wait below can detect the upload changing it.
		Object before = salesman().get("avatar");
		ProfileTest.pickAndCrop(a, R.id.saleman_avatar_rel);
		waitUntil(() -> !before.equals(salesman().get("avatar")));
		String avatar = (String) salesman().get("avatar");
		// Drops the first character of the stored avatar path before looking up its bytes among
		// the store's files; an upload must have stored a non-empty file.
		assertTrue(StubServer.store().file(avatar.substring(1)).length > 0);
		assertNotEquals(before, avatar);
	}

	/** The album hands back a content URI: the crop gets the row's _data path, or no path when there is no row. */
	@Test
	public void albumContentUriIsCroppedFromItsPathColumn() {
		SalesmanPersonalChangeActivity a = open();
		Uri picked = Uri.parse("content://com.example.gallery/images/7");
		RoboCursor row = new RoboCursor();
		row.setColumnNames(Arrays.asList("_id", "_display_name", "_data"));
		row.setResults(new Object[][] { { "7", "album.png", "/sdcard/DCIM/album.png" } });
		// Registers the one-row cursor only for this URI, so the second URI below has no row to
		// resolve.
		shadowOf(a.getContentResolver()).setCursor(picked, row);
		assertEquals("/sdcard/DCIM/album.png", cropPathFor(a, picked));
		// a picture no longer in the media store
		assertNull(cropPathFor(a, Uri.parse("content://media/external/images/media/8")));
	}

	/**
	 * Each call consumes two queued requests from the shadow activity: the album pick, whose
	 * result is fed back with the chosen URI, and then the crop request started in response.
	 */
	private static String cropPathFor(Activity a, Uri picked) {
		click(a.findViewById(R.id.saleman_avatar_rel));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.photo_tv_from_local));
		ShadowActivity sa = shadowOf(a);
		// receiveResult needs the exact intent the activity started for the pick, which the first
		// getNextStartedActivityForResult call removes from the queue.
		sa.receiveResult(sa.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
		// The second call now returns the crop request. Its "path" extra is the resolved file
		// path, or null when the URI has no row.
		return sa.getNextStartedActivityForResult().intent.getStringExtra("path");
	}
}
