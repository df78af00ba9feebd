/*
 * Serializable value holder pairing one int pid with a list of Integer child values; toString
 * renders both for logging.
 */
package com.elberel.funchat.net.data;

import java.io.Serializable;
import java.util.ArrayList;

public class SelectTagInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public int pid;
    public ArrayList<Integer> child;

    @Override
    public String toString() {
        return "SelectTagInfo{" +
                "pid=" + pid +
                ", child=" + child +
                '}';
    }
}
