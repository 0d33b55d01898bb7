package com.zallebex.quran.app;

import android.os.AsyncTask;

class SearchAsyncTask extends AsyncTask<Integer, Void, Void> {
    private final SearchPage page;

    SearchAsyncTask(SearchPage page, byte unused) {
        this.page = page;
    }

    @Override
    protected Void doInBackground(Integer... params) {
        return null;
    }
}
