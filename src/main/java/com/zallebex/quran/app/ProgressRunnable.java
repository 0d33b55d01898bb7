package com.zallebex.quran.app;

import android.widget.TextView;

import com.zallebex.quran.R;

/** Shows a running search's progress in percent on SearchPage's progress label. */
class ProgressRunnable implements Runnable {
    private final SearchPage page;
    private final int progress;

    ProgressRunnable(SearchPage page, int progress) {
        this.page = page;
        this.progress = progress;
    }

    @Override
    public void run() {
        ((TextView) page.findViewById(R.id.search_progress_label)).setText(page.getString(R.string.searching) + " " + progress + "%");
    }
}
