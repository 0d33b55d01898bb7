package com.zallebex.quran.app;

import android.os.Bundle;

import com.zallebex.quran.utils.adapter.VerseAdapter;

/**
 * Shows the rows that SurahLoadTask read: the page's list gets its adapter and scrolls to the
 * "lastVersePosition" row, or else to the "verse" extra (from 0); then the wait sign goes.
 */
class UiRefreshRunnable implements Runnable {
    private final ContentPage page;

    UiRefreshRunnable(ContentPage page) {
        this.page = page;
    }

    @Override
    public void run() {
        page.contentAdapter = new VerseAdapter(page, page.verseTexts, page.transTexts, page.surahIndex);
        page.contentList.setAdapter(page.contentAdapter);
        Bundle extras = page.getIntent().getExtras();
        int lastVersePosition = extras.getInt("lastVersePosition", -1);
        if (lastVersePosition >= 0)
            page.contentList.setSelection(lastVersePosition);
        else
            page.jumpToVerse(extras.getInt("verse"));
        ContentPage.hideWaitProgress(page);
    }
}
