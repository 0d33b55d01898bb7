package com.zallebex.quran.app;

import android.app.Activity;
import android.database.Cursor;
import android.os.AsyncTask;

import com.zallebex.quran.G;
import com.zallebex.quran.R;
import com.zallebex.quran.libs.QuranDatabase;
import com.zallebex.quran.model.QuranAye;
import com.zallebex.quran.utils.QuranData;

import java.util.ArrayList;

/**
 * Reads the reading page's surah from the Quran database: one row per verse with its translation,
 * and a leading basmala row in every surah but 1 and 9. Then UiRefreshRunnable shows the rows.
 */
class SurahLoadTask extends AsyncTask<String, Void, Void> {
    private final ContentPage page;

    SurahLoadTask(ContentPage page) {
        this.page = page;
    }

    /**
     * The translation that the reading page shows and SearchPage searches: the main app's, the
     * English one for the English edition.
     */
    static String translationName(Activity activity) {
        return IndexPage.edition == 2 ? "tr_12" : activity.getResources().getStringArray(R.array.MTarjomeNames)[G.MTarjomeID];
    }

    @Override
    protected Void doInBackground(String... params) {
        QuranData.load(page);
        int surah = page.surahIndex + 1;
        ArrayList<String> ids = QuranAye.getSurayeByRange(page, QuranAye.SureAye2suraye(surah, 0),
                QuranAye.SureAye2suraye(surah, 999));
        // The list has the aye 0 row only where a basmala heads the surah.
        if (page.surahIndex == 0 || page.surahIndex == 8)
            ids.remove(0);
        String[] verses = new String[ids.size()];
        for (int i = 0; i < verses.length; i++)
            verses[i] = QuranAye.getText(page, ids.get(i));
        // The database keeps the basmala as the first line of verse 1: it becomes the aye 0 row's text.
        if (page.surahIndex != 0 && page.surahIndex != 8) {
            int end = verses[1].indexOf('\n');
            verses[0] = verses[1].substring(0, end + 1).trim();
            verses[1] = verses[1].substring(end + 1);
        }

        // Aye 0's translation is the surah title.
        QuranDatabase db = new QuranDatabase(page, translationName(page));
        Cursor cursor = db.getReadableDatabase().rawQuery("select a_id, tr_text from " + db.getDatabaseName()
                + " where a_id >= ? and a_id <= ?", new String[]{ids.get(0), ids.get(ids.size() - 1)});
        String[] translations = new String[ids.size()];
        while (cursor.moveToNext()) {
            int row = ids.indexOf(cursor.getString(0));
            if (row >= 0)
                translations[row] = cursor.getString(1);
        }
        cursor.close();
        db.closeDataBase();

        page.verseTexts = verses;
        page.transTexts = translations;
        ContentPage.runUiRefresh(page);
        return null;
    }
}
