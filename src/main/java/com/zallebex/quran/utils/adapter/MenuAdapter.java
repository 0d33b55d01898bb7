/*
 * Adds nothing to StringListAdapter: the constructor hands over the item vector, whose strings
 * become the rows in order.
 */
package com.zallebex.quran.utils.adapter;

import android.content.Context;

import com.zallebex.quran.utils.adapters.StringListAdapter;

import java.util.Vector;

/** The about pages' name for StringListAdapter. */
public class MenuAdapter extends StringListAdapter {
    public MenuAdapter(Context context, Vector<String> items) {
        super(context, items);
    }
}
