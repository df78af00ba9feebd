package com.elberel.funchat.cyvabex.mtc;

/**
 * Rotatable provides a public interface that can be rotate to the given rotation.
 */
public interface Rotatable {
    /**
     * Turn to orientation; animation chooses whether the change is animated.
     */
    public void setOrientation(int orientation, boolean animation);
}
