/*
 * Hands one string resource to GuideActivity.showText, which makes it the activity's whole
 * scrolling content.
 */
package com.zallebex.quran.settings;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.zallebex.quran.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Tells what the name Mobin means, as one scrolling text.
 */
public class AboutMobinActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GuideActivity.showText(this, getString(R.string.متن_درباره_مبین));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped before the activity uses it, so Calligraphy's font handling
        // covers this screen.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
