/*
 * Converts dp to whole pixels by the system density, rounding to the nearest: 10dp at density 2.75
 * gives (int)(27.5+0.5) = 28.
 */
package com.torroria.appcore.utils.system;

import android.content.res.Resources;

public final class DisplayUtils {
    private DisplayUtils() {
    }

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
