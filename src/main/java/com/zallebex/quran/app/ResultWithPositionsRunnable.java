package com.zallebex.quran.app;

class ResultWithPositionsRunnable implements Runnable {
    private final SearchPage page;
    private final int surahIndex, verse;
    private final String text;
    private final int[] positions;

    ResultWithPositionsRunnable(SearchPage page, int surahIndex, String text, int verse, int[] positions) {
        this.page = page;
        this.surahIndex = surahIndex;
        this.text = text;
        this.verse = verse;
        this.positions = positions;
    }

    @Override
    public void run() {
    }
}
