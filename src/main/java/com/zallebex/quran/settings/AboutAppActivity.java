/*
 * Builds one text from a title string, a version line and a description, with the version line
 * passed through Utills.ReplaceAdadLocal, and shows it through GuideActivity.showText as the
 * activity's scrolling content.
 */
package com.zallebex.quran.settings;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.zallebex.quran.R;
import com.zallebex.quran.libs.Utills;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Shows the app's name, its version (versionName of the manifest) and what it does.
 */
public class AboutAppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Left empty when the package lookup fails, so the screen still opens with a blank version
        // in its line.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        GuideActivity.showText(this, getString(R.string.قرآن_مبین) + "\n"
                + Utills.ReplaceAdadLocal(getString(R.string.متن_نسخه, version)) + "\n\n"
                + getString(R.string.متن_درباره_برنامه));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
