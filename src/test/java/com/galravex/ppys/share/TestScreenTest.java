/*
 * Tests the developer test screen. Clicking button1 starts a slide-up animation and sets the
 * button to GONE right away; the test then samples the animation's last frame. The photo tests go
 * through the screen's chooser dialog, answer the album request with a chosen Uri and get back the
 * crop request the screen starts next. A full run then builds the crop screen with that request,
 * confirms it and passes its result back, after which the screen's imgPath points at the
 * recompressed file.
 */
package com.galravex.ppys.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.galravex.ppys.AppTestCase;
import com.galravex.ppys.R;
import com.galravex.ppys.jpush.TestActivity;
import com.galravex.ppys.tools.photo.ClipImageActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** 开发者测试页：按钮向上滑出并隐藏；从相册取图裁剪 */
public class TestScreenTest extends AppTestCase {

	@Test
	public void buttonSlidesOutAndHides() {
		TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
		View button = test.findViewById(R.id.button1);
		assertTrue(button.isShown());
		button.performClick();
		Animation slide = button.getAnimation();
		// The button is GONE at once, while the animation is still attached to it and can be read.
		assertEquals(View.GONE, button.getVisibility());
		assertEquals(1500, slide.getDuration());
		// 动画结束时按钮上移了自身的高度
		slide.initialize(200, 80, 400, 800);
		slide.setStartTime(0);
		Transformation end = new Transformation();
		// Start at 0 and sample at 1500, the full duration, to get the end frame, where the
		// interpolated time is 1.
		slide.getTransformation(1500, end);
		float[] values = new float[9];
		end.getMatrix().getValues(values);
		// MTRANS_Y is the vertical translation in the 3 × 3 matrix: -80 is one full height of 80
		// upward.
		assertEquals(-80f, values[Matrix.MTRANS_Y], 0.01f);
	}

	/** 从相册选图，返回裁剪页收到的意图 */
	private static Intent pick(TestActivity test, Uri picked) {
		test.showChoiceType();
		// Picks 相册 in the chooser, which starts the album request for a result.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.photo_tv_from_local));
		ShadowActivity sa = shadowOf(test);
		// The first request for a result is the album one; answering it with the picked Uri makes
		// the screen start the crop screen.
		sa.receiveResult(sa.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
		return sa.getNextStartedActivityForResult().intent;
	}

	@Test
	public void aPickedPictureIsCroppedAndRecompressed() throws Exception {
		TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
		File photo = new File(test.getCacheDir(), "album.png");
		// Writes a real 200 × 150 PNG with desktop ImageIO, so the crop screen has a file it can
		// decode.
		ImageIO.write(new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB), "png", photo);
		Intent crop = pick(test, Uri.fromFile(photo));
		// A file Uri reaches the crop screen as its plain path.
		assertEquals(photo.getPath(), crop.getStringExtra("path"));
		ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, crop).setup().get();
		click(clip.findViewById(R.id.okBtn));
		// The crop screen's result code and intent are returned to the test screen as the result
		// of the crop request.
		shadowOf(test).receiveResult(crop, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
		// imgPath takes the "crop_image" path the crop screen returned, and that file is not
		// empty.
		assertEquals(shadowOf(clip).getResultIntent().getStringExtra("crop_image"), test.imgPath);
		assertTrue(new File(test.imgPath).length() > 0);
	}

	@Test
	public void aPictureNoLongerInTheMediaStoreIsCroppedWithoutAPath() {
		TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
		// A content Uri that has no entry in the media store resolves to no path, and the crop
		// request still starts, with a null "path".
		assertNull(pick(test, Uri.parse("content://media/external/images/media/8")).getStringExtra("path"));
	}
}
