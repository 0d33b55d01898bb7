package com.zallebex.quran.app;

class ProgressUpdater implements Runnable {
    private final SearchContentResultPage page;
    private final int progress;

    ProgressUpdater(SearchContentResultPage page, int progress) {
        this.page = page;
        this.progress = progress;
    }

    @Override
    public void run() {
    }
}
