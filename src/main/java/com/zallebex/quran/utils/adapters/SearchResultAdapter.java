/*
 * Collects result rows one at a time through add, which refreshes the list after each. Every row
 * is drawn in the list_row layout: the item's text as its title, and its surah name with a verse
 * number as its info. The bookmarks flag, and whether an item carries tafsir positions, decide
 * which numbering that verse number follows.
 */
package com.zallebex.quran.utils.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallebex.quran.R;
import com.zallebex.quran.utils.FontLoader;
import com.zallebex.quran.utils.QuranData;

import java.util.Vector;

/** Search results or bookmarks, one row each. */
public class SearchResultAdapter extends BaseAdapter {
    protected final Context context;
    protected final String query;
    protected final boolean bookmarks;
    protected final Vector<SearchResultItem> results = new Vector<SearchResultItem>();

    public SearchResultAdapter(Context context, String query, boolean inSurah, boolean bookmarks) {
        this.context = context;
        this.query = query;
        this.bookmarks = bookmarks;
    }

    public String getQuery() {
        return query;
    }

    public void add(int surah, String text, int verse) {
        // Each row is made as the adapter package's subclass of SearchResultItem, so it is an
        // instance of both types.
        results.add(new com.zallebex.quran.utils.adapter.SearchResultItem(surah, text, verse));
        // Refreshes the list on every add, so a search that adds many results redraws after each
        // one.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public Object getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given; a fresh row is inflated only when none is.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.list_row, parent, false);
        SearchResultItem item = results.get(position);
        TextView title = (TextView) convertView.findViewById(R.id.row_title);
        title.setTypeface(FontLoader.getTypeface(context));
        title.setText(item.text);
        // A bookmark's or tafsir hit's verse counts from 1; a verse hit's from 0, as ContentPage's "verse" extra.
        ((TextView) convertView.findViewById(R.id.row_info)).setText(QuranData.surahNames[item.surah] + " "
                + (bookmarks || item.positions != null ? item.verse : item.verse + 1));
        return convertView;
    }
}
