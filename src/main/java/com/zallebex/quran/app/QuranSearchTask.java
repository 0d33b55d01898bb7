package com.zallebex.quran.app;

import android.os.AsyncTask;

import com.zallebex.quran.model.QuranAye;

/**
 * Searches the whole Quran for the result page's query, one surah at a time: each verse found is
 * reported with its id "SSSAAA" as a number, the progress after each surah, and a stop the page
 * asks for is obeyed before the next surah.
 */
class QuranSearchTask extends AsyncTask<String, Void, Void> {
    private final SearchContentResultPage page;

    QuranSearchTask(SearchContentResultPage page) {
        this.page = page;
    }

    @Override
    protected Void doInBackground(String... params) {
        String query = page.filterStr;
        int words = query.split(" ").length;
        for (int surah = 1; surah <= 114 && !page.isStopRequested(); surah++) {
            for (String[] verse : QuranAye.search(page, query, 2, surah, false))
                page.onResultFound(Integer.parseInt(verse[0]), verse[1], words);
            page.onProgress(surah * 100 / 114);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        page.onSearchFinished();
    }
}
