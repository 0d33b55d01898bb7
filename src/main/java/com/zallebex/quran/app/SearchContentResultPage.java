/*
 * Runs a full-text search over the Quran for a query passed in the starting intent and lists the
 * matches, letting the user repeat the search, stop it, or open a match. search() normalizes the
 * query, locks the page behind an animated progress view, starts a QuranSearchTask on this
 * activity and installs a fresh static result adapter. The task reaches back through the
 * PageCallback methods: progress and found results are posted to the UI thread, and
 * isStopRequested exposes a volatile flag set by the back button or requestStop. onSearchFinished
 * undoes the locking, and clicks on results are ignored while the task status is RUNNING.
 */
package com.zallebex.quran.app;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zallebex.quran.R;
import com.zallebex.quran.common.PageCallback;
import com.zallebex.quran.common.PageDataSource;
import com.zallebex.quran.utils.KeyboardUtils;
import com.zallebex.quran.utils.TextNormalizer;
import com.zallebex.quran.utils.adapter.SearchResultAdapter;
import com.zallebex.quran.utils.adapter.SearchResultItem;

public class SearchContentResultPage extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,
        PageCallback {
    /**
     * Static, so the adapter built by the latest search can be reached without this activity
     * instance; each search replaces it.
     */
    public static SearchResultAdapter resultAdapter;
    PageDataSource dataSource;
    /**
     * Volatile so a read through isStopRequested from any thread sees the latest write.
     */
    volatile boolean stopRequested;
    /**
     * Holds the normalized query of the latest search; onCreate first stores the raw extra, which
     * search() overwrites at once.
     */
    String filterStr;
    /**
     * Its status decides whether search clicks, back presses and result clicks are acted on.
     */
    QuranSearchTask searchTask;

    private void search(String query) {
        // Disabling the box and turning the back icon into a stop icon mark the page as busy until
        // onSearchFinished reverses both.
        findViewById(R.id.search_textbox).setEnabled(false);
        ((ImageView) findViewById(R.id.back_btn)).setImageResource(R.drawable.btn_stop);
        // Only the normalized form is stored and handed to the task and adapter, and it is what
        // onItemClick forwards. The search box keeps the raw text.
        query = TextNormalizer.normalize(query);
        // Cleared before the task starts so a stop request left set earlier does not carry into
        // the new run.
        stopRequested = false;
        ((TextView) findViewById(R.id.search_progress_label)).setText("در حال جستجو:");
        // lock_index covers the page while searching and is hidden again by onSearchFinished.
        findViewById(R.id.lock_index).setVisibility(View.VISIBLE);
        View waitProgressView = findViewById(R.id.wait_progress);
        waitProgressView.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.push_search_top_in);
        anim.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.overshoot_interpolator));
        waitProgressView.startAnimation(anim);
        this.filterStr = query;
        searchTask = new QuranSearchTask(this);
        // The task is handed this activity and one empty string argument; filterStr already holds
        // the normalized query when it starts.
        searchTask.execute("");
        // A new adapter built for the normalized query replaces any earlier results in the list.
        resultAdapter = new SearchResultAdapter(this, query, false, false);
        ListView results = (ListView) findViewById(R.id.content_listview);
        results.setAdapter(resultAdapter);
        results.setOnItemClickListener(this);
    }

    // Restores the page once the search task has ended.
    void onSearchFinished() {
        ((ImageView) findViewById(R.id.back_btn)).setImageResource(R.drawable.btn_back);
        findViewById(R.id.lock_index).setVisibility(View.GONE);
        View waitProgressView = findViewById(R.id.wait_progress);
        waitProgressView.setVisibility(View.GONE);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.push_search_top_out);
        anim.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.decelerate_interpolator));
        waitProgressView.startAnimation(anim);
        // Leaves the flag clear, the same state search() starts from.
        stopRequested = false;
        findViewById(R.id.search_textbox).setEnabled(true);
    }

    /**
     * Same effect as the back button's first press during a search, but without the status check.
     */
    void requestStop() {
        stopRequested = true;
    }

    @Override
    public final void onProgress(final int progress) {
        // runOnUiThread runs the updater at once when called on the UI thread and otherwise queues
        // it there, so views are only touched from the UI thread.
        runOnUiThread(new ProgressUpdater(this, progress));
    }

    @Override
    public final void onResultFound(final int index, final String match, final int wordsLength) {
        // Each found match, with its index and word length, is handed to a ResultAddedUpdater on
        // the UI thread in the same way.
        runOnUiThread(new ResultAddedUpdater(this, index, match, wordsLength));
    }

    @Override
    public final boolean isStopRequested() {
        return stopRequested;
    }

    @Override
    public void onClick(View v) {
        KeyboardUtils.hideKeyboard(this);
        switch (v.getId()) {
            case R.id.search_btn_id :
                // A click while the task is RUNNING does nothing, so this button never starts a
                // second search over a running one.
                if (searchTask.getStatus() != AsyncTask.Status.RUNNING) {
                    KeyboardUtils.hideKeyboard(this, R.id.search_textbox);
                    EditText searchBox = (EditText) findViewById(R.id.search_textbox);
                    // The raw box text is checked here; search() normalizes it only after these
                    // length checks pass.
                    String filterStr = searchBox.getText().toString();
                    // Empty input shows one toast and a single character another; two or more
                    // characters start a search, so "a" stops at the second branch.
                    if (filterStr.length() == 0) {
                        Toast.makeText(this,
                                "\u0639\u0628\u0627\u0631\u062a \u0645\u0648\u0631\u062f \u062c\u0633\u062a\u062c\u0648 \u0631\u0627 \u0648\u0627\u0631\u062f \u0646\u0645\u0627\u064a\u064a\u062f.",
                                Toast.LENGTH_LONG).show();
                    }
                    else if (filterStr.length() < 2) {
                        Toast.makeText(this,
                                "\u062e\u0637\u0627! \u0639\u0628\u0627\u0631\u062a \u0645\u0648\u0631\u062f \u062c\u0633\u062a\u062c\u0648 \u0628\u0633\u064a\u0627\u0631 \u06a9\u0648\u062a\u0627\u0647 \u0627\u0633\u062a.",
                                Toast.LENGTH_LONG).show();
                    }
                    else {
                        search(filterStr);
                    }
                }
                break;
            case R.id.back_btn :
                // While the task runs, the first back press only asks it to stop. A second press
                // while the flag is still set, or a press once the search has ended, closes the page.
                if (!stopRequested && searchTask.getStatus() == AsyncTask.Status.RUNNING) {
                    stopRequested = true;
                }
                else {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_result_page);
        findViewById(R.id.search_btn_id).setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        // Expects the starting intent to carry extras with a filterStr string; getExtras() returns
        // null when there are none, which would throw here.
        String filterStr = getIntent().getExtras().getString("filterStr");
        ((EditText) findViewById(R.id.search_textbox)).setText(filterStr);
        this.filterStr = filterStr;
        // The search starts as soon as the page is created, which also creates searchTask before
        // any click handler can read it.
        search(filterStr);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Results cannot be opened while the task is RUNNING; once it has ended, a tap opens
        // ContentPage at the chosen surah and verse.
        if (searchTask.getStatus() != AsyncTask.Status.RUNNING) {
            KeyboardUtils.hideKeyboard(this);
            Intent i = new Intent(this, ContentPage.class);
            // The position is looked up in the static adapter, which holds the items of the latest
            // search.
            final SearchResultItem item = (SearchResultItem) resultAdapter.getItem(position);
            int surahIndex = item.surahIndex;
            int verse = item.verse;
            i.putExtra("surahIndex", surahIndex);
            i.putExtra("verse", verse);
            // The list position is passed as the result index. The search string sent is the
            // normalized query of these results, not the box text, which may have been edited since.
            i.putExtra("resultIndex", position);
            i.putExtra("searchStr", filterStr);
            startActivity(i);
        }
    }
}
