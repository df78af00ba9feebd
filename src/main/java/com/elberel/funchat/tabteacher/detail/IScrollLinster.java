package com.elberel.funchat.tabteacher.detail;

/**
 * the listener to check how much the view scroll when scroll down or scroll up
 * 
 * 
 */
public interface IScrollLinster {

    /**
     * The "-ing" calls carry a progress rate; the "-ed" calls signal the finished scroll.
     */
    public void onScrollingDown(float rate);

    public void onScrolledDown();

    public void onScrollingUp(float rate);

    public void onScrolledUp();

}
