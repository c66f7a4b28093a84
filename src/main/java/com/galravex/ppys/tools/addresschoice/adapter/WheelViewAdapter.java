/*
 * Supplies wheel items as Android views built inside a parent ViewGroup, with a convertView
 * argument for reuse, a separate empty-item view, an item count, and DataSetObserver registration
 * for change notices.
 */
package com.galravex.ppys.tools.addresschoice.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
    
    public View getItem(int index, View convertView, ViewGroup parent);
    
	public View getEmptyItem(View convertView, ViewGroup parent);

    public int getItemsCount();

    public void registerDataSetObserver(DataSetObserver observer);

    public void unregisterDataSetObserver(DataSetObserver observer);
}
