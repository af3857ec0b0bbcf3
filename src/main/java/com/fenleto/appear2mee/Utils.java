package com.fenleto.appear2mee;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Unit conversions for the SDK's views. They need no context: the display metrics come from the
 * system resources, so they may run in static initialisers (as ExplosionAnimator's sizes do).
 */
final class Utils {

    private Utils() {
    }

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    /**
     * Converts whole dp to pixels. On a density of 3.0, 5 dp gives 15 px.
     *
     * @param dp the size in density-independent pixels
     * @return the size in pixels, not rounded
     */
    static float dp2Px(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics());
    }

    /**
     * Converts a fractional dp value to pixels. Negative values stay negative, so an offset to the
     * left or top converts to a negative margin.
     *
     * @param dp the size in density-independent pixels
     * @return the size in pixels, not rounded
     */
    static float dptoPixel(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics());
    }
}
