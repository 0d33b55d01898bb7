/*
 * Lists index entries matching a filter string from the starting intent and opens ContentPage for
 * the tapped entry. It reuses the search result layout but hides its progress area, since no
 * background search runs here. The search button re-filters the same adapter with the box text,
 * and the back button closes the page.
 */
package com.zallebex.quran.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.zallebex.quran.R;
import com.zallebex.quran.utils.KeyboardUtils;
import com.zallebex.quran.utils.adapter.IndexResultAdapter;

public class SearchIndexResultPage extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private IndexResultAdapter indexAdapter;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_btn_id :
                KeyboardUtils.hideKeyboard(this, R.id.search_textbox);
                EditText searchBox = (EditText) findViewById(R.id.search_textbox);
                String filterStr = searchBox.getText().toString();
                // Filters the existing adapter in place, then invalidates it so the list rebuilds
                // its rows from the new data.
                indexAdapter.filter(filterStr);
                indexAdapter.notifyDataSetInvalidated();
                break;
            case R.id.back_btn :
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_result_page);
        findViewById(R.id.search_btn_id).setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.progress_back_id).setVisibility(View.GONE);
        String filterStr = getIntent().getExtras().getString("filterStr");
        ((EditText) findViewById(R.id.search_textbox)).setText(filterStr);
        // The adapter is built with the intent's filter text, so the list arrives already
        // filtered.
        indexAdapter = new IndexResultAdapter(this, filterStr);
        ListView results = (ListView) findViewById(R.id.content_listview);
        results.setAdapter(indexAdapter);
        results.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Intent i = new Intent(this, ContentPage.class);
        // The adapter's item id is used as the surah index, cast from long to int; only the surah
        // is sent, with no verse extra.
        int surahIndex = (int) indexAdapter.getItemId(position);
        i.putExtra("surahIndex", surahIndex);
        startActivity(i);
    }
}
