package com.zallebex.quran.app;

import android.os.AsyncTask;

import com.zallebex.quran.utils.TextNormalizer;

/**
 * Searches the verses of the reading page's surah for the page's search text, in its search form.
 * Each hit goes to the page through onVerseLoaded with its verse from 0; a cancel stops the search.
 */
class SearchTask extends AsyncTask<String, Void, Void> {
    private final ContentPage page;

    SearchTask(ContentPage page) {
        this.page = page;
    }

    @Override
    protected Void doInBackground(String... params) {
        // The basmala row that heads most surahs is no verse.
        int firstVerseRow = page.surahIndex == 0 || page.surahIndex == 8 ? 0 : 1;
        for (int row = firstVerseRow; row < page.verseTexts.length; row++) {
            if (isCancelled() || page.isSearchCancelled())
                break;
            if (TextNormalizer.normalize(page.verseTexts[row]).contains(page.searchStr))
                page.onVerseLoaded(page.surahIndex, page.verseTexts[row], row - firstVerseRow);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        ContentPage.finishSearch(page);
    }

    @Override
    protected void onCancelled() {
        ContentPage.finishSearch(page);
    }
}
