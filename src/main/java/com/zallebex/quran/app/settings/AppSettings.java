package com.zallebex.quran.app.settings;

import android.content.Context;

import com.zallebex.quran.app.IndexPage;

/**
 * The settings pages' choices: language (1 Persian, 2 Arabic, 3 English), reciter and tafsir, on
 * the one settings instance that utils.AppSettings gives.
 */
public class AppSettings extends com.zallebex.quran.utils.AppSettings {

	public AppSettings(Context context) {
		super(context);
	}

	public static AppSettings getInstance(Context context) {
		return (AppSettings) com.zallebex.quran.utils.AppSettings.getInstance(context);
	}

	public static AppSettings get(Context context) {
		return getInstance(context);
	}

	/** Persian (1) when no language is saved, as utils.AppSettings.init reads it. */
	public static int getLanguage(Context context) {
		return getInstance(context).prefs.getInt("language", 1);
	}

	/** Saves the language and sets the edition that the pages show: Persian 0, Arabic 1, English 2. */
	public void saveLanguage(int language, Context context) {
		prefs.edit().putInt("language", language).commit();
		IndexPage.edition = language - 1;
	}

	public int getReciter() {
		return prefs.getInt("reciter", 0);
	}

	public void setReciter(Context context, int reciter) {
		prefs.edit().putInt("reciter", reciter).commit();
	}

	public int getTafsir() {
		return prefs.getInt("tafsir", 0);
	}

	public void setTafsir(Context context, int tafsir) {
		prefs.edit().putInt("tafsir", tafsir).commit();
	}
}
