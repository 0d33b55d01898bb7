/*
 * Passes an activity straight to KeyboardUtils.hide under a second name, adding no work of its
 * own.
 */
package com.zallebex.framework.utils;

import android.app.Activity;

import com.zallebex.quran.utils.KeyboardUtils;

/** SearchPage's name for KeyboardUtils.hide. */
public class FrameworkUtils {
    public static void hideKeyboard(Activity activity) {
        KeyboardUtils.hide(activity);
    }
}
