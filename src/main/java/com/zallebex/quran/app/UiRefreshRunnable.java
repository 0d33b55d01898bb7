package com.zallebex.quran.app;

class UiRefreshRunnable implements Runnable {
    private final ContentPage page;

    UiRefreshRunnable(ContentPage page) {
        this.page = page;
    }

    @Override
    public void run() {
    }
}
