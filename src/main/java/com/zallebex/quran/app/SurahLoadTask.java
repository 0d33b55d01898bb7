package com.zallebex.quran.app;

import android.os.AsyncTask;

class SurahLoadTask extends AsyncTask<String, Void, Void> {
    private final ContentPage page;

    SurahLoadTask(ContentPage page) {
        this.page = page;
    }

    @Override
    protected Void doInBackground(String... params) {
        return null;
    }
}
