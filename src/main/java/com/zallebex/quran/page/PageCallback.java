package com.zallebex.quran.page;

/** What the reading page's search task reports to its page, and asks of it. */
public interface PageCallback {
    void onPageChanged(int pageIndex);

    void onVerseLoaded(int pos, String result, int verse);

    boolean isSearchCancelled();
}
