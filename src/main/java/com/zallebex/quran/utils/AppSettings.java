package com.zallebex.quran.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.zallebex.quran.app.IndexPage;

/**
 * The reading pages' settings, kept in the "app_settings" preferences: the last read position,
 * the font size (0 normal, 1 large) and whether translations show. app.settings.AppSettings adds
 * the settings pages' choices; both names reach this one instance.
 */
public class AppSettings {
    private static AppSettings instance;
    protected final SharedPreferences prefs;
    /** -1 when no position is saved. */
    public int lastSurah, lastVerse;
    public boolean initialized;

    protected AppSettings(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("app_settings", Context.MODE_PRIVATE);
        lastSurah = prefs.getInt("lastSurah", -1);
        lastVerse = prefs.getInt("lastVerse", 0);
    }

    public static synchronized AppSettings getInstance(Context context) {
        if (instance == null)
            instance = new com.zallebex.quran.app.settings.AppSettings(context);
        return instance;
    }

    /** Sets the edition from the saved language and loads the surah and juz tables. */
    public void init(Context context) {
        IndexPage.edition = Math.max(prefs.getInt("language", 1), 1) - 1;
        QuranData.load((Activity) context);
    }

    public void save(Context context) {
        prefs.edit().putInt("lastSurah", lastSurah).putInt("lastVerse", lastVerse).commit();
    }

    public int getFontType() {
        return prefs.getInt("fontType", 0);
    }

    public void setFontType(Context context, int fontType) {
        prefs.edit().putInt("fontType", fontType).commit();
    }

    public int getFontSize() {
        return getFontType();
    }

    public int getFontSizeIndex() {
        return getFontType();
    }

    public boolean isTranslationEnabled() {
        return prefs.getBoolean("translation", true);
    }

    public void setTranslationEnabled(Context context, boolean enabled) {
        prefs.edit().putBoolean("translation", enabled).commit();
    }
}
