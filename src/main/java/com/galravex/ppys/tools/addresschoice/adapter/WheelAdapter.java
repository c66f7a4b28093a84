/*
 * Supplies wheel item texts by index, plus their count and a maximum length.
 */
package com.galravex.ppys.tools.addresschoice.adapter;

public interface WheelAdapter {
    public int getItemsCount();
    
    public String getItem(int index);
    
    public int getMaximumLength();
}
