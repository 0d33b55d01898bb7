/*
 * Shows a vector of labels as list rows, one list_row per label, titled in FontLoader's font; a
 * row's id is its position. Subclasses fill or change the protected items vector and add their own
 * columns on top of getView.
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

import java.util.Vector;

/** A list of labels, one row each. */
public class StringListAdapter extends BaseAdapter {
    protected final Context context;
    protected final Vector<String> items;

    public StringListAdapter(Context context, Vector<String> items) {
        this.context = context;
        // The vector is kept, not copied, so additions by a subclass or by the caller change the
        // rows; notifyDataSetChanged must follow such changes.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.list_row, parent, false);
        TextView title = (TextView) convertView.findViewById(R.id.row_title);
        title.setTypeface(FontLoader.getTypeface(context));
        title.setText(items.get(position));
        return convertView;
    }
}
