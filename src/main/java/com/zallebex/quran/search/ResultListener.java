package com.zallebex.quran.search;

/** Listens to a search's results (a field type of SearchPage). */
public interface ResultListener {
}
