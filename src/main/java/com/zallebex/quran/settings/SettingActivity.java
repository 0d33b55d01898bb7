/*
 * Builds the fullscreen settings screen: a ListView of nine labelled rows backed by
 * SettingAdapter, plus three header buttons that open the guide, go back, or open the app's store
 * page. Each row is paired with one of the position constants below. The adapter picks a row's
 * icon and click action from its list position, so rows must be added here in the order of those
 * constant values. Fonts are applied in two ways: Calligraphy wraps the base context, and
 * G.AppFont is applied directly to the header and button layouts.
 */
package com.zallebex.quran.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zallebex.quran.G;
import com.zallebex.quran.R;
import com.zallebex.quran.libs.Utills;
import com.zallebex.quran.model.SettingItems;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SettingActivity extends Activity
{
    /**
     * Row indices shared with SettingAdapter.getView, which switches on the ListView position.
     * They must run from 0 to 8 in the same order the rows are added in onCreate. Otherwise a row
     * would show one label but the icon and action of another.
     */
    public static final int ZABAN_POS = 0, FONT_POS = 1, SAFHE_POS = 2, TARJOME_POS = 3, TAFSIR_POS = 4, QARI_POS = 5,
            ABOUT_US_POS = 6, ERSAL_POS = 7, ERROR_POS = 8;

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // G.loadPrefrences is given this activity before the superclass handles the new
        // configuration.
        G.loadPrefrences(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_setting);

        LinearLayout pageGuide = (LinearLayout) findViewById(R.id.pageGuideLL);
        LinearLayout pageBack = (LinearLayout) findViewById(R.id.pageBackLL);
        LinearLayout pageUpdate = (LinearLayout) findViewById(R.id.pageUpdateLL);

        // Utills.overrideAllFonts walks each of these four views and applies G.AppFont. The list
        // rows are not covered here, because the adapter inflates them separately.
        Utills.overrideAllFonts(this, findViewById(R.id.upper_LL), G.AppFont);
        Utills.overrideAllFonts(this, pageGuide, G.AppFont);
        Utills.overrideAllFonts(this, pageBack, G.AppFont);
        Utills.overrideAllFonts(this, pageUpdate, G.AppFont);

        ListView lvItems = (ListView) findViewById(R.id.lvItems);
        // The second argument is the row's position constant. Since the nine rows are added in
        // ascending constant order, list index and constant agree: the row at index 5, for
        // example, is the reciter row with QARI_POS 5.
        ArrayList<SettingItems> lstSettings = new ArrayList<SettingItems>();
        lstSettings.add(new SettingItems(getString(R.string.انتخاب_زبان), ZABAN_POS));
        lstSettings.add(new SettingItems(getString(R.string.تنظیمات_فونت), FONT_POS));
        lstSettings.add(new SettingItems(getString(R.string.تنظیمات_صفحه), SAFHE_POS));
        lstSettings.add(new SettingItems(getString(R.string.انتخاب_ترجمه), TARJOME_POS));
        lstSettings.add(new SettingItems(getString(R.string.انتخاب_تفسیر), TAFSIR_POS));
        lstSettings.add(new SettingItems(getString(R.string.انتخاب_قاری), QARI_POS));
        lstSettings.add(new SettingItems(getString(R.string.درباره_ما), ABOUT_US_POS));
        lstSettings.add(new SettingItems(getString(R.string.ارسال_نرم_افزار), ERSAL_POS));
        lstSettings.add(new SettingItems(getString(R.string.گزارش_خطا), ERROR_POS));

        // SettingAdapter keeps both this list and this activity, and uses the activity to inflate
        // rows and to start the screen each row opens.
        lvItems.setAdapter(new SettingAdapter(this, lstSettings));

        pageGuide.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent i = new Intent(SettingActivity.this, GuideActivity.class);
                startActivity(i);
            }
        });

        pageBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Closing this activity returns to whichever screen launched settings.
                finish();
            }
        });

        pageUpdate.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The market scheme asks the system for the store listing of this app's own
                // package name, read at runtime rather than written as a literal.
                intent.setData(Uri.parse("market://details?id=" + getApplicationContext().getPackageName()));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase)
    {
        // Calligraphy's wrapper is installed as the base context here, before any view is
        // inflated, so that inflated text views pick up its font handling.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
