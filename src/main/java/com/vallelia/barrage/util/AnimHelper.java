/*
 * Four static factories share one helper that builds a vertical TranslateAnimation; the show
 * variants move a panel from off-screen to its resting place, and the hide variants move it back
 * out.
 */
package com.vallelia.barrage.util;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slide animations for the main screen's panels: the control panel enters and leaves through the
 * top edge, the play panel through the bottom edge. Each call returns a fresh animation.
 */
public class AnimHelper {
    /**
     * In milliseconds; all four slides use this same duration.
     */
    private static final long DURATION = 300;

    public static Animation showControlAnimation() {
        return slide(-1f, 0f);
    }

    public static Animation showPlayAnimation() {
        return slide(1f, 0f);
    }

    public static Animation hideControlAnimation() {
        return slide(0f, -1f);
    }

    public static Animation hidePlayAnimation() {
        return slide(0f, 1f);
    }

    /**
     * Moves the view vertically between two offsets given in multiples of its own height.
     */
    private static Animation slide(float fromY, float toY) {
        // Offsets are relative to the view's own height: -1 is one full height above its place and
        // 1 one height below; the x offsets stay 0, so the view only moves vertically.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(DURATION);
        return animation;
    }
}
