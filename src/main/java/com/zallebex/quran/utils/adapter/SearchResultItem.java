package com.zallebex.quran.utils.adapter;

/** The reading and result pages' name for adapters.SearchResultItem; every result row is one. */
public class SearchResultItem extends com.zallebex.quran.utils.adapters.SearchResultItem {
    public SearchResultItem(int surah, String text, int verse) {
        super(surah, text, verse);
    }
}
