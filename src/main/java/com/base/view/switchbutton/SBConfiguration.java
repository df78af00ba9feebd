package com.base.view.switchbutton;

/**
 * Colours and sizes of a SwitchButton, in pixels. getDefault gives a grey/green switch scaled to
 * the screen density; setOnColor changes the colour of the "on" track.
 */
public class SBConfiguration {

    static final int DEFAULT_ON_COLOR = 0xFF4CD964;
    static final int DEFAULT_OFF_COLOR = 0xFFE3E3E3;
    static final int DEFAULT_THUMB_COLOR = 0xFFFFFFFF;
    static final int DEFAULT_THUMB_PRESSED_COLOR = 0xFFF2F2F2;

    int onColor = DEFAULT_ON_COLOR;
    int offColor = DEFAULT_OFF_COLOR;
    int thumbColor = DEFAULT_THUMB_COLOR;
    int thumbPressedColor = DEFAULT_THUMB_PRESSED_COLOR;
    float radius;
    int thumbWidth;
    int thumbHeight;
    int thumbMargin;
    /** Track width as a multiple of the thumb width. */
    float measureFactor = 2f;
    /** Animation speed in pixels per millisecond. */
    float velocity;

    private SBConfiguration() {
    }

    public static SBConfiguration getDefault(float density) {
        SBConfiguration c = new SBConfiguration();
        c.thumbWidth = (int) (24 * density);
        c.thumbHeight = (int) (24 * density);
        c.thumbMargin = (int) (2 * density);
        c.radius = 14 * density;
        c.velocity = 0.25f * density;
        return c;
    }

    public SBConfiguration setOnColor(int onColor) {
        this.onColor = onColor;
        return this;
    }

    SBConfiguration copy() {
        SBConfiguration c = new SBConfiguration();
        c.onColor = onColor;
        c.offColor = offColor;
        c.thumbColor = thumbColor;
        c.thumbPressedColor = thumbPressedColor;
        c.radius = radius;
        c.thumbWidth = thumbWidth;
        c.thumbHeight = thumbHeight;
        c.thumbMargin = thumbMargin;
        c.measureFactor = measureFactor;
        c.velocity = velocity;
        return c;
    }
}
