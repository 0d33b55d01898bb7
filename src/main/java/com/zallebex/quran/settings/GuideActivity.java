package com.zallebex.quran.settings;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zallebex.quran.G;
import com.zallebex.quran.R;
import com.zallebex.quran.libs.Utills;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Shows how to use the app, as one scrolling text.
 */
public class GuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showText(this, getString(R.string.متن_راهنما));
    }

    /**
     * Shows the text as the activity's one scrolling view, in the app font. The about screens
     * use it too.
     */
    static void showText(Activity activity, CharSequence content) {
        int padding = (int) Utills.convertDpToPixel(16, activity);
        TextView text = new TextView(activity);
        text.setPadding(padding, padding, padding, padding);
        text.setTextSize(18);
        text.setText(content);
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(text);
        activity.setContentView(scroll);
        Utills.overrideAllFonts(activity, scroll, G.AppFont);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
