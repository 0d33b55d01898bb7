package com.welrivo.utils.display;

import android.content.Context;

public class DisplayUtils {
    /** dp in pixels on the context's screen. */
    public static int dpToPx(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
