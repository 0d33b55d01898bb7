package com.zallebex.quran.search;

/** Listens to a search result's details (a field type of SearchPage). */
public interface DetailListener {
}
