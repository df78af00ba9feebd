package com.base.view.wheel;

/**
 * Hears the current item of a WheelView change, from a scroll or from setCurrentItem.
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
