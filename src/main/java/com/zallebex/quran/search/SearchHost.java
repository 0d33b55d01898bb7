package com.zallebex.quran.search;

/** The page a search runs for: whether it asked the search to stop, and its context. */
public interface SearchHost {
    boolean isStopRequested();

    android.content.Context getHostContext();
}
