package com.zallebex.quran.app;

import android.view.View;

class TabClickListener implements View.OnClickListener {
    private final SearchPage page;

    TabClickListener(SearchPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
    }
}
