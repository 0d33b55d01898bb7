/*
 * Adds no behaviour: the constructor passes context and filter straight to the adapters package's
 * IndexResultAdapter.
 */
package com.zallebex.quran.utils.adapter;

import android.content.Context;

/** SearchIndexResultPage's name for adapters.IndexResultAdapter. */
public class IndexResultAdapter extends com.zallebex.quran.utils.adapters.IndexResultAdapter {
    public IndexResultAdapter(Context context, String filter) {
        super(context, filter);
    }
}
