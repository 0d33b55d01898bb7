/*
 * Lets the user pick a Quran position by juz, page, or sura and aye over a transparent window, and
 * returns it to the caller as a "Suraye" extra. The boxes, the spinner and run_cnt are static
 * fields shared by the static helpers and the listeners set up in onCreate. Each change helper
 * parses its input and asks Navigation for the matching position. On success, setNavTextBox writes
 * juz, page, sura and aye back as hints and empties the boxes. The getXText methods read typed
 * text or else the hint, and the Go button turns the result into the returned extra before
 * finishing.
 */
package com.zallebex.quran;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zallebex.quran.libs.Utills;
import com.zallebex.quran.model.Navigation;
import com.zallebex.quran.model.QuranAye;
import com.zallebex.quran.model.Sure;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class NavigationActivity extends Activity {
    /**
     * Counts onItemSelected calls since the last reset to 0. onCreate and setNavTextBox reset it
     * before selections made in code.
     */
    public static int run_cnt;
    private Activity activity = this;
    public static Spinner spinNavSure;
    public static EditText edtNavAye, edtNavPage, edtNavJuz;
    /**
     * Sura and aye from the incoming "Suraye" extra. Because they are static, they keep the
     * previous launch's values when no extra is passed.
     */
    public static int mSure, mAye;
    RelativeLayout panNav;

    /**
     * Returns true only when Integer.parseInt accepts s. "12" and "-3" pass, while "", null and
     * "2147483648" (above int range) fail.
     */
    public static boolean isInteger(String s) {
        try {
            Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return false;
        } catch (NullPointerException e) {
            return false;
        }
        // only got here if we didn't return false
        return true;
    }

    /**
     * A null Navigation counts as failure and leaves the boxes as they are. The callers then show
     * the invalid-page toast.
     */
    private static boolean changePage(Activity activity,String strPageNum) {
        if (isInteger(strPageNum)) {
            Navigation navT = Navigation.setPage(activity,Integer.valueOf(strPageNum));
            if (navT != null) {
                setNavTextBox(navT);
                return true;
            }

        }

        return false;
    }

    private static boolean changeJuz(Activity activity,String strJuzNum) {
        if (isInteger(strJuzNum)) {
            Navigation navT = Navigation.setJuz(activity,Integer.valueOf(strJuzNum));
            if (navT != null) {
                setNavTextBox(navT);
                return true;
            }

        }

        return false;
    }

    /**
     * Both numbers must parse before Navigation.setSureAye is asked. The sura comes first, then
     * the aye.
     */
    protected static boolean changeAye(Activity activity,String strSureNum, String strAyeNum) {
        if (isInteger(strAyeNum) && isInteger(strSureNum)) {
            int AyeNum = Integer.valueOf(strAyeNum);
            Navigation navT = Navigation.setSureAye(activity,Integer.valueOf(strSureNum),
                    AyeNum);
            if (navT != null) {
                setNavTextBox(navT);
                return true;
            }

        }
        return false;
    }

    /**
     * Results go into hints and the texts are cleared, so getXText falls back to them. The spinner
     * is zero-based, so sura 2 selects position 1. Resetting run_cnt first means the callback from
     * that setSelection sees 0 and only raises it to 1.
     */
    private static void setNavTextBox(Navigation navT) {
        edtNavJuz.setHint(String.valueOf(navT.juz));
        edtNavJuz.setText("");
        edtNavPage.setHint(String.valueOf(navT.page));
        edtNavPage.setText("");
        // the spinner calls back only when its selection changes
        if (spinNavSure.getSelectedItemPosition() != navT.sure - 1) {
            run_cnt = 0;
            spinNavSure.setSelection(navT.sure - 1);
        }
        edtNavAye.setHint(String.valueOf(navT.aye));
        edtNavAye.setText("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs first so the fonts, locale and preferences used below are loaded.
        G.loadPrefrences(this);
          getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.navigation_activity);
        panNav = (RelativeLayout) findViewById(R.id.panNav);
        TextView txtDialogHeader = (TextView) findViewById(R.id.txtDialogHeader);
        Utills.overrideAllFonts(this,findViewById(R.id.parent_view), G.AppFont);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Both parts come from the same extra string through QuranAye's parsers.
            mAye = QuranAye.suraye2Aye(extras.getString("Suraye"));
            mSure = QuranAye.suraye2Sure(extras.getString("Suraye"));
        }
        // Set to 0 so the selection callback raised after the adapter is attached is not taken as
        // a user pick.
        run_cnt = 0;
        edtNavJuz = (EditText) findViewById(R.id.edtNavFromJuz);
        edtNavPage = (EditText) findViewById(R.id.edtNavFromPage);
        spinNavSure = (Spinner) findViewById(R.id.sipnNavFromSure);
        edtNavAye = (EditText) findViewById(R.id.edtNavFromAye);
        edtNavAye.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        edtNavPage.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        edtNavJuz.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        edtNavAye.setText("");
		edtNavJuz.setText("");
        edtNavPage.setText("");

        final ArrayList<Sure> surelist = Sure.getSurelist(activity);


        ArrayAdapter<Sure> adapter = new ArrayAdapter<Sure>(this,
                R.layout.spinner_sure, surelist) {
            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                // Drop-down rows are built with the base adapter's getView. Open and closed rows
                // therefore share the spinner_sure layout and the same "number- name" label, e.g.
                // "2- " followed by the sura's name.
                TextView field = (TextView) super.getView(position, convertView,
                        parent);
                field.setTypeface(G.AppFont, Typeface.BOLD);
                field.setText(surelist.get(position).NumbOfSure
                        + "- " + surelist.get(position).NameofSure);
                field.setGravity(Gravity.CENTER);
                field.setTextColor(ContextCompat.getColor(G.context,R.color.colorPrimaryDark));
                return field;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView field = (TextView) super.getView(position, convertView,
                        parent);
                field.setTypeface(G.AppFont, Typeface.BOLD);
                field.setText(surelist.get(position).NumbOfSure
                        + "- " + surelist.get(position).NameofSure);
                field.setGravity(Gravity.CENTER);
                field.setTextColor(ContextCompat.getColor(G.context,R.color.colorPrimaryDark));
                return field;
            }
        };
        spinNavSure.setAdapter(adapter);

        spinNavSure
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1,
                                               int arg2, long arg3) {
                        // selections made by setNavTextBox reset run_cnt and are skipped
                        if(run_cnt > 0) {
                            // A real user pick resets the aye hint to 1 and jumps to aye 1 of the
                            // chosen sura. ArrayAdapter item IDs equal positions, so position 1
                            // gives sura 2.
                            edtNavAye.setHint("1");
                            edtNavAye.requestFocus();
                            changeAye(activity,String.valueOf(spinNavSure
                                            .getSelectedItemId() + 1), "1");
                        }
                        // Incremented on every callback, so after one code-made selection is
                        // skipped, the next user pick is handled.
                        run_cnt++;

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {

                    }
                });

        edtNavAye.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Validation runs only when the box loses focus and holds text. On failure a toast
                // is shown and the text is cleared, so the hint still shows the last value set.
                if (!hasFocus) {
                    if (!edtNavAye.getText().toString().equals("")) {
                        if (!changeAye(activity,String.valueOf(spinNavSure
                                        .getSelectedItemId() + 1), getAyeText())) {
                            Utills.showToast(NavigationActivity.this, R.string.آیه_نامعتبر);
                            edtNavAye.setText("");
                        }
                    }
                }
            }
        });

        // Tries the requested sura and aye, then aye 1 of that sura, then sura 1 aye 1, so the
        // hints are filled before the user acts. With no extra on a first launch, mSure and mAye
        // are 0.
        if (!changeAye(activity,String.valueOf(mSure), String.valueOf(mAye))) {
            if (!changeAye(activity,String.valueOf(mSure), "1")) {
                changeAye(activity,"1", "1");
            }
        }


        edtNavPage.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!edtNavPage.getText().toString().equals("")) {
                        if (!changePage(activity,getPageText())) {
                            Utills.showToast(NavigationActivity.this, R.string.صفحه_نامعتبر);
                            edtNavPage.setText("");
                        }
                    }
                }
            }
        });

        edtNavJuz.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!edtNavJuz.getText().toString().equals("")) {
                        if (!changeJuz(activity,getJuzText())) {
                            Utills.showToast(NavigationActivity.this, R.string.جز_نامعتبر);
                            edtNavJuz.setText("");
                        }
                    }
                }
            }
        });
        edtNavAye.clearFocus();

        ImageView imgGotoBtn= (ImageView) findViewById(R.id.imgGotoBtn);
        imgGotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the first non-empty box is used, in the order juz, page, aye. With juz "3"
                // and page "50" typed, the page is ignored. With all boxes empty nothing is
                // validated, and the current hints are returned.
                boolean isChanged = false;
                if (!edtNavJuz.getText().toString().equals("")) {

                    isChanged = changeJuz(activity,getJuzText());
                    if (!isChanged) {
                        edtNavJuz.setText("");
                        Utills.showToast(NavigationActivity.this, R.string.جز_نامعتبر);
                    }
                } else if (!edtNavPage.getText().toString().equals("")) {

                    isChanged = changePage(activity,getPageText());
                    if (!isChanged) {
                        edtNavPage.setText("");
                        Utills.showToast(NavigationActivity.this, R.string.صفحه_نامعتبر);
                    }
                } else if (!edtNavAye.getText().toString().equals("")) {
                    isChanged = changeAye(activity,String.valueOf(spinNavSure
                                    .getSelectedItemId() + 1), getAyeText());
                    if (!isChanged) {
                        edtNavAye.setText("");
                        Utills.showToast(NavigationActivity.this, R.string.آیه_نامعتبر);
                    }
                } else
                    isChanged = true;

                // After a successful change, setNavTextBox has emptied the boxes. The aye
                // therefore comes from its hint and the sura from the spinner, and
                // QuranAye.SureAye2suraye packs the pair into the extra.
                if (isChanged) {
                    Intent intent = new Intent();
                    int ayeId = Integer.valueOf(getAyeText());
                    int sureId = Integer
                            .valueOf(String.valueOf(spinNavSure
                                    .getSelectedItemId() + 1));
                    String suraye = QuranAye.SureAye2suraye(sureId, ayeId);
                    intent.putExtra("Suraye", suraye);
                    setResult(Activity.RESULT_OK, intent);
                    // The keyboard is hidden for each of the three boxes before the activity
                    // finishes.
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edtNavJuz.getWindowToken(), 0);
                    imm.hideSoftInputFromWindow(edtNavAye.getWindowToken(), 0);
                    imm.hideSoftInputFromWindow(edtNavPage.getWindowToken(), 0);
                    finish();

                }
            }
        });



    }

    /**
     * Typed text wins, and an empty box yields its hint, which setNavTextBox keeps at the last
     * navigated value.
     */
    public  String getAyeText() {
        if (edtNavAye.getText().toString().equals(""))
            return edtNavAye.getHint().toString();
        else
            return edtNavAye.getText().toString();
    }

    /**
     * Same rule as getAyeText, for the juz box.
     */
    public  String getJuzText() {
        if (edtNavJuz.getText().toString().equals(""))
            return edtNavJuz.getHint().toString();
        else
            return edtNavJuz.getText().toString();
    }

    /**
     * Same rule as getAyeText, for the page box.
     */
    public  String getPageText() {
        if (edtNavPage.getText().toString().equals(""))
            return edtNavPage.getHint().toString();
        else
            return edtNavPage.getText().toString();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
