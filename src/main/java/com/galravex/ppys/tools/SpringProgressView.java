/*
 * Draws a progress bar as two rounded rectangles: a grey track across the full width and a filled
 * part covering currentCount / maxCount of it. Both setters store the value and call invalidate,
 * so the bar redraws with it.
 */
package com.galravex.ppys.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 进度条：灰色底上按 当前值/最大值 画出已完成部分
 */
public class SpringProgressView extends View {

	private float maxCount = 100;
	private float currentCount;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public SpringProgressView(Context context) {
		super(context);
	}

	public SpringProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMaxCount(float maxCount) {
		this.maxCount = maxCount;
		invalidate();
	}

	public void setCurrentCount(float currentCount) {
		// Clamped into 0..maxCount at the time it is set; for example, 150 with a maximum of 100
		// is stored as 100.
		this.currentCount = Math.max(0, Math.min(currentCount, maxCount));
		invalidate();
	}

	/**
	 * The width follows the spec, with 0 as the fallback, so under UNSPECIFIED the view measures 0
	 * wide.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度未定时取3dp
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				resolveSize((int) (3 * getResources().getDisplayMetrics().density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A radius of half the height makes both ends fully round.
		float r = getHeight() / 2f;
		rect.set(0, 0, getWidth(), getHeight());
		paint.setColor(0xFFDDDDDD);
		canvas.drawRoundRect(rect, r, r, paint);
		// The fill is proportional: 300 px wide with 25 of 100 gives 75 px. A non-positive
		// maxCount draws no fill instead of dividing by zero.
		rect.right = maxCount > 0 ? getWidth() * currentCount / maxCount : 0;
		paint.setColor(0xFFDCA96C);
		canvas.drawRoundRect(rect, r, r, paint);
	}
}
