package com.zallebex.quran.app;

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
    }
}
