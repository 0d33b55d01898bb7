package com.zallebex.quran.page;

import com.zallebex.quran.R;

/** The title images of a surah (index from 0) on the reading page: a dark and a light one. */
public class PageArt {
    public static int getBlackTitle(int surahIndex) {
        return R.drawable.title_black_001 + surahIndex;
    }

    public static int getWhiteTitle(int surahIndex) {
        return R.drawable.title_white_001 + surahIndex;
    }
}
