/*
 * Draws a vertical index strip of A–Z and # and turns touches on it into letter selections. The
 * view's height is split evenly among the letters, and dispatchTouchEvent maps the touch Y to one
 * of those slots. When the slot changes, it sets the pressed background, calls the listener and
 * shows the letter in the optional TextView given through setTextView. Lifting or cancelling the
 * touch clears the selection and hides that TextView. onDraw paints the letter at index choose in
 * the accent colour.
 */
package com.galravex.ppys.fans.help;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galravex.ppys.R;

/**
 * 右侧字母索引条：A-Z和#，触摸某字母时回调并在中间提示该字母
 */
public class SideBar extends View {

	public static final String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
			"P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

	/** 当前选中的字母下标 */
	private int choose = -1;

	private Paint paint = new Paint();

	/** 中间显示字母的提示框 */
	private TextView mTextDialog;

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Integer division: a 550px tall view gives 550 / 27 = 20px per letter, and the 10px left
		// over stay empty at the bottom.
		int singleHeight = getHeight() / letters.length;
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#DCA96C") : Color.parseColor("#666666"));
			float xPos = getWidth() / 2 - paint.measureText(letters[i]) / 2;
			// The baseline sits at the bottom of each slot, so letter i is drawn inside slot i
			// counted from the top.
			canvas.drawText(letters[i], xPos, singleHeight * i + singleHeight, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Scales Y to a slot: on a 540px view, Y = 100 gives 100 / 540 * 27 = 5, which is "F".
		// While dragging, Y can go above the view or below its height, and the range check below
		// rejects those indexes.
		int index = (int) (event.getY() / getHeight() * letters.length);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
		} else if (index != choose && index >= 0 && index < letters.length) {
			setBackgroundResource(R.drawable.bg_fans_silder);
			if (onTouchingLetterChangedListener != null) {
				onTouchingLetterChangedListener.onTouchingLetterChanged(letters[index]);
			}
			if (mTextDialog != null) {
				mTextDialog.setText(letters[index]);
				mTextDialog.setVisibility(View.VISIBLE);
			}
			choose = index;
		}
		invalidate();
		// Consumes every event, so the strip keeps getting the whole gesture, including moves and
		// the final up or cancel.
		return true;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	/** 触摸字母变化的回调 */
	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
