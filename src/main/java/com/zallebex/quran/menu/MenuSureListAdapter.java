/*
 * Supplies the surah list rows, each showing the surah number, a language-dependent name image
 * tinted while pressed, and the verse count. A tap opens PageActivity at verse 1 of that surah.
 * Filtering builds a new list from the full list held in surehaBackup and publishes it as sureha,
 * then refreshes the list. Because publishResults replaces sureha with a new list instead of
 * editing it, surehaBackup keeps every surah for later filters.
 */
package com.zallebex.quran.menu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallebex.quran.G;
import com.zallebex.quran.R;
import com.zallebex.quran.model.QuranAye;
import com.zallebex.quran.model.Sure;
import com.zallebex.quran.page.PageActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class MenuSureListAdapter extends BaseAdapter implements Filterable{

    Activity activity;
    /**
     * The rows currently shown; it can become null after a filter run with a null constraint,
     * which getCount and getItem treat as empty.
     */
    public ArrayList<Sure> sureha;
    /**
     * Holds the full list given to the constructor; only sureha is replaced by filtering, so this
     * stays the source for each new filter.
     */
    public ArrayList<Sure> surehaBackup;

    public MenuSureListAdapter(Activity activity, ArrayList<Sure> sureha) {
        this.activity = activity;
        this.sureha = sureha;
        surehaBackup = sureha;
    }

    @Override
    public int getCount() {
        if (sureha == null)
            return 0;
        else {
            return sureha.size();
        }
    }

    @Override
    public Object getItem(int position) {
        if (sureha == null)
            return null;
        else
            return sureha.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View rowview = inflater.inflate(R.layout.lvitem_sureha, parent, false);
        TextView txtSureNumber = (TextView) rowview.findViewById(R.id.txtSureNumber);
        // NumbOfSure is turned into text by concatenating an empty string.
        txtSureNumber.setText(sureha.get(position).NumbOfSure + "");
        txtSureNumber.setTypeface(G.AppFont);
        ImageView imgSureName = (ImageView) rowview.findViewById(R.id.imgSureNameLV);
        // The folder suffix follows the same rule as in the juz list: "_AR" for FA, AR and UR,
        // "_EN" for EN and FR, and none otherwise.
        String folderNameSuffix = (G.Language.equals("FA")||G.Language.equals("AR")||G.Language.equals("UR")) ? "_AR" : "";
        folderNameSuffix=(G.Language.equals("EN")||G.Language.equals("FR")) ? "_EN" : folderNameSuffix;
        BitmapDrawable drwSureNumber = null;
        try {
            // For example, surah 2 with FA opens "sure_AR/sure_2.png"; if the open fails the
            // drawable stays null.
            InputStream in = G.context.getResources().getAssets().open("sure" + folderNameSuffix + "/sure_" + sureha.get(position).NumbOfSure + ".png");
            Bitmap bmp = BitmapFactory.decodeStream(in);
            in.close();
            drwSureNumber = new BitmapDrawable(G.context.getResources(), bmp);
        } catch (IOException e) {
            e.printStackTrace();
        }
        TextView txtAyeCount = (TextView) rowview.findViewById(R.id.txtAyeCount);
        txtAyeCount.setText(sureha.get(position).TedadAyat + " " + activity.getString(R.string.آیه));
        // There is only one image state, so press feedback comes from the colour filter that this
        // subclass applies while state_pressed is present and clears otherwise.
        StateListDrawable drw = new StateListDrawable() {
            @Override
            protected boolean onStateChange(int[] states) {
                boolean statePressed = false;
                for (int state : states) {
                    if (state == android.R.attr.state_pressed)
                        statePressed = true;

                }
                if (statePressed){
                    this.setColorFilter(0xffb34325,PorterDuff.Mode.SRC_ATOP);
                }else{
                    this.clearColorFilter();
                }
                return super.onStateChange(states);
            }
        };
        drw.addState(new int[]{}, drwSureNumber);
        imgSureName.setImageDrawable(drw);
        rowview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, PageActivity.class);
                // Row clicks open verse 1 of the surah shown at this position in the current,
                // possibly filtered, list.
                intent.putExtra("Suraye", QuranAye.SureAye2suraye(sureha.get(position).NumbOfSure, 1));
                activity.startActivity(intent);
            }
        });
        return rowview;
    }

    @Override
    public Filter getFilter() {
        // A new Filter is created on each call, and the TextWatcher calls this on every edit, so
        // no filter state carries over between keystrokes.
        return new Filter() {
            // The source list is captured when the Filter is created; if surehaBackup is null it
            // falls back to whatever sureha holds at filtering time.
            ArrayList<Sure> orig=surehaBackup;
            @Override
            protected Filter.FilterResults performFiltering(CharSequence constraint) {
                final Filter.FilterResults oReturn = new Filter.FilterResults();
                final ArrayList<Sure> results = new ArrayList<>();
                if (orig == null)
                    orig = sureha;
                if (constraint != null) {
                    if (orig != null && orig.size() > 0) {
                        for (final Sure sure : orig) {
                            // The match is a case-insensitive substring test on NameofSure; an
                            // empty constraint matches every surah.
                            if (sure.NameofSure.toUpperCase().contains(constraint.toString().toUpperCase()))
                                results.add(sure);
                        }
                    }
                    // Values are set only when the constraint is not null; a null constraint
                    // leaves them null, which publishResults then stores in sureha.
                    oReturn.values = results;
                }
                return oReturn;
            }

            @Override
            protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
                // Runs on the UI thread, where swapping the list and notifying the ListView is
                // allowed.
                sureha = (ArrayList<Sure>)results.values;
                notifyDataSetChanged();
            }
        };
    }
}
