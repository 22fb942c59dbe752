/* Stand-in for the Calldorado SDK's view helpers (no registry serves the SDK); see README. */
package com.calldorado.util;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

public class ViewUtil {
    /** Tints the drawable with the colour. */
    public static void e(Drawable drawable, int color) {
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }
}
