package com.zallebex.quran.app;

import android.view.View;

/** SearchPage's tabs: the tapped one is shown selected and sets the search type (1 content, 2 translation, 3 tafsir). */
class TabClickListener implements View.OnClickListener {
    private final SearchPage page;

    TabClickListener(SearchPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.searchInContentButton.setSelected(v == page.searchInContentButton);
        page.searchInTranslateButton.setSelected(v == page.searchInTranslateButton);
        page.searchInTafsirButton.setSelected(v == page.searchInTafsirButton);
        page.searchType = v == page.searchInContentButton ? 1 : v == page.searchInTranslateButton ? 2 : 3;
    }
}
