package com.zallebex.quran.app;

/** Scrolls the reading page's list to the given row, so that the page follows the recitation. */
class PageRunnable implements Runnable {
    private final ContentPage page;
    private final int progress;

    PageRunnable(ContentPage page, int progress) {
        this.page = page;
        this.progress = progress;
    }

    @Override
    public void run() {
        page.contentList.setSelection(progress);
    }
}
