package com.zallebex.quran.app;

/** Marks the row whose recitation plays: its whole verse is highlighted. */
class VerseRunnable implements Runnable {
    private final ContentPage page;
    private final int verseNumber;

    VerseRunnable(ContentPage page, int verseNumber) {
        this.page = page;
        this.verseNumber = verseNumber;
    }

    @Override
    public void run() {
        // No adapter while another surah loads.
        if (page.contentAdapter == null)
            return;
        page.contentAdapter.highlightVerse(verseNumber, page.verseTexts[verseNumber]);
        page.contentAdapter.notifyDataSetChanged();
    }
}
