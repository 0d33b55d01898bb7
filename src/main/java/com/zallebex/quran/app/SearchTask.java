package com.zallebex.quran.app;

import android.os.AsyncTask;

class SearchTask extends AsyncTask<String, Void, Void> {
    private final ContentPage page;

    SearchTask(ContentPage page) {
        this.page = page;
    }

    @Override
    protected Void doInBackground(String... params) {
        return null;
    }
}
