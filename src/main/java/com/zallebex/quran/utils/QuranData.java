package com.zallebex.quran.utils;

import android.app.Activity;

import com.zallebex.quran.G;
import com.zallebex.quran.model.Navigation;
import com.zallebex.quran.model.Sure;

/**
 * The surah names, verse counts and juz starts, read once from the Quran database through the
 * main version's model classes. Surahs are indexed from 0; juzStarts[juz - 1] is {surah, verse},
 * both from 1.
 */
public class QuranData {
    public static final String[] surahNames = new String[114];
    public static final int[] verseCounts = new int[114];
    public static final int[][] juzStarts = new int[30][];
    public static final int[][] juzBounds = juzStarts;
    /** The activity the tables were read with, for the readers that take no context. */
    public static Activity host;

    public static synchronized void load(Activity activity) {
        host = activity;
        if (surahNames[0] != null)
            return;
        if (G.WRITABLE_PATH == null)
            G.loadPrefrences(activity);
        for (Sure sure : Sure.getSurelist(activity)) {
            surahNames[sure.NumbOfSure - 1] = sure.NameofSure;
            verseCounts[sure.NumbOfSure - 1] = sure.TedadAyat;
        }
        for (int juz = 1; juz <= 30; juz++) {
            Navigation start = Navigation.setJuz(activity, juz);
            juzStarts[juz - 1] = new int[]{start.sure, start.aye};
        }
    }

    /** The verse's number counted from the start of the Quran, from 1. */
    private static int globalVerse(int surahIndex, int verse) {
        int n = Math.max(1, Math.min(verse, verseCounts[surahIndex]));
        for (int i = 0; i < surahIndex; i++)
            n += verseCounts[i];
        return n;
    }

    /**
     * The verse at the top of ContentPage's list from what ContentPage passes, its first visible
     * row plus 2. Row 0 is the basmala (read as verse 1) but in surahs 1 and 9, where it is verse 1.
     */
    private static int topVerse(int surahIndex, int rowPlus2) {
        return rowPlus2 - (surahIndex == 0 || surahIndex == 8 ? 1 : 2);
    }

    public static int juzOf(int surahIndex, int verse) {
        int n = globalVerse(surahIndex, topVerse(surahIndex, verse)), juz = 1;
        while (juz < 30 && globalVerse(juzStarts[juz][0] - 1, juzStarts[juz][1]) <= n)
            juz++;
        return juz;
    }

    /** The verses of the top verse's juz from its start up to that verse. */
    public static int versesReadInJuz(int surahIndex, int verse) {
        int[] start = juzStarts[juzOf(surahIndex, verse) - 1];
        return globalVerse(surahIndex, topVerse(surahIndex, verse)) - globalVerse(start[0] - 1, start[1]) + 1;
    }

    /** The verses of the top verse's juz after that verse. */
    public static int versesLeftInJuz(int surahIndex, int verse) {
        int juz = juzOf(surahIndex, verse);
        int end = juz == 30 ? globalVerse(113, verseCounts[113]) : globalVerse(juzStarts[juz][0] - 1, juzStarts[juz][1]) - 1;
        return end - globalVerse(surahIndex, topVerse(surahIndex, verse));
    }
}
