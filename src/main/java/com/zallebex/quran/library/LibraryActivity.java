/*
 * Shows the tafsir for a group of ayat, starting from the "Suraye" key in the intent or "001001"
 * by default. Each load asks QuranAye for the ayat at a key, collects their suraye keys, and hands
 * both lists plus the header, detail and progress views to a new TafsirText, which fills them. The
 * next and previous buttons use the first key of the current group as the anchor for the
 * neighbouring group. Tapping the title opens TafTarActivity on the tafsir tab. When it returns
 * OK, the same ayat are reloaded and the tafsir title is refreshed from G.MTafsirID. Colors follow
 * G.PAGE_MODE.
 */
package com.zallebex.quran.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.zallebex.quran.G;
import com.zallebex.quran.R;
import com.zallebex.quran.model.QuranAye;
import com.zallebex.quran.model.TafsirText;
import com.zallebex.quran.page.TafTarActivity;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class LibraryActivity extends AppCompatActivity {
    private Activity activity = this;
    public TextView txtHeader, txtHeader2;
    public ProgressBar prgTafsir;
    public TextView txtDetail;
    ArrayList<QuranAye> matn;
    ArrayList<String> surayat;
    /**
     * Static header strings shared across instances; they are not set in this class.
     */
    public static String tafsirHeaderStr;
    public static String tarjomeHeaderStr;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d("onConfiguration","Lib");
        // Preferences are reloaded into G before the base handler runs, so the new configuration
        // sees current settings.
        G.loadPrefrences(activity);
        super.onConfigurationChanged(newConfig);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("onCreate","Lib");
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The screen stays on unless the "DISPLAY_ON" preference is explicitly false.
        if (G.preferences.getBoolean("DISPLAY_ON", true))
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.setContentView(R.layout.library_activity);
        txtHeader2 = (TextView) findViewById(R.id.txtHeader2);
        txtHeader = (TextView) findViewById(R.id.txtHeader);
        txtHeader.setTypeface(G.TarjomeFont);
        LinearLayout pageTitleLL = (LinearLayout) findViewById(R.id.pageTitleLL);
        pageTitleLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LibraryActivity.this,TafTarActivity.class);
                intent.putExtra("ACTIVE_TAB",G.ACTIVE_TAB_TAFSIR);
                startActivityForResult(intent,7001);
                overridePendingTransition(R.anim.slide_up_dialog,R.anim.slide_out_down);
            }
        });
        LinearLayout pageBackLL = (LinearLayout) findViewById(R.id.pageBackLL);
        pageBackLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        SharedPreferences.Editor editor = G.preferences.edit();
        // Marks in the preferences that the page screen is not active while this library screen is
        // showing.
        editor.putBoolean("PageActive", false);
        editor.apply();

        txtDetail = (TextView) findViewById(R.id.txtDetail);
        prgTafsir = (ProgressBar) findViewById(R.id.prgTafsir);
        LinearLayout panBg=(LinearLayout) findViewById(R.id.panBg);
        // ROOZKHAN mode uses a light background with dark text, and any other mode uses the night
        // background with primary-colored text. The same dark or primary color is passed to
        // TafsirText below.
        if(G.PAGE_MODE == G.ROOZKHAN){
            panBg.setBackgroundColor(ContextCompat.getColor(G.context, R.color.colorPrimary));
            txtDetail.setTextColor(ContextCompat.getColor(G.context, R.color.colorPrimaryDark));
            txtHeader.setTextColor(ContextCompat.getColor(G.context, R.color.colorPrimaryDark));
        }else{
            panBg.setBackgroundColor(ContextCompat.getColor(G.context, R.color.colorPrimaryNight));
            txtDetail.setTextColor(ContextCompat.getColor(G.context, R.color.colorPrimary));
            txtHeader.setTextColor(ContextCompat.getColor(G.context, R.color.colorPrimary));
        }
        // The subtitle is the MTafsirTitles entry at G.MTafsirID, so that index must stay within
        // the array.
        txtHeader2.setText(getResources().getStringArray(R.array.MTafsirTitles)[G.MTafsirID]);
        Bundle extras = getIntent().getExtras();
        String suraye = "001001";
        if (extras != null) {
            suraye = extras.getString("Suraye");
        }

        matn = QuranAye.getAyatBySuraye(activity, suraye);
        surayat = new ArrayList<String>();
        // surayat keeps the key of each returned aye in order. Its first entry is the anchor for
        // next, previous and reload.
        for (int i = 0; i < matn.size(); i++)
            surayat.add(matn.get(i).suraye);
        TafsirText tafsirText;
        tafsirText = new TafsirText(activity, txtHeader, txtDetail, prgTafsir, matn, surayat,true,G.PAGE_MODE == G.ROOZKHAN?ContextCompat.getColor(G.context, R.color.colorPrimaryDark):ContextCompat.getColor(G.context, R.color.colorPrimary));
        tafsirText.load();


        LinearLayout btnNextAye = (LinearLayout) findViewById(R.id.btnNextAye);
        btnNextAye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String suraye = TafsirText.nextAye(activity, surayat.get(0));
                // An empty key means there is no neighbouring group, so the current text stays as
                // it is.
                if (suraye.equals(""))
                    return;
                matn = QuranAye.getAyatBySuraye(activity, suraye);
                surayat = new ArrayList<String>();
                for (int i = 0; i < matn.size(); i++)
                    surayat.add(matn.get(i).suraye);
                TafsirText t = new TafsirText(activity, txtHeader, txtDetail, prgTafsir, matn, surayat,true,G.PAGE_MODE == G.ROOZKHAN?ContextCompat.getColor(G.context, R.color.colorPrimaryDark):ContextCompat.getColor(G.context, R.color.colorPrimary));
                t.load();
            }
        });
        LinearLayout btnPrevAye = (LinearLayout) findViewById(R.id.btnPrevAye);
        btnPrevAye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String suraye = TafsirText.prevAye(activity, surayat.get(0));
                if (suraye.equals(""))
                    return;
                matn = QuranAye.getAyatBySuraye(activity, suraye);
                surayat = new ArrayList<String>();
                for (int i = 0; i < matn.size(); i++)
                    surayat.add(matn.get(i).suraye);
                TafsirText t = new TafsirText(activity, txtHeader, txtDetail, prgTafsir, matn, surayat,true,G.PAGE_MODE == G.ROOZKHAN?ContextCompat.getColor(G.context, R.color.colorPrimaryDark):ContextCompat.getColor(G.context, R.color.colorPrimary));
                t.load();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the Calligraphy wrapper so the library can apply its custom
        // fonts to this activity's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 7001 is the request code used when the title opens TafTarActivity; other results are
        // ignored here.
        if (requestCode == 7001) {
            if (resultCode == Activity.RESULT_OK) {
                // Reloads from the first key of the current group, so a tafsir chosen in
                // TafTarActivity is applied to the same ayat.
                matn = QuranAye.getAyatBySuraye(activity, surayat.get(0));
                surayat = new ArrayList<String>();
                for (int i = 0; i < matn.size(); i++)
                    surayat.add(matn.get(i).suraye);
                TafsirText t = new TafsirText(activity, txtHeader, txtDetail, prgTafsir, matn, surayat,true,G.PAGE_MODE == G.ROOZKHAN?ContextCompat.getColor(G.context, R.color.colorPrimaryDark):ContextCompat.getColor(G.context, R.color.colorPrimary));
                t.load();
                txtHeader2.setText(getResources().getStringArray(R.array.MTafsirTitles)[G.MTafsirID]);
            }
        }
    }
}
