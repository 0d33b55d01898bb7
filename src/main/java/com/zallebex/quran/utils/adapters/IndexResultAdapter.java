package com.zallebex.quran.utils.adapters;

import android.app.Activity;
import android.content.Context;

import com.zallebex.quran.utils.QuranData;

import java.util.Vector;

/** The surahs whose names hold the filter text; a row's id is its surah index. */
public class IndexResultAdapter extends StringListAdapter {
    private final Vector<Integer> surahs = new Vector<Integer>();

    public IndexResultAdapter(Context context, String filter) {
        super(context, new Vector<String>());
        QuranData.load((Activity) context);
        filter(filter);
    }

    public void filter(String filter) {
        items.clear();
        surahs.clear();
        for (int i = 0; i < 114; i++)
            if (filter == null || QuranData.surahNames[i].contains(filter.trim())) {
                items.add((i + 1) + ". " + QuranData.surahNames[i]);
                surahs.add(i);
            }
    }

    @Override
    public long getItemId(int position) {
        return surahs.get(position);
    }
}
