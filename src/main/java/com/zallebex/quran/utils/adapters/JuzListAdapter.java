package com.zallebex.quran.utils.adapters;

import android.content.Context;

import java.util.Vector;

/** The 30 juz, one row each; a row's id is its row in QuranData.juzBounds. */
public class JuzListAdapter extends StringListAdapter {
    public JuzListAdapter(Context context) {
        super(context, new Vector<String>());
        for (int juz = 1; juz <= 30; juz++)
            items.add("\u062c\u0632\u0621 " + juz);
    }
}
