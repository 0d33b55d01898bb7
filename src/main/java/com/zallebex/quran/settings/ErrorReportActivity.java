/*
 * Builds a form in code (a title, a multi-line field and a send button). On send it checks the
 * text, adds the package name, version, Android release and device model, opens a share chooser
 * and closes itself.
 */
package com.zallebex.quran.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallebex.quran.G;
import com.zallebex.quran.R;
import com.zallebex.quran.libs.Utills;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The user writes what went wrong; the report, with the app version and the device, is sent
 * through whichever app the user picks (ACTION_SEND).
 */
public class ErrorReportActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 16 dp turned into pixels for the current screen, used as padding on all four sides.
        int padding = (int) Utills.convertDpToPixel(16, this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(this);
        title.setTextSize(20);
        title.setText(R.string.گزارش_خطا);
        layout.addView(title);
        final EditText report = new EditText(this);
        report.setHint(R.string.راهنمای_گزارش_خطا);
        report.setMinLines(6);
        // Puts the hint and the typed text at the top start of the six-line box instead of its
        // vertical center.
        report.setGravity(Gravity.TOP | Gravity.START);
        layout.addView(report);
        Button send = new Button(this);
        send.setText(R.string.ارسال_گزارش);
        layout.addView(send);
        setContentView(layout);
        // Runs after every view is added, so the font reaches the title, the field and the button
        // alike.
        Utills.overrideAllFonts(this, layout, G.AppFont);

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so a report of only spaces or line breaks counts as empty and shows a
                // toast instead of sending.
                String text = report.getText().toString().trim();
                if (text.length() == 0) {
                    Utills.showToast(ErrorReportActivity.this, R.string.گزارش_خالی);
                    return;
                }
                String version = "";
                try {
                    version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.گزارش_خطا) + " - " + getString(R.string.قرآن_مبین));
                // The body is the report, a blank line, then the package name, version, Android
                // release and device model on one line.
                intent.putExtra(Intent.EXTRA_TEXT, text + "\n\n" + getPackageName() + " " + version
                        + ", Android " + Build.VERSION.RELEASE + ", " + Build.MODEL);
                startActivity(Intent.createChooser(intent, getString(R.string.ارسال_گزارش)));
                // Closing here means that returning from the chooser does not land back on the
                // form.
                finish();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
