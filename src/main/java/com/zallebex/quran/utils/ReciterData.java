package com.zallebex.quran.utils;

/** The reciters of the settings pages, in the order of their choice, and the verse counts. */
public class ReciterData {
    public static final String[] names = {"\u0645\u0646\u0635\u0648\u0631\u06cc", "\u0627\u0644\u0639\u0641\u0627\u0633\u06cc"};
    public static final String[] englishNames = {"Mansouri", "Alafasi"};
    public static final int[] verseCounts = QuranData.verseCounts;
}
