package com.zallebex.quran.app;

class ResultRunnable implements Runnable {
    private final SearchPage page;
    private final int surahIndex, verse;
    private final String text;

    ResultRunnable(SearchPage page, int surahIndex, String text, int verse) {
        this.page = page;
        this.surahIndex = surahIndex;
        this.text = text;
        this.verse = verse;
    }

    @Override
    public void run() {
    }
}
