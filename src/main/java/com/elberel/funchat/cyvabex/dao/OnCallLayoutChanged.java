/*
 * Callback set for switching the call screens: call initNecessaryView first, then one show method
 * picks the background, incoming, calling, video, audio or end layout.
 */
package com.elberel.funchat.cyvabex.dao;

public interface OnCallLayoutChanged {
    /**
     * 需要先初始化这些view
     */
    void initNecessaryView();

    /**
     * 显示 流程的win
     */
    void showBgFrameLayout(boolean beCancel);

    /**
     * 来电页面
     */
     void showInComingFrameLayout();

    /**
     * 去电中的页面
     */
    void showCallingFrameLayout();


    void showVideoFrameLayout(boolean isCaller);

    void showAudioFrameLayout(boolean isCaller,boolean isLock);

    void showEndFrameLayout(String reason);

}
