package com.zallebex.quran.app;

import com.zallebex.quran.utils.QuranText;

/**
 * The index's one-time background work: unpacks the settings page's tafsir databases, which the
 * main version's start-up does not, so that the first tafsir opens at once.
 */
class InitRunnable implements Runnable {
    private final IndexPage page;

    InitRunnable(IndexPage page) {
        this.page = page;
    }

    @Override
    public void run() {
        QuranText.getInstance().prepare(page);
    }
}
