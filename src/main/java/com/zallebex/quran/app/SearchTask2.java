package com.zallebex.quran.app;

import android.os.AsyncTask;

class SearchTask2 extends AsyncTask<String, Void, Void> {
    private final SearchContentResultPage page;

    SearchTask2(SearchContentResultPage page) {
        this.page = page;
    }

    @Override
    protected Void doInBackground(String... params) {
        return null;
    }
}
