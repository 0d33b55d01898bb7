/*
 * Forwards each font request to FontLoader: the plain and text typefaces are both
 * FontLoader.getTypeface, and the title typeface is FontLoader.getBoldTypeface.
 */
package com.zallebex.quran.utils;

import android.content.Context;
import android.graphics.Typeface;

/** The settings and search pages' names for FontLoader's fonts. */
public class TypefaceProvider {
    public static Typeface getTypeface(Context context) {
        return FontLoader.getTypeface(context);
    }

    public static Typeface getTitleTypeface(Context context) {
        return FontLoader.getBoldTypeface(context);
    }

    public static Typeface getTextTypeface(Context context) {
        return FontLoader.getTypeface(context);
    }
}
