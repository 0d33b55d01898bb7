/*
 * Supplies the 30 rows of the juz list, each an image that shows a pressed look and, when tapped,
 * opens a dialog of one juz entry and four hizb entries. The image assets are chosen by the
 * language stored in G.Language. Each dialog entry carries a hizb number as its tag. partCliced
 * turns that tag into a database query for the first verse and opens PageActivity there.
 */
package com.zallebex.quran.menu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallebex.quran.G;
import com.zallebex.quran.R;
import com.zallebex.quran.libs.QuranDatabase;
import com.zallebex.quran.libs.Utills;
import com.zallebex.quran.model.QuranAye;
import com.zallebex.quran.page.PageActivity;

import java.io.IOException;
import java.io.InputStream;

public class MenuJozListAdapter extends BaseAdapter {

    Activity activity;

    public MenuJozListAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // The list always has exactly 30 rows, one per juz.
        return 30;
    }

    @Override
    public Object getItem(int position) {
        // Items are the 1-based juz numbers: position 0 gives 1 and position 29 gives 30.
        return position + 1;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // A fresh row is inflated on every call and convertView is never reused.
        View rowview = inflater.inflate(R.layout.lvitem_jozha, parent, false);
        ImageView imgJozNumber = (ImageView) rowview.findViewById(R.id.imgJozNumberLV);
        // FA, AR and UR select the "_AR" asset folder, EN and FR select "_EN", and any other value
        // uses the folder with no suffix; the second line overrides the first only for EN and FR.
        String folderNameSuffix = (G.Language.equals("FA")||G.Language.equals("AR")||G.Language.equals("UR")) ? "_AR" : "";
        folderNameSuffix=(G.Language.equals("EN")||G.Language.equals("FR")) ? "_EN" : folderNameSuffix;
        BitmapDrawable drwSelect = null;
        BitmapDrawable drwUnselect = null;
        try {
            // For example, position 4 with EN opens "joz_tazhib_EN/joz_5_tazhib_select.png" and
            // then the matching "_unselect" file.
            InputStream inSelect = G.context.getResources().getAssets().open("joz_tazhib" + folderNameSuffix + "/joz_" + (position + 1) + "_tazhib_select.png");
            Bitmap bmpSelect = BitmapFactory.decodeStream(inSelect);
            inSelect.close();
            InputStream inUnselect = G.context.getResources().getAssets().open("joz_tazhib" + folderNameSuffix + "/joz_" + (position + 1) + "_tazhib_unselect.png");
            Bitmap bmpUnselect = BitmapFactory.decodeStream(inUnselect);
            inUnselect.close();
            // Both drawables are assigned only after both files decode, so if either open throws,
            // both stay null.
            drwSelect = new BitmapDrawable(G.context.getResources(), bmpSelect);
            drwUnselect = new BitmapDrawable(G.context.getResources(), bmpUnselect);
        } catch (IOException e) {
            e.printStackTrace();
        }
        StateListDrawable drw = new StateListDrawable();
        // A StateListDrawable uses the first entry that matches, so the pressed and focused
        // entries come before the empty catch-all state, which must stay last.
        drw.addState(new int[]{android.R.attr.state_pressed}, drwSelect);
        drw.addState(new int[]{android.R.attr.state_focused}, drwSelect);
        drw.addState(new int[]{}, drwUnselect);
        imgJozNumber.setImageDrawable(drw);
        imgJozNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = Utills.makeAnimatedDialog(activity, R.layout.dialog_hizb);
                TextView juz = (TextView) dialog.findViewById(R.id.btnPart);
                TextView part1 = (TextView) dialog.findViewById(R.id.btnPart1);
                TextView part2 = (TextView) dialog.findViewById(R.id.btnPart2);
                TextView part3 = (TextView) dialog.findViewById(R.id.btnPart3);
                TextView part4 = (TextView) dialog.findViewById(R.id.btnPart4);
                // The hizb numbers shown are 4*position+1 through 4*position+4; for position 2
                // (juz 3) that is 9, 10, 11 and 12.
                juz.setText(activity.getString(R.string.برو_به) + " " + activity.getString(R.string.جز) + " " + (position + 1));
                part1.setText(activity.getString(R.string.حزب) + " " + (1 + 4 * position));
                part2.setText(activity.getString(R.string.حزب) + " " + (2 + 4 * position));
                part3.setText(activity.getString(R.string.حزب) + " " + (3 + 4 * position));
                part4.setText(activity.getString(R.string.حزب) + " " + (4 + 4 * position));
                // The juz entry gets the same tag as the first hizb, so choosing the whole juz
                // opens the same place as its first hizb.
                juz.setTag(1 + 4 * position);
                part1.setTag(1 + 4 * position);
                part2.setTag(2 + 4 * position);
                part3.setTag(3 + 4 * position);
                part4.setTag(4 + 4 * position);
                // Each entry gets its own listener, but all of them share the dialog so any choice
                // can dismiss it.
                juz.setOnClickListener(partCliced(dialog));
                part1.setOnClickListener(partCliced(dialog));
                part2.setOnClickListener(partCliced(dialog));
                part3.setOnClickListener(partCliced(dialog));
                part4.setOnClickListener(partCliced(dialog));
                dialog.show();
            }
        });
        return rowview;
    }

    private View.OnClickListener partCliced(final Dialog dialog) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is an Integer set in getView; the listener depends on that type for the
                // cast.
                int hizb = (Integer) v.getTag();
                QuranDatabase db = new QuranDatabase(activity, "QuranMobin");
                // The tag is mapped to the database's Hizb column as tag*2-1; for example, tag 10
                // queries Hizb=19. Rows are sorted by Page and then Aye so the first row is the
                // earliest verse.
                Cursor ayeha = db.getReadableDatabase().rawQuery("SELECT Sure,Aye FROM Quran_Ayat WHERE Hizb=" + (hizb * 2 - 1) + " ORDER BY Page,Aye", null);
                ayeha.moveToFirst();
                Intent intent = new Intent(activity, PageActivity.class);
                // The first row's Sure and Aye are converted into the "Suraye" extra that
                // PageActivity reads.
                intent.putExtra("Suraye", QuranAye.SureAye2suraye(ayeha.getInt(ayeha.getColumnIndex("Sure")), ayeha.getInt(ayeha.getColumnIndex("Aye"))));
                // The cursor and database are closed before the new screen starts, since nothing
                // reads them after the extra is built.
                ayeha.close();
                db.closeDataBase();
                activity.startActivity(intent);
                dialog.dismiss();
            }
        };
    }
}
