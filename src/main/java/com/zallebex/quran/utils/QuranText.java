package com.zallebex.quran.utils;

import android.app.Activity;
import android.database.Cursor;

import com.zallebex.quran.G;
import com.zallebex.quran.app.settings.AppSettings;
import com.zallebex.quran.libs.QuranDatabase;
import com.zallebex.quran.model.QuranAye;

/**
 * The tafsir of a verse from the tafsir database chosen on the settings page. An entry may cover
 * several verses: fromVerse and toVerse give the verses of the last text.
 */
public class QuranText {
    /** The databases of the settings page's four tafsirs, in its order. */
    public static final String[] TAFSIRS = {"tf_borhanfa3", "tf_borhanar", "tf_almizan", "tf_majmaolbayan"};
    private static QuranText instance;
    public static int fromVerse, toVerse;
    /** The last text, given again for a verse of its range in the same tafsir until it is cleared. */
    public static StringBuffer cachedVerse;
    private static int cachedSurah = -1, cachedTafsir = -1;

    public static synchronized QuranText getInstance() {
        if (instance == null)
            instance = new QuranText();
        return instance;
    }

    /**
     * Unpacks from the assets the tafsir databases that are not unpacked yet, so that the first
     * tafsir shown need not wait for it; getVerse waits while a database is being unpacked.
     */
    public synchronized void prepare(Activity activity) {
        // QuranDatabase sets the main version's tafsir back to its first when it unpacks a tafsir.
        int chosen = G.MTafsirID;
        for (String name : TAFSIRS)
            new QuranDatabase(activity, name).close();
        G.MTafsirID = chosen;
        G.preferences.edit().putInt("MTafsirID", chosen).apply();
    }

    /** The tafsir entries that cover the verse (surah index from 0, verse from 1). */
    public synchronized StringBuffer getVerse(int surahIndex, int verse) {
        int tafsir = AppSettings.getInstance(QuranData.host).getTafsir();
        if (cachedVerse != null && cachedSurah == surahIndex && cachedTafsir == tafsir && verse >= fromVerse && verse <= toVerse)
            return cachedVerse;
        String id = QuranAye.SureAye2suraye(surahIndex + 1, verse);
        QuranDatabase db = new QuranDatabase(QuranData.host, TAFSIRS[tafsir]);
        Cursor c = db.getReadableDatabase().rawQuery("select t_start, ifnull(nullif(t_end, ''), t_start), t_text from "
                + db.getDatabaseName() + " where t_start <= ? and ifnull(nullif(t_end, ''), t_start) >= ? order by t_id",
                new String[]{id, id});
        StringBuffer text = new StringBuffer();
        fromVerse = toVerse = verse;
        while (c.moveToNext()) {
            fromVerse = Math.min(fromVerse, QuranAye.suraye2Aye(c.getString(0)));
            toVerse = Math.max(toVerse, QuranAye.suraye2Aye(c.getString(1)));
            text.append(text.length() > 0 ? "\n" : "").append(c.getString(2));
        }
        c.close();
        db.closeDataBase();
        cachedSurah = surahIndex;
        cachedTafsir = tafsir;
        return cachedVerse = text;
    }
}
