package com.zallebex.quran.app;

class ProgressRunnable implements Runnable {
    private final SearchPage page;
    private final int progress;

    ProgressRunnable(SearchPage page, int progress) {
        this.page = page;
        this.progress = progress;
    }

    @Override
    public void run() {
    }
}
