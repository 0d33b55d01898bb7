package com.zallebex.quran.utils.adapters;

import android.app.Activity;
import android.content.Context;

import com.zallebex.quran.utils.QuranData;
import com.zallebex.quran.utils.TextNormalizer;

import java.util.Vector;

/**
 * The surahs whose names hold the filter text, both in the search form (TextNormalizer), so
 * that a Persian keyboard's kaf and yeh match; a row's id is its surah index.
 */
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
            if (filter == null || TextNormalizer.normalize(QuranData.surahNames[i]).contains(TextNormalizer.normalize(filter))) {
                items.add((i + 1) + ". " + QuranData.surahNames[i]);
                surahs.add(i);
            }
    }

    @Override
    public long getItemId(int position) {
        return surahs.get(position);
    }
}
