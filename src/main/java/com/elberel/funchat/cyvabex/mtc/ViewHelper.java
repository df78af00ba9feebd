/*
 * Holds five static styling presets for CircleButton, each taking its colors from the
 * application's resources instead of an activity's. The normal and camera-off presets draw an
 * outline of STROKE_WIDTH. The switch, end and redial presets set both strokes to zero width. Only
 * the camera-off and switch presets set a selected background color, so the other presets leave
 * the button's selected state as it was. Every preset finishes by setting the given image
 * resource.
 */
package com.elberel.funchat.cyvabex.mtc;

import android.content.res.Resources;

import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.R;

public class ViewHelper {
    /**
     * Outline width shared by the two outlined presets.
     */
    private static int STROKE_WIDTH = 2;

    /**
     * Default call-menu look with an outline, plus normal, pressed and disabled backgrounds.
     */
    static void colorNormalCircleButton(CircleButton b, int resId) {
        Resources r = FunChatApplication.getInstance().getResources();
        b.setStroke(STROKE_WIDTH,
                r.getColor(R.color.call_menu_default_stroke_color));
        b.setDisabledStroke(STROKE_WIDTH,
                r.getColor(R.color.call_menu_default_disabled_stroke_color));

        b.setBackgroundNormalColor(r
                .getColor(R.color.call_menu_default_bg_normal_color));
        b.setBackgroundPressedColor(r
                .getColor(R.color.call_menu_default_bg_pressed_color));
        b.setBackgroundDisabledColor(r
                .getColor(R.color.call_menu_default_bg_disabled_color));
        b.setImageResource(resId);
    }

    /**
     * Same as the default preset, plus a selected background so the button can show an on or off
     * state.
     */
    static void colorCameraOffCircleButton(CircleButton b, int resId) {
        Resources r = FunChatApplication.getInstance().getResources();
        b.setStroke(STROKE_WIDTH,
                r.getColor(R.color.call_menu_default_stroke_color));
        b.setDisabledStroke(STROKE_WIDTH,
                r.getColor(R.color.call_menu_default_disabled_stroke_color));

        b.setBackgroundNormalColor(r
                .getColor(R.color.call_menu_default_bg_normal_color));
        b.setBackgroundPressedColor(r
                .getColor(R.color.call_menu_default_bg_pressed_color));
        b.setBackgroundSelectedColor(r
                .getColor(R.color.call_menu_default_bg_selected_color));

        b.setBackgroundDisabledColor(r
                .getColor(R.color.call_menu_default_bg_disabled_color));
        b.setImageResource(resId);
    }

    /**
     * No outline, default backgrounds, and a selected color for toggle use.
     */
    static void colorSwitchCircleButton(CircleButton b, int resId) {
        Resources r = FunChatApplication.getInstance().getResources();

        // A zero width and zero color remove the normal and disabled outlines.
        b.setStroke(0, 0);
        b.setDisabledStroke(0, 0);

        b.setBackgroundNormalColor(r
                .getColor(R.color.call_menu_default_bg_normal_color));
        b.setBackgroundPressedColor(r
                .getColor(R.color.call_menu_default_bg_pressed_color));
        b.setBackgroundSelectedColor(r
                .getColor(R.color.call_menu_default_bg_selected_color));

        b.setBackgroundDisabledColor(r
                .getColor(R.color.call_menu_default_bg_disabled_color));
        b.setImageResource(resId);
    }

    /**
     * End-call palette for the normal, pressed and disabled backgrounds, with no outline and no
     * selected color.
     */
    static void colorEndCircleButton(CircleButton b, int resId) {
        Resources r = FunChatApplication.getInstance().getResources();

        b.setStroke(0, 0);
        b.setDisabledStroke(0, 0);

        b.setBackgroundNormalColor(r
                .getColor(R.color.call_menu_end_bg_normal_color));
        b.setBackgroundPressedColor(r
                .getColor(R.color.call_menu_end_bg_pressed_color));
        b.setBackgroundDisabledColor(r
                .getColor(R.color.call_menu_end_bg_disabled_color));

        b.setImageResource(resId);
    }

    /**
     * Redial palette, built the same way as the end-call preset but from its own color resources.
     */
    static void colorRedialCircleButton(CircleButton b, int resId) {
        Resources r = FunChatApplication.getInstance().getResources();

        b.setStroke(0, 0);
        b.setDisabledStroke(0, 0);

        b.setBackgroundNormalColor(r
                .getColor(R.color.call_menu_redial_bg_normal_color));
        b.setBackgroundPressedColor(r
                .getColor(R.color.call_menu_redial_bg_pressed_color));
        b.setBackgroundDisabledColor(r
                .getColor(R.color.call_menu_redial_bg_disabled_color));

        b.setImageResource(resId);
    }

}
