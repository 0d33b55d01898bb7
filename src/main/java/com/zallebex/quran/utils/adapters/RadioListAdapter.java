/*
 * Keeps labels and a checked flag per row, both filled together by addItem. Each row is
 * StringListAdapter's row with its radio button made visible and set from that row's flag.
 */
package com.zallebex.quran.utils.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.zallebex.quran.R;

import java.util.Vector;

/** Choices, one row each, with the chosen one checked. */
public class RadioListAdapter extends StringListAdapter {
    /**
     * Holds one flag per row at the same index as items; addItem appends to both, so they stay the
     * same length.
     */
    private final Vector<Boolean> checked = new Vector<Boolean>();

    public RadioListAdapter(Context context) {
        super(context, new Vector<String>());
    }

    public void addItem(String label, boolean isChecked) {
        items.add(label);
        checked.add(isChecked);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        RadioButton radio = (RadioButton) row.findViewById(R.id.row_radio);
        radio.setVisibility(View.VISIBLE);
        radio.setChecked(checked.get(position));
        return row;
    }
}
