package com.zallebex.quran.app;

/** Adds a hit of SearchTask (surah, verse text, verse from 0) to the reading page's search list. */
class HighlightRunnable implements Runnable {
    private final ContentPage page;
    private final int pos, verse;
    private final String result;

    HighlightRunnable(ContentPage page, int pos, String result, int verse) {
        this.page = page;
        this.pos = pos;
        this.result = result;
        this.verse = verse;
    }

    @Override
    public void run() {
        page.searchAdapter.add(pos, result, verse);
    }
}
