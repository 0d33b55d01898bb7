package com.zallebex.quran.app;

class VerseRunnable implements Runnable {
    private final ContentPage page;
    private final int verseNumber;

    VerseRunnable(ContentPage page, int verseNumber) {
        this.page = page;
        this.verseNumber = verseNumber;
    }

    @Override
    public void run() {
    }
}
