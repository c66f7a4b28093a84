/*
 * Callback receiving a wheel and its old and new values on change.
 */
package com.galravex.ppys.tools.addresschoice.wheel;

public interface OnWheelChangedListener {
    
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
