/*
 * Loads each named font file from assets once and keeps it in a static map. Every getter returns
 * one of two fonts, the text one or the title one, so each is shared across all screens.
 */
package com.zallebex.quran.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/** The fonts of the pages, loaded once each from assets/fonts. */
public class FontLoader {
    private static final HashMap<String, Typeface> fonts = new HashMap<String, Typeface>();

    /**
     * Synchronized so that two threads asking for the same font at once create it only once.
     */
    private static synchronized Typeface load(Context context, String name) {
        Typeface typeface = fonts.get(name);
        if (typeface == null) {
            // For example, the name BYekan reads fonts/BYekan.ttf; createFromAsset throws if the
            // file is absent, and then nothing is cached.
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + name + ".ttf");
            fonts.put(name, typeface);
        }
        return typeface;
    }

    /** The text font of the pages. */
    public static Typeface getTypeface(Context context) {
        return load(context, "BYekan");
    }

    public static Typeface getBodyTypeface(Context context) {
        return getTypeface(context);
    }

    public static Typeface getNormalFont(Context context) {
        return getTypeface(context);
    }

    public static Typeface loadContentFont(Context context) {
        return getTypeface(context);
    }

    /** The font of titles and headings. */
    public static Typeface getBoldTypeface(Context context) {
        return load(context, "arabicNeirizi");
    }

    public static Typeface getBoldFont(Context context) {
        return getBoldTypeface(context);
    }

    public static Typeface loadTitleFont(Context context) {
        return getBoldTypeface(context);
    }

}
