package com.zallebex.quran.utils.adapter;

import android.content.Context;

/** The reading and result pages' name for adapters.SearchResultAdapter. */
public class SearchResultAdapter extends com.zallebex.quran.utils.adapters.SearchResultAdapter {
    public SearchResultAdapter(Context context, String query, boolean inSurah, boolean bookmarks) {
        super(context, query, inSurah, bookmarks);
    }
}
