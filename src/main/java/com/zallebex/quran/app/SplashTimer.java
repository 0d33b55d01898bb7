package com.zallebex.quran.app;

import android.content.Intent;
import android.os.CountDownTimer;

/** Waits out the splash, then opens the membership page on the first run and the index after it. */
class SplashTimer extends CountDownTimer {
    private final SplashScreen activity;

    SplashTimer(SplashScreen activity) {
        super(2000, 2000);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        activity.startActivity(new Intent(activity, activity.isViewed() ? IndexPage.class : MemberPage.class));
        activity.finish();
    }
}
