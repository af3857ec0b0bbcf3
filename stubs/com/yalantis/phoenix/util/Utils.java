// Stand-in for Phoenix pull-to-refresh's Utils (com.yalantis:phoenix, not served here): a working dp to
// px conversion from the display metrics.
package com.yalantis.phoenix.util;

import android.content.Context;
import android.util.TypedValue;

public final class Utils {
    private Utils() {
    }

    public static int convertDpToPixel(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
