/*
 * Counts quick successive taps on a view. Each click within one second of the previous click adds
 * one to a counter, and a slower click restarts it at 1. The listener receives the running count
 * after every click.
 */
package com.base.viewUtil;

import android.view.View;

/**
 * 该类是手动决定是否双击,三击等
 */
public class OnClickTimesHelper {

    /**
     * 设置控件点击次数监听,在每次点击后,监听返回点击次数
     * @param view
     * @param listener
     */
    public static void setOnClickTimesListener(View view,final ClickTimesListener listener){
        if(view==null)return;
        if(listener==null)return;
        //设置点击监听
        view.setOnClickListener(new View.OnClickListener() {
            // The counter and timestamp live in the anonymous listener, so each call gets its own
            // state; setting it replaces any click listener already on the view.
            int count=0;//点击次数
            long clickTimePre=0;//上次点击时间

            @Override
            public void onClick(View v) {
                long now = System.currentTimeMillis();
                // The gap is measured from the previous click, not the first. Clicks at 0, 800 and
                // 1600 ms report 1, 2 and 3; a fourth at 2700 ms reports 1.
                if ((now - clickTimePre) < 1 * 1000){
                    count++;
                }else {
                    count = 1;
                }
                listener.onClickTimesChanged(count);
                clickTimePre=now;
            }
        });
    }
    public interface ClickTimesListener{
        void onClickTimesChanged(int times);
    }

}
