package com.zallebex.quran.common;

/** What the whole-Quran search task reports to its result page, and asks of it. */
public interface PageCallback {
    void onProgress(int progress);

    void onResultFound(int index, String match, int wordsLength);

    boolean isStopRequested();
}
