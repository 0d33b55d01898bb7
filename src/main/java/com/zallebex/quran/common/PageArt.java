package com.zallebex.quran.common;

/** The tafsir page's names for the surah title images of page.PageArt. */
public class PageArt {
    public static int getBlackBackground(int surahIndex) {
        return com.zallebex.quran.page.PageArt.getBlackTitle(surahIndex);
    }

    public static int getWhiteBackground(int surahIndex) {
        return com.zallebex.quran.page.PageArt.getWhiteTitle(surahIndex);
    }
}
