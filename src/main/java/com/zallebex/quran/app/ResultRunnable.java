package com.zallebex.quran.app;

/** Adds a search hit (a verse of the Quran text or of the translation) to SearchPage's list. */
class ResultRunnable implements Runnable {
    private final int surahIndex, verse;
    private final String text;

    ResultRunnable(SearchPage page, int surahIndex, String text, int verse) {
        this.surahIndex = surahIndex;
        this.text = text;
        this.verse = verse;
    }

    @Override
    public void run() {
        SearchPage.searchAdapter.add(surahIndex, text, verse);
    }
}
