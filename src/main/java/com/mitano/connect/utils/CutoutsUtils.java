/*
 * Stores the top display-cutout safe inset once, then pushes views down by that amount through
 * their top margin. initCutoutParams must run on API 28 or higher with an activity whose window
 * has root insets before the adaptive methods do anything. The inset lives in a static field, so
 * every instance shares it.
 */
package com.mitano.connect.utils;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;

public class CutoutsUtils {

    private static int cutoutInsetTop;
    private static CutoutsUtils cutoutsUtilsInstance;
    /**
     * adaptiveForCutoutWithDif subtracts this from the inset: an inset of 80 px gives a top margin
     * of 68 px.
     */
    private final int CUSTOM_DIFFERENT = 12;

    public CutoutsUtils() {

    }

    public static CutoutsUtils getInstance() {
        if (cutoutsUtilsInstance == null) {
            cutoutsUtilsInstance = new CutoutsUtils();
        }
        return cutoutsUtilsInstance;
    }

    public void initCutoutParams(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (activity != null && activity.getWindow() != null) {
                DisplayCutout displayCutout = activity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
                // Without a cutout the inset keeps its previous value, which is 0 unless an
                // earlier activity set it.
                if (displayCutout != null) {
                    cutoutInsetTop = displayCutout.getSafeInsetTop();
                }
            }
        }
    }

    public void adaptiveForCutout(View view) {
        if (cutoutInsetTop != 0) {
            setMargins(view, 0, cutoutInsetTop, 0, 0);
        }
    }

    public void adaptiveForCutoutWithDif(View view) {
        if (cutoutInsetTop != 0) {
            setMargins(view, 0, cutoutInsetTop - CUSTOM_DIFFERENT, 0, 0);
        }
    }

    /**
     * Replaces all four margins, so existing left, right and bottom margins are reset to 0. Views
     * whose layout params lack margins are left unchanged.
     */
    private void setMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }
}
