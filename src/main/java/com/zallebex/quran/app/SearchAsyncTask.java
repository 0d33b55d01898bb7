package com.zallebex.quran.app;

import android.database.Cursor;
import android.os.AsyncTask;

import com.zallebex.quran.app.settings.AppSettings;
import com.zallebex.quran.libs.QuranDatabase;
import com.zallebex.quran.model.QuranAye;
import com.zallebex.quran.utils.QuranData;
import com.zallebex.quran.utils.QuranText;

import java.util.ArrayList;

/**
 * SearchPage's search for its lastQuery: in the Quran text (type 1), the translation that the
 * reading page shows (2) or the tafsir chosen on the settings page (3). It reports each hit and the
 * share of hits reported to the page, stops when the page asks, and at the end restores the page's
 * idle state.
 */
class SearchAsyncTask extends AsyncTask<Integer, Void, Void> {
    private final SearchPage page;

    SearchAsyncTask(SearchPage page) {
        this.page = page;
    }

    @Override
    protected Void doInBackground(Integer... params) {
        QuranData.load(page);
        String query = page.lastQuery;
        int type = params[0];
        // Each hit is {a_id "SSSAAA", text}.
        ArrayList<String[]> hits = type == 1 ? QuranAye.search(page, query, -1, 0, false)
                : type == 2 ? search(SurahLoadTask.translationName(page), "a_id", "tr_text", query)
                : search(QuranText.TAFSIRS[AppSettings.getInstance(page).getTafsir()], "t_start", "t_text", query);
        for (int i = 0; i < hits.size() && !page.isStopRequested(); i++) {
            String id = hits.get(i)[0], text = hits.get(i)[1];
            int surahIndex = QuranAye.suraye2Sure(id) - 1, verse = QuranAye.suraye2Aye(id);
            // ContentPage takes its verse from 0, TafsirPage from 1.
            if (type == 1 || type == 2)
                page.onResultFound(surahIndex, text, verse - 1);
            else
                page.onResultWithPositions(surahIndex, text, verse, positions(text, query));
            page.onSearchProgress((i + 1) * 100 / hits.size());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        SearchPage.finishSearch(page);
    }

    /** The {id, text} rows of the database whose text holds the query. */
    private ArrayList<String[]> search(String name, String idColumn, String textColumn, String query) {
        QuranDatabase db = new QuranDatabase(page, name);
        Cursor c = db.getReadableDatabase().rawQuery("select " + idColumn + ", " + textColumn + " from "
                + db.getDatabaseName() + " where " + textColumn + " like ?", new String[]{"%" + query + "%"});
        ArrayList<String[]> hits = new ArrayList<String[]>();
        while (c.moveToNext())
            hits.add(new String[]{c.getString(0), c.getString(1)});
        c.close();
        db.closeDataBase();
        return hits;
    }

    /** Where the query starts in the text, each time it stands there. */
    private static int[] positions(String text, String query) {
        ArrayList<Integer> found = new ArrayList<Integer>();
        for (int i = text.indexOf(query); i >= 0; i = text.indexOf(query, i + 1))
            found.add(i);
        int[] positions = new int[found.size()];
        for (int i = 0; i < positions.length; i++)
            positions[i] = found.get(i);
        return positions;
    }
}
