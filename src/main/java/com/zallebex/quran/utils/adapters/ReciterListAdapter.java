package com.zallebex.quran.utils.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallebex.quran.R;
import com.zallebex.quran.utils.download.AudioDownloadManager;

import java.util.Vector;

/** The reciters, one row each in their order, with their download state, which follows the download manager's. */
public class ReciterListAdapter extends StringListAdapter {
    private final Vector<String> states = new Vector<String>();

    public ReciterListAdapter(Context context) {
        super(context, new Vector<String>());
        AudioDownloadManager.getInstance(context).follow(this);
    }

    public void addItem(String label, String state) {
        items.add(label);
        states.add(state);
    }

    /** Shows reciter i's new state on row i. */
    public void setState(int reciter, String state) {
        if (reciter < states.size()) {
            states.set(reciter, state);
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        ((TextView) row.findViewById(R.id.row_info)).setText(states.get(position));
        return row;
    }
}
