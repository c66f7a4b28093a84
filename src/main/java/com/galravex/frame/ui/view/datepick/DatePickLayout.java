package com.galravex.frame.ui.view.datepick;

import java.util.Calendar;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * @描述内容： 日期选择布局：年、月、日三个滚动选择器；模式1为年月日，模式3为年月
 */
public class DatePickLayout extends LinearLayout implements NumberPicker.OnValueChangeListener {

	private final NumberPicker year;
	private final NumberPicker month;
	private final NumberPicker day;

	public DatePickLayout(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		year = addPicker(1900, 2100);
		month = addPicker(1, 12);
		day = addPicker(1, 31);
		setDate(Calendar.getInstance());
	}

	private NumberPicker addPicker(int min, int max) {
		NumberPicker picker = new NumberPicker(getContext());
		picker.setMinValue(min);
		picker.setMaxValue(max);
		picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		picker.setOnValueChangedListener(this);
		addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return picker;
	}

	/**
	 * @param mode 1 年月日，3 年月
	 */
	public void setMode(int mode) {
		day.setVisibility(mode == 3 ? GONE : VISIBLE);
	}

	public void setDate(Calendar calendar) {
		year.setValue(calendar.get(Calendar.YEAR));
		month.setValue(calendar.get(Calendar.MONTH) + 1);
		fixDays();
		day.setValue(calendar.get(Calendar.DAY_OF_MONTH));
	}

	/** 所选日期（模式3时日为1号），时间为0点 */
	public Calendar getCalendar() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year.getValue(), month.getValue() - 1, day.getVisibility() == GONE ? 1 : day.getValue());
		return c;
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		if (picker != day) {
			fixDays();
		}
	}

	/** 日的上限随年月变化 */
	private void fixDays() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year.getValue(), month.getValue() - 1, 1);
		day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
	}
}
