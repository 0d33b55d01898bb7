/*
 * Renders a list of DialogItem rows for list or spinner widgets. Each row inflates dialog_row,
 * shows the check image only when the item is Selected, and greys the title when the item is not
 * Enabled. The dropdown and the plain view share one rendering path. The row count comes from the
 * list passed in, not from ArrayAdapter's own storage.
 */
package com.zallebex.quran.page;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zallebex.quran.R;
import com.zallebex.quran.model.DialogItem;

import java.util.ArrayList;

public class DialogAdaptor extends ArrayAdapter<DialogItem>
{
    public ArrayList<DialogItem>dialogItems;
    Activity activity;
    public DialogAdaptor(Activity activity, int resource, ArrayList<DialogItem>dialogItems)
    {
        // Only the resource id goes to the superclass, so ArrayAdapter's internal list stays empty
        // and every read goes through dialogItems.
        super(activity,resource);
        this.activity=activity;
        this.dialogItems=dialogItems;
    }

    @Override
    public int getCount()
    {
        // A null list counts as zero rows, so the widget asks for no views in that case.
        if (dialogItems==null)
            return 0;

        return dialogItems.size();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        return getView(position,convertView,parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater inflater=LayoutInflater.from(activity);
        // A fresh row is inflated on each call; convertView is not reused.
        View v=inflater.inflate(R.layout.dialog_row,parent,false);
        TextView txtDialogRowTitle=v.findViewById(R.id.txtDialogRowTitle);
        ImageView imgDialogRow=v.findViewById(R.id.imgDialogRow);
        // INVISIBLE rather than GONE keeps the image's space, so titles line up whether or not a
        // row is selected.
        if (dialogItems.get(position).Selected)
            imgDialogRow.setVisibility(View.VISIBLE);
        else
            imgDialogRow.setVisibility(View.INVISIBLE);

        if (dialogItems.get(position).Enabled)
            txtDialogRowTitle.setTextColor(ContextCompat.getColor(activity,R.color.black_text));
        else
            txtDialogRowTitle.setTextColor(ContextCompat.getColor(activity,R.color.gray_text));

        txtDialogRowTitle.setText(dialogItems.get(position).Title);
        return v;
    }
}
