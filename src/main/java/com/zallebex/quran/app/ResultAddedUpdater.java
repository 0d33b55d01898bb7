package com.zallebex.quran.app;

/**
 * Adds a verse found to the result list: its index is the verse id "SSSAAA" as a number, kept as
 * a surah index and a verse from 0, as ContentPage jumps to it.
 */
class ResultAddedUpdater implements Runnable {
    private final int index;
    private final String match;

    ResultAddedUpdater(SearchContentResultPage page, int index, String match, int wordsLength) {
        this.index = index;
        this.match = match;
    }

    @Override
    public void run() {
        SearchContentResultPage.resultAdapter.add(index / 1000 - 1, match, index % 1000 - 1);
    }
}
