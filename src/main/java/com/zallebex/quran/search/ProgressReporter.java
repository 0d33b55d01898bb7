package com.zallebex.quran.search;

/** Takes a running search's progress in percent. */
public interface ProgressReporter {
    void onSearchProgress(int percent);
}
