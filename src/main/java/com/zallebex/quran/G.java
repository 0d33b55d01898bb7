/*
 * Keeps the app's shared state in static fields of this Application subclass: page and database
 * constants, user settings, fonts, paths, and the loaded reciter and translation lists. onCreate
 * runs first and sets context, AppFont, the Calligraphy default font, Flurry, the preferences
 * object and Pushe. loadPrefrences is called by activities such as NavigationActivity and reads
 * preferences and context, so it depends on onCreate having run. It fills the paths through
 * loadSDCARD, applies the saved language, loads the current reciter, translation, fonts and modes,
 * then creates the reciter's folder. loadLocale and changeLang apply the saved language again
 * whenever the configuration changes.
 */
package com.zallebex.quran;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.Log;

import co.ronash.pushe.Pushe;

import com.flurry.android.FlurryAgent;
import com.zallebex.quran.libs.QuranDatabase;
import com.zallebex.quran.libs.Utills;
import com.zallebex.quran.model.Player;
import com.zallebex.quran.model.Reciter;
import com.zallebex.quran.model.SDCards;

import java.util.ArrayList;
import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class G extends Application {
    public static final int DB_VER = 4;
    public static final int DB_VER_TAFSIR = 1;
    public static final int DB_VER_TARJOME = 1,SEEKBAR_OFFSET = 8,DB_VER_DATA_USER = 2;
    public static final String DB_MAIN_NAME = "QuranMobin";
    public static final String DB_DATA_NAME = "QuranMobinData";
    public static final String DATA_PATH = "Data/";
    public static final int ACTIVE_TAB_TAFSIR = 0, ACTIVE_TAB_TARJOME = 1, ACTIVE_TAB_QURAN = 2,UPDATE_PLAYERTIME = 100;
    public static final int RC_MENSHAVI = 0,RC_ANVAR = 1,RC_ABDOSAMAD = 2,RC_PARHIZGAR = 3;
    public static final String Mobin_PATH = "/Mobin/";
    public static final int FIRST_PAGE  = 1, LAST_PAGE = 604, TOTAL_AYE = 6236;
    public static int FavoritesBackground = Color.parseColor("#f6f2af");
    /**
     * These are the defaults until loadPrefrences reads stored values. QuranFontSize and
     * TarjomeFontSize also serve as the fallback for their own preference reads, so a first load
     * gives 20 and 16.
     */
    public static int Repeat = 1, PlayModeID = 2, QuranFontID = 0, TarjomeFontID = 3, QuranFontSize = 20, TarjomeFontSize = 16 , PAGE_MODE;
    public static String Language = "FA", LastReadSuraye , DEFAULT_PATH , WRITABLE_PATH ;
    public static ArrayList<Reciter> reciterList = null, tarjomeList = null;
    public static String DownloadPath = "http://www.app-data.example/data/";
    public static final String  BESM_FILENAME = "001001";
    public static ArrayList<String> reciterTitles = null, tarjomeTitles = null;
    /**
     * SHABKHAN and ROOZKHAN are values for PAGE_MODE, which defaults to ROOZKHAN when nothing is
     * stored.
     */
    public static int MTarjomeID = 0, MTafsirID = 0 , RECITER =3 , SHABKHAN =101 , ROOZKHAN = 102;
    public static Player player;
    public static Typeface AppFont , QuranFont , TarjomeFont, Karim;
    public static SharedPreferences preferences;
    public static Context context;
    public static SDCards loaclSDCards;
    public static Reciter CurrentReciter, CurrentGTranslate;
    public static void loadPrefrences(final Activity activity) {
        // When loadSDCARD reports failure, the error dialog goes through runOnUiThread so it can
        // be shown from any caller thread, and nothing else is loaded.
        if (!loadSDCARD(activity)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Utills.ShowDialog(activity, activity.getString(R.string.خطای_کارت_حافظه),
                            false);
                }
            });
            return;
        }

        QuranDatabase quranDatabase = new QuranDatabase(activity, DB_MAIN_NAME);
        QuranDatabase quranDatabasedata = new QuranDatabase(activity, DB_DATA_NAME);
        QuranDatabase quranDatabaseTafsir1 = new QuranDatabase(activity, "tf_borhanar");
        QuranDatabase quranDatabaseTafsir2 = new QuranDatabase(activity, "tf_borhanfa3");
        QuranDatabase quranDatabaseTarjome1 = new QuranDatabase(activity, "tr_12");
        QuranDatabase quranDatabaseTarjome2 = new QuranDatabase(activity, "tr_16");
        QuranDatabase quranDatabaseTarjome3 = new QuranDatabase(activity, "tr_29");

        // The lists live in static fields, so they are read once per process and reused by later
        // calls. Argument 1 fills the reciter lists and 2 fills the translation lists.
        if(reciterList == null)
            reciterList = Reciter.getRecitersList(activity, 1);
        if(reciterTitles == null)
            reciterTitles = Reciter.getRecitersNames(activity, 1);
        if(tarjomeList == null)
            tarjomeList = Reciter.getRecitersList(activity, 2);
        if(tarjomeTitles == null)
            tarjomeTitles = Reciter.getRecitersNames(activity, 2);

        // The locale comes from the "Language" string preference, which loadLocale reads too.
        Language = preferences.getString("Language", "FA"); 


        // Locale lowercases the language code, so "FA" becomes "fa". The locale becomes the JVM
        // default and is pushed into the activity's resources so strings resolve in that language.
        Locale locale = new Locale(Language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        activity.getResources().updateConfiguration(config,
                activity.getResources().getDisplayMetrics());

        // Falls back to BESM_FILENAME when no last position is stored.
        LastReadSuraye = preferences.getString("LastReadSuraye", BESM_FILENAME);

        int savedReciterId = preferences.getInt("ReciterID", 27) ;
        int savedGTranslateId = preferences.getInt("GoTarjomeID", 203) ;
        // A reciter is reloaded only when none is held or the stored ID differs from the held one.
        // 27 and 203 are the defaults when no ID is stored.
        if(CurrentReciter == null || CurrentReciter.id != savedReciterId)
            CurrentReciter = Reciter.Load(activity,savedReciterId);
        if(CurrentGTranslate == null || CurrentGTranslate.id != savedGTranslateId)
            CurrentGTranslate = Reciter.Load(activity,savedGTranslateId);

        // Each font ID indexes the FontNames array, so a stored ID must lie within its bounds or
        // the lookup throws. The typefaces come from assets through G.context, which onCreate
        // sets.
        QuranFontID = preferences.getInt("QuranFontID", 0);
        QuranFontSize =  preferences.getInt("QuranFontSize", QuranFontSize);
        QuranFont = Typeface.createFromAsset(context.getAssets(), "fonts/" + activity.getResources().getStringArray(R.array.FontNames)[QuranFontID]);
        TarjomeFontID = preferences.getInt("TarjomeFontID", TarjomeFontID);
        TarjomeFontSize = preferences.getInt("TarjomeFontSize", TarjomeFontSize);
        TarjomeFont = Typeface.createFromAsset(context.getAssets(), "fonts/" + activity.getResources().getStringArray(R.array.FontNames)[TarjomeFontID]);
        Karim = Typeface.createFromAsset(context.getAssets(), "fonts/W_karim.ttf");
        MTarjomeID = preferences.getInt("MTarjomeID", 0);
        MTafsirID = preferences.getInt("MTafsirID", 0);
        RECITER = preferences.getInt("RECITER", 3);
        PAGE_MODE = preferences.getInt("PAGE_MODE", ROOZKHAN);

        // Needs CurrentReciter loaded above and DEFAULT_PATH set by loadSDCARD.
        Utills.makeFolder(G.DEFAULT_PATH +G. Mobin_PATH + G.CurrentReciter.folder);

    }

    /**
     * Builds both paths from the app's private data directory. For a dataDir of /data/data/pkg,
     * DEFAULT_PATH becomes "/data/data/pkg/" and WRITABLE_PATH becomes
     * "/data/data/pkg/Mobin/Data/".
     */
    private static boolean loadSDCARD(Activity activity) {
        loaclSDCards = new SDCards();

        PackageManager packageManager = activity.getPackageManager();
        String packageName = activity.getPackageName();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);

            DEFAULT_PATH = packageInfo.applicationInfo.dataDir + "/";
            WRITABLE_PATH = packageInfo.applicationInfo.dataDir + "/Mobin/"+ DATA_PATH ;

        } catch (PackageManager.NameNotFoundException e) {
            // On lookup failure only a warning is logged, and both paths keep whatever value they
            // had before.
            Log.w("yourtag", "Error Package name not found ", e);
        }

        return true;
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        loadLocale();
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // context is set before anything else because the fonts, Calligraphy and later static
        // helpers read it. preferences is created further down, and loadPrefrences and loadLocale
        // use it.
        context = getApplicationContext();
        // The same asset path from default_font feeds both AppFont and Calligraphy's default, so
        // code-set and inflated text share one typeface.
        AppFont = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.default_font));

        // set default font
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(context.getString(R.string.default_font))
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

        // -- Flurry Init --
        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .build(this, "YOUR_FLURRY_API_KEY");

        // -- Preference Init --
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        // -- Pushe Init --
        Pushe.initialize(this, true);
    }

    public static void changeLang(String lang) {
        // An empty code is ignored and the current locale stays. Unlike loadPrefrences, this
        // updates the application context's resources.
        if (lang.equalsIgnoreCase(""))
            return;
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    public static void loadLocale() {
        // LanguageID maps 0 to FA, 1 to EN and 2 to AR. Any other ID leaves Language as it was
        // before the string preference read below.
        int langID = preferences.getInt("LanguageID", 0);

        switch (langID) {
            case 0:
                Language = "FA";
                break;
            case 1:
                Language = "EN";
                break;
            case 2:
                Language = "AR";
                break;
        }

        Language = preferences.getString("Language", "FA");

        changeLang(Language);
    }

}
