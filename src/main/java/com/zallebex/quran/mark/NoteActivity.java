/*
 * Edits the note attached to one verse, whose key and current text arrive as the "Suraye" and
 * "Note" intent extras. A sure spinner and an aye box pick where the note is stored: changeAye
 * checks a pair through Navigation.setSureAye and, if it is accepted, shows it through
 * setNavTextBox. The last accepted aye is kept as the aye box's hint, and save_finish reads it
 * when the note is saved through NoteAye.addNote. Verse text, translation or tafsir can be
 * inserted at the cursor, the last two after a round trip through TafTarActivity and
 * onActivityResult. The views sit in static fields that the static helpers use, so onCreate must
 * assign them before its first changeAye call.
 */
package com.zallebex.quran.mark;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zallebex.quran.G;
import com.zallebex.quran.R;
import com.zallebex.quran.libs.Utills;
import com.zallebex.quran.model.DialogItem;
import com.zallebex.quran.model.Navigation;
import com.zallebex.quran.model.NoteAye;
import com.zallebex.quran.model.QuranAye;
import com.zallebex.quran.model.Sure;
import com.zallebex.quran.model.TafsirText;
import com.zallebex.quran.model.TranslateText;
import com.zallebex.quran.page.DialogAdaptor;
import com.zallebex.quran.page.TafTarActivity;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class NoteActivity extends AppCompatActivity {

    /**
     * Static so that the static changeAye and setNavTextBox can reach them; they are null until
     * onCreate assigns them.
     */
    public static EditText edtNavAye, edtNote;
    public static Spinner spinNavSure;
    /**
     * Counts spinner selection callbacks: at 0 the next callback is skipped, and above 0 a
     * callback counts as a user choice.
     */
    public static int run_cnt;
    /**
     * Note holds the incoming note text and suraye the incoming verse key; addTextType and
     * onActivityResult read suraye, not the spinner position.
     */
    public static String Note = "", suraye;
    /**
     * Sure and aye decoded from suraye in onCreate; because they are static, they keep the
     * previous values when no extras arrive.
     */
    public static int mAye, mSure;
    public Activity activity = this;
    RelativeLayout panNav;
    /**
     * Kept in a field so the nested button listeners can dismiss it; a new dialog is built on each
     * clear click.
     */
    private Dialog clearNoteConfirmDialog;

    /**
     * True only when Integer.parseInt succeeds, e.g. "12" gives true while "", "3a", null or a
     * value beyond the int range give false.
     */
    public static boolean isInteger(String str) {
        try {
            Integer.parseInt(str);
            return true;
        } catch (NumberFormatException | NullPointerException nfe) {
            return false;
        }
    }

    /**
     * Returns false without touching the views unless both strings are integers and
     * Navigation.setSureAye returns a non-null position; callers use false to show a toast or to
     * try a fallback.
     */
    protected static boolean changeAye(final Activity activity, String sureStr, String ayeStr) {

        if (isInteger(ayeStr) && isInteger(sureStr)) {
            int ayeNumb = Integer.valueOf(ayeStr);
            Navigation navigation = Navigation.setSureAye(activity, Integer.valueOf(sureStr), ayeNumb);
            if (navigation != null) {
                setNavTextBox(navigation);
                return true;
            }
        }
        return false;
    }

    /**
     * Shows an accepted position, e.g. sure 2 aye 255 selects spinner position 1 and sets the hint
     * to "255".
     */
    private static void setNavTextBox(Navigation navigation) {
        // Resetting the counter makes the spinner callback caused by the setSelection below skip
        // its reset to aye 1. The spinner calls back only when its selection changes.
        // Spinner positions are zero-based, so sure 1 is at position 0.
        if (spinNavSure.getSelectedItemPosition() != navigation.sure - 1) {
            run_cnt = 0;
            spinNavSure.setSelection(navigation.sure - 1);
        }
        // The hint becomes the current aye and the text is cleared, so getAyeText falls back to
        // this hint.
        edtNavAye.setHint(String.valueOf(navigation.aye));
        edtNavAye.setText("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.note_activity);

        panNav = findViewById(R.id.panNav);
        TextView txtHeader = findViewById(R.id.txtDialogHeader);

        ImageView imgAddTextType = findViewById(R.id.imgAddTextType);
        imgAddTextType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addTextType(suraye);
            }
        });
        ImageView imgShareNote = findViewById(R.id.imgShareNote);
        imgShareNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuranAye.shareText(NoteActivity.this, edtNote.getText().toString());
            }
        });
        ImageView imgClearNote = findViewById(R.id.imgClearNote);
        imgClearNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearNoteConfirmDialog = new Dialog(NoteActivity.this);
                clearNoteConfirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                clearNoteConfirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                clearNoteConfirmDialog.setContentView(R.layout.custom_yesno_dialog);
                TextView txtDetailText = clearNoteConfirmDialog.findViewById(R.id.txtDetailText);
                txtDetailText.setText(getString(R.string.تایید_حذف_یادداشت));
                Button btnOK = clearNoteConfirmDialog.findViewById(R.id.btnOK);
                btnOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only empties the editor; nothing is stored until the note is saved.
                        edtNote.setText("");
                        clearNoteConfirmDialog.dismiss();
                    }
                });
                Button btnCancel = clearNoteConfirmDialog.findViewById(R.id.btnCancel);
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearNoteConfirmDialog.dismiss();
                    }
                });
                clearNoteConfirmDialog.show();
            }
        });

        // Without extras, suraye, the note and the header keep their current values.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            suraye = b.getString("Suraye");
            mAye = QuranAye.suraye2Aye(suraye);
            mSure = QuranAye.suraye2Sure(suraye);
            Note = b.getString("Note");
            txtHeader.setText(QuranAye.getSurayeTitle(activity, suraye));
        }

        // Reset so that the callback caused by the setAdapter call below does not jump to aye 1.
        run_cnt = 0;

        spinNavSure = findViewById(R.id.sipnNavFromSure);

        edtNavAye = findViewById(R.id.edtNavFromAye);
        edtNavAye.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        edtNavAye.setText("");

        edtNote = findViewById(R.id.edtNote);
        edtNote.setText(Note);
        edtNote.setTypeface(G.TarjomeFont);

        // Spinner position i stands for sure i + 1; ArrayAdapter item ids equal positions, so
        // getSelectedItemId() + 1 gives the sure number.
        final List<Sure> surelist = Sure.getSurelist(activity);

        ArrayAdapter<Sure> arrSure = new ArrayAdapter<Sure>(this, R.layout.spinner_search_item, surelist) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView textView = (TextView) super.getView(position, convertView, parent);
                textView.setText(surelist.get(position).NameofSure);
                return textView;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // Calls super.getView, so dropdown rows use the same item layout as the closed
                // spinner, showing "number- name".
                TextView textView = (TextView) super.getView(position, convertView, parent);
                textView.setText(surelist.get(position).NumbOfSure + "- " + surelist.get(position).NameofSure);
                return textView;
            }
        };
        spinNavSure.setAdapter(arrSure);


        spinNavSure.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View view, int position, long id) {

                // Only a callback after the first one moves to aye 1 of the newly chosen sure.
                if (run_cnt > 0) {

                    edtNavAye.setHint("1");
                    edtNavAye.requestFocus();

                    changeAye(activity, String.valueOf(spinNavSure.getSelectedItemId() + 1), "1");
                }
                run_cnt++;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        edtNavAye.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs when a typed aye loses focus; an invalid one is cleared, so the hint with
                // the last valid aye stays in effect.
                if (!hasFocus && !edtNavAye.getText().toString().equals("")) {
                    boolean valid = changeAye(activity, String.valueOf(spinNavSure.getSelectedItemId() + 1), getAyeText());
                    if (!valid) {
                        Utills.showToast(NoteActivity.this, R.string.آیه_نامعتبر);
                        edtNavAye.setText("");
                    }
                }
            }
        });


        // Tries the incoming sure and aye, then aye 1 of that sure, then sure 1 aye 1; the ||
        // stops at the first success.
        if (!(changeAye(activity, String.valueOf(mSure), String.valueOf(mAye)) || changeAye(activity, String.valueOf(mSure), "1"))) {
            changeAye(activity, "1", "1");
        }
        edtNavAye.clearFocus();

        LinearLayout pageBackLL = (LinearLayout) findViewById(R.id.pageBackLL);
        pageBackLL.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Tapping this area saves before closing, the same as back.
                save_finish();
            }
        });

        // The cancel button closes without saving the note.
        Button btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edtNavAye.getWindowToken(), 0);
                finish();
            }
        });

        // Focus goes to the note editor rather than the aye box.
        edtNote.requestFocus();
    }


    /**
     * Typed text if there is any, otherwise the hint, which setNavTextBox keeps set to the last
     * accepted aye.
     */
    public String getAyeText() {
        if (edtNavAye.getText().toString().equals(""))
            return edtNavAye.getHint().toString();
        else return edtNavAye.getText().toString();
    }


    /**
     * A typed aye that fails validation is cleared, a toast is shown and the activity stays open
     * unsaved. Otherwise the note is stored under the selected sure and aye, which may differ from
     * the incoming suraye.
     */
    private void save_finish() {
        boolean valid = true;
        if (!edtNavAye.getText().toString().equals("")) {
            valid = changeAye(activity, String.valueOf(spinNavSure.getSelectedItemId() + 1), getAyeText());
            if (!valid) {
                edtNavAye.setText("");
                Utills.showToast(this, R.string.آیه_نامعتبر);
            }
        }
        if (valid) {
            // After a successful changeAye the text is cleared, so this parses the numeric hint.
            int aye = Integer.valueOf(getAyeText());
            // Converts the long item id to the int sure number.
            int sure = Integer.valueOf(String.valueOf(spinNavSure.getSelectedItemId() + 1));
            NoteAye.addNote(edtNote.getText().toString(), QuranAye.SureAye2suraye(sure, aye));
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(edtNavAye.getWindowToken(), 0);

            finish();
        }
    }


    /**
     * Offers the ShareTypes entries: position 0 inserts the verse text directly, position 1 opens
     * the translation tab with request 6050, and any later position opens the tafsir tab with
     * request 6060.
     */
    private void addTextType(final String suraye) {
        final String[] typeArray = getResources().getStringArray(R.array.ShareTypes);

        final AlertDialog selectShareTypeDialog = new AlertDialog.Builder(this).create();
        final View termDialog = getLayoutInflater().inflate(R.layout.dialog_list, null);
        selectShareTypeDialog.setView(termDialog);

        TextView txtHeader = termDialog.findViewById(R.id.txtDialogHeader);
        txtHeader.setText(getString(R.string.افزودن_متن));

        ArrayList<DialogItem> typeArrayList = new ArrayList<DialogItem>();
        for (int i = 0; i < typeArray.length; i++) {
            typeArrayList.add(new DialogItem(typeArray[i], false, true));
        }

        ListView lstTextTypes = (ListView) termDialog.findViewById(R.id.lstDialog);
        lstTextTypes.setAdapter(new DialogAdaptor(this, android.R.layout.simple_list_item_1, typeArrayList));

        lstTextTypes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                selectShareTypeDialog.dismiss();

                if (position == 0) {
                    // Inserts at the cursor, or at the start of the selection, wrapped in newlines
                    // so the text stands on its own lines.
                    edtNote.getText().insert(edtNote.getSelectionStart(), "\n" + QuranAye.getText(activity, suraye) + "\n");
                } else {
                    Intent it = new Intent(NoteActivity.this, TafTarActivity.class);
                    if (position == 1) {
                        it.putExtra("ACTIVE_TAB", G.ACTIVE_TAB_TARJOME);
                        startActivityForResult(it, 6050);
                    } else {
                        it.putExtra("ACTIVE_TAB", G.ACTIVE_TAB_TAFSIR);
                        startActivityForResult(it, 6060);
                    }
                }
            }
        });
        selectShareTypeDialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // One-item list with the verse key that the text loaders expect.
        ArrayList<String> aye = new ArrayList<>();
        aye.add(suraye);
        TranslateText translator;
        TafsirText interpreter;
        if (requestCode == 6050) {
            translator = new TranslateText(this, null, null, null, null, aye, false);
            edtNote.getText().insert(edtNote.getSelectionStart(), "\n" + getResources().getString(R.string.ترجمه)
                    + " " + getResources().getStringArray(R.array.MTarjomeTitles)[G.MTarjomeID] + "\n" + translator.loadAyat() + "\n");
        }
        if (requestCode == 6060) {
            interpreter = new TafsirText(this, null, null, null, null, aye, false, Color.RED);
            edtNote.getText().insert(edtNote.getSelectionStart(), "\n" + getResources().getStringArray(R.array.MTafsirTitles)[G.MTafsirID]
                    + "\n" + interpreter.loadAyat(true) + "\n");
        }
    }

    @Override
    public void onBackPressed() {
        save_finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context so the Calligraphy library can apply its fonts.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


}
