package com.zallebex.quran.app;

class PageRunnable implements Runnable {
    private final ContentPage page;
    private final int progress;

    PageRunnable(ContentPage page, int progress) {
        this.page = page;
        this.progress = progress;
    }

    @Override
    public void run() {
    }
}
