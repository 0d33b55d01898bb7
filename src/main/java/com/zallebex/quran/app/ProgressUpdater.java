/*
 * Writes one fixed percent onto the result page's progress label and bar, so each progress step
 * needs a new instance.
 */
package com.zallebex.quran.app;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.zallebex.quran.R;

/** Shows the search's progress, in percent, on the result page. */
class ProgressUpdater implements Runnable {
    private final SearchContentResultPage page;
    private final int progress;

    ProgressUpdater(SearchContentResultPage page, int progress) {
        this.page = page;
        this.progress = progress;
    }

    /**
     * Touches views, so it must run on the UI thread; the bar reads right only if its maximum is
     * 100.
     */
    @Override
    public void run() {
        ((TextView) page.findViewById(R.id.search_progress_label)).setText("در حال جستجو: " + progress + "%");
        ((ProgressBar) page.findViewById(R.id.progress_back_id)).setProgress(progress);
    }
}
