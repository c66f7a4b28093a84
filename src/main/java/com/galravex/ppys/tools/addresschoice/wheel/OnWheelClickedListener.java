/*
 * Callback receiving a wheel and the index of a clicked item.
 */
package com.galravex.ppys.tools.addresschoice.wheel;

public interface OnWheelClickedListener {
    
    void onItemClicked(WheelView wheel, int itemIndex);   
}
