package com.zallebex.quran.app;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/** SearchPage's search box: the keyboard's search action searches as the search button does. */
class EditorActionListener implements TextView.OnEditorActionListener {
    private final SearchPage page;

    EditorActionListener(SearchPage page) {
        this.page = page;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId != EditorInfo.IME_ACTION_SEARCH)
            return false;
        page.performSearch();
        return true;
    }
}
