package com.zallebex.quran.app;

class PlaybackRunnable implements Runnable {
    private final ContentPage page;
    private final int firstVisiblePosition;

    PlaybackRunnable(ContentPage page, int firstVisiblePosition) {
        this.page = page;
        this.firstVisiblePosition = firstVisiblePosition;
    }

    @Override
    public void run() {
    }
}
