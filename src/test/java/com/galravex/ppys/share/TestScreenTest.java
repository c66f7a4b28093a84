package com.galravex.ppys.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.galravex.ppys.AppTestCase;
import com.galravex.ppys.R;
import com.galravex.ppys.jpush.TestActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** 开发者测试页：按钮向上滑出并隐藏 */
public class TestScreenTest extends AppTestCase {

	@Test
	public void buttonSlidesOutAndHides() {
		TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
		View button = test.findViewById(R.id.button1);
		assertTrue(button.isShown());
		button.performClick();
		Animation slide = button.getAnimation();
		assertEquals(View.GONE, button.getVisibility());
		assertEquals(1500, slide.getDuration());
		// 动画结束时按钮上移了自身的高度
		slide.initialize(200, 80, 400, 800);
		slide.setStartTime(0);
		Transformation end = new Transformation();
		slide.getTransformation(1500, end);
		float[] values = new float[9];
		end.getMatrix().getValues(values);
		assertEquals(-80f, values[Matrix.MTRANS_Y], 0.01f);
	}
}
