/*
 * Callback pair marking when a wheel's scrolling starts and finishes.
 */
package com.galravex.ppys.tools.addresschoice.wheel;

public interface OnWheelScrollListener {
    
    public void onScrollingStarted(WheelView wheel);
    
    public void onScrollingFinished(WheelView wheel);
}
