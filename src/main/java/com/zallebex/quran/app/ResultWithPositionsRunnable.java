package com.zallebex.quran.app;

import com.zallebex.quran.utils.adapters.SearchResultItem;

/** Adds a tafsir hit, with where the query stands in its text, to SearchPage's list. */
class ResultWithPositionsRunnable implements Runnable {
    private final int surahIndex, verse;
    private final String text;
    private final int[] positions;

    ResultWithPositionsRunnable(SearchPage page, int surahIndex, String text, int verse, int[] positions) {
        this.surahIndex = surahIndex;
        this.text = text;
        this.verse = verse;
        this.positions = positions;
    }

    @Override
    public void run() {
        SearchPage.searchAdapter.add(surahIndex, text, verse);
        ((SearchResultItem) SearchPage.searchAdapter.getItem(SearchPage.searchAdapter.getCount() - 1)).positions = positions;
    }
}
