package com.zallebex.quran.search;

/** Listens to a search's progress (a field type of SearchPage). */
public interface ProgressListener {
}
