/*
 * Declares a single callback that fires on a touch event, such as a dismissal.
 */
package com.elberel.funchat.cyvabex.dao;

public interface FloatWindowsListener {
    /**
     * 触摸事件的回调，例如此对象包含的消除
     */
    void onTouchDimiss();
}
