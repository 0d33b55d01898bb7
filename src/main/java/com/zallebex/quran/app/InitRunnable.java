package com.zallebex.quran.app;

class InitRunnable implements Runnable {
    private final IndexPage page;

    InitRunnable(IndexPage page) {
        this.page = page;
    }

    @Override
    public void run() {
    }
}
