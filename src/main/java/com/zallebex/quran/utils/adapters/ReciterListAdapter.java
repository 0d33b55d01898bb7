package com.zallebex.quran.utils.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallebex.quran.R;

import java.util.Vector;

/** The reciters, one row each, with their download state. */
public class ReciterListAdapter extends StringListAdapter {
    private final Vector<String> states = new Vector<String>();

    public ReciterListAdapter(Context context) {
        super(context, new Vector<String>());
    }

    public void addItem(String label, String state) {
        items.add(label);
        states.add(state);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        ((TextView) row.findViewById(R.id.row_info)).setText(states.get(position));
        return row;
    }
}
