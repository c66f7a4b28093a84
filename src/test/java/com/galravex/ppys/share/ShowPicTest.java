/*
 * Tests the screen that shows one picture full-size, taking its address from the "picUrl" extra. A
 * real address loads the picture from the server, an empty address shows img_fan_default at once,
 * and a touch finishes the activity, even when the extra is null.
 */
package com.galravex.ppys.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.galravex.ppys.AppTestCase;
import com.galravex.ppys.R;
import com.galravex.ppys.hospital.consultandshare.ShowPic;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** 大图查看：网络图片、空地址时的默认图、触摸关闭 */
public class ShowPicTest extends AppTestCase {

	private static ShowPic open(String picUrl) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowPic.class);
		intent.putExtra("picUrl", picUrl);
		return Robolectric.buildActivity(ShowPic.class, intent).setup().get();
	}

	private static int resId(ImageView img) {
		// Gives 0 when there is no drawable, so the tests can compare without a null check.
		return img.getDrawable() == null ? 0 : shadowOf(img.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void showsThePictureAtPicUrl() {
		ImageView img = (ImageView) open(SERVER + "pipi/upload/avatar/1001.png").findViewById(R.id.img_show);
		// The default picture may show while the download runs, so the wait ends only once a
		// drawable that is not img_fan_default is set.
		waitUntil(() -> img.getDrawable() != null && resId(img) != R.drawable.img_fan_default);
		// 96 is the width of the avatar image at that address, so the downloaded picture is the
		// one shown.
		assertEquals(96, img.getDrawable().getIntrinsicWidth());
	}

	@Test
	public void emptyUrlShowsTheDefaultPicture() {
		ImageView img = (ImageView) open("").findViewById(R.id.img_show);
		// With an empty address the default is set during setup, so no wait is needed.
		assertEquals(R.drawable.img_fan_default, resId(img));
	}

	@Test
	public void aTouchClosesIt() {
		ShowPic pic = open(null);
		assertFalse(pic.isFinishing());
		// A single ACTION_DOWN at (10, 10) is enough to finish the screen.
		pic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue(pic.isFinishing());
	}
}
