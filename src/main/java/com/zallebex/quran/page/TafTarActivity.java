/*
 * Lists tafsir or translation sources, chosen by the ACTIVE_TAB extra, and lets the user pick one.
 * Each row is a TaftarItem built from a title array and a name array at the same index. A row is
 * marked selected when its index equals the id stored in G, and enabled only when a matching .db3
 * file is found under /Mobin/Data/ on one of the storage roots in G.loaclSDCards. Picking an
 * enabled row saves its index in G and in preferences, then closes the screen; a disabled row
 * shows a must-download dialog instead. Only the tafsir branch sets RESULT_OK before closing.
 */
package com.zallebex.quran.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.zallebex.quran.G;
import com.zallebex.quran.R;
import com.zallebex.quran.libs.Utills;
import com.zallebex.quran.model.TaftarItem;

import java.io.File;
import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class TafTarActivity extends AppCompatActivity
{
    private Activity activity=this;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent window background leaves only the layout's own drawing over the screen
        // beneath.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.taftar_activity);

        // Without extras the tafsir tab is shown. With extras but no ACTIVE_TAB key, getInt yields
        // 0, which picks whichever tab constant equals 0, or neither.
        int activeTab = G.ACTIVE_TAB_TAFSIR;
        Bundle extras = getIntent().getExtras();
        if (extras != null)
            activeTab = extras.getInt("ACTIVE_TAB");

        ImageView imgTaftar_header= (ImageView) findViewById(R.id.imgTaftar_header);

        if (activeTab == G.ACTIVE_TAB_TAFSIR)
        {
            imgTaftar_header.setImageResource(R.drawable.select_tafsir);
            String[] tafsirtitle = getResources().getStringArray(R.array.MTafsirTitles);
            final ArrayList<TaftarItem> taftarItems = new ArrayList<>();
            // Index i ties MTafsirTitles, MTafsirNames and the stored MTafsirID together, so both
            // arrays must list the sources in the same order.
            for (int i = 0; i < tafsirtitle.length; i++)
            {
                File f = Utills.fileExist(G.loaclSDCards.getList(),"/Mobin/Data/",G.context.getResources().getStringArray(R.array.MTafsirNames)[i]+".db3");
                // A row is Selected when the stored id equals i and Enabled when the file lookup
                // returned a file.
                taftarItems.add(new TaftarItem(tafsirtitle[i], G.context.getResources().getStringArray(R.array.MTafsirNames)[i], G.MTafsirID == i,f!=null ? true : false));
            }
            ListView lst = (ListView) findViewById(R.id.lstTafTar);
            TaftarAdaptor adaptor=new TaftarAdaptor(this,R.id.lstTafTar,taftarItems,false);
            lst.setAdapter(adaptor);
            lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    if (taftarItems.get(position).Enabled)
                    {
                        // The list position equals the array index, so the saved id later marks
                        // this same row as selected.
                        G.MTafsirID = position;
                        SharedPreferences.Editor editor = G.preferences.edit();
                        editor.putInt("MTafsirID", position);
                        editor.apply();
                        Intent intent = new Intent();
                        // The intent is empty; the choice itself reaches the caller through G and
                        // preferences.
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    else
                    {
                        Utills.ShowDialog(activity, getString(R.string.تفسیر_باید_دانلود_شود), false);
                    }
                }
            });
        }
        else if (activeTab == G.ACTIVE_TAB_TARJOME)
        {
            imgTaftar_header.setImageResource(R.drawable.select_tarjome);
            String[] tarjome = getResources().getStringArray(R.array.MTarjomeTitles);
            final ArrayList<TaftarItem> taftarItems = new ArrayList<>();
            for (int i = 0; i < tarjome.length; i++)
            {
                // The same lookup as the tafsir branch, using the MTarjome arrays and MTarjomeID,
                // which must stay aligned by index.
                File f = Utills.fileExist(G.loaclSDCards.getList(),"/Mobin/Data/",G.context.getResources().getStringArray(R.array.MTarjomeNames)[i]+".db3");
                taftarItems.add(new TaftarItem(tarjome[i], G.context.getResources().getStringArray(R.array.MTarjomeNames)[i], G.MTarjomeID== i,f!=null ? true : false));
            }
            ListView lst = (ListView) findViewById(R.id.lstTafTar);
            TaftarAdaptor adaptor=new TaftarAdaptor(this,R.id.lstTafTar,taftarItems,false);
            lst.setAdapter(adaptor);
            lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    if (taftarItems.get(position).Enabled)
                    {
                        G.MTarjomeID = position;
                        SharedPreferences.Editor editor = G.preferences.edit();
                        editor.putInt("MTarjomeID", position);
                        editor.apply();
                        // This closes without setResult, so the caller receives the default
                        // result, RESULT_CANCELED.
                        activity.finish();
                    }
                    else
                        Utills.ShowDialog(activity,activity.getString(R.string.ترجمه_باید_دانلود_شود),false);
                }
            });

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to this screen's inflated
        // views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

}
