/*
 * Supplies wheel rows from an array. Each row is a centred single-line TextView that is reused
 * when the wheel passes one back and built fresh otherwise. Positions outside the array get an
 * empty row, and registered observers are held in a DataSetObservable.
 */
package com.galravex.ppys.tools.addresschoice.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 数组数据的滚轮适配器：每项一个居中的TextView
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

    private final Context context;
    private final T[] items;
    private final DataSetObservable observable = new DataSetObservable();

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        TextView tv = (TextView) getEmptyItem(convertView, parent);
        // Out-of-range indexes show empty text instead of throwing; within range the element goes
        // through String.valueOf, so a null element shows the text null.
        tv.setText(index >= 0 && index < items.length ? String.valueOf(items[index]) : "");
        return tv;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        // Any TextView handed back is reused after its text is cleared, keeping its existing
        // styling; any other view is ignored and a new TextView is made.
        if (convertView instanceof TextView) {
            ((TextView) convertView).setText("");
            return convertView;
        }
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tv.setTextColor(0xFF333333);
        tv.setSingleLine(true);
        // 8 dp padding on every side, which is 24 px at density 3.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    @Override
    public int getItemsCount() {
        // A null array counts as zero items.
        return items == null ? 0 : items.length;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
