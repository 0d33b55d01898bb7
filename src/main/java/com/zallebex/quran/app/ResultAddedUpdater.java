package com.zallebex.quran.app;

class ResultAddedUpdater implements Runnable {
    private final SearchContentResultPage page;
    private final int index, wordsLength;
    private final String match;

    ResultAddedUpdater(SearchContentResultPage page, int index, String match, int wordsLength) {
        this.page = page;
        this.index = index;
        this.match = match;
        this.wordsLength = wordsLength;
    }

    @Override
    public void run() {
    }
}
