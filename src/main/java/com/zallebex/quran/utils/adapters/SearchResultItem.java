package com.zallebex.quran.utils.adapters;

/** One result row: its surah (index from 0, under both names the pages read), verse and text. */
public class SearchResultItem {
    public int surah, surahIndex, verse;
    public String text;
    /** Where the query stands in a tafsir text. */
    public int[] positions;

    public SearchResultItem(int surah, String text, int verse) {
        this.surah = this.surahIndex = surah;
        this.text = text;
        this.verse = verse;
    }
}
