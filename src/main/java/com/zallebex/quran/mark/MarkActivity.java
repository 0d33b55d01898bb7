/*
 * Shows bookmarks and notes in two tabs that share one ListView, reloading its adapter from
 * Bookmark or NoteAye lists whenever the active tab changes. The active tab is kept in the
 * preference "MarkActiveTab" (1 for bookmarks, 0 for notes). onCreate reads it to restore the last
 * tab, and Export reads it to decide whether there is data and what to write. The list, empty
 * view, sort and filter fields are static so the static loaders and Export can reach them, which
 * means onCreate must have run first to assign lstMarks and empty. Export asks whether verse text
 * should be included, then runs a background task that queries the database, writes the rows to a
 * UTF-8 .csv file named with the current time, and offers to open it.
 */
package com.zallebex.quran.mark;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zallebex.quran.AyeAdapter;
import com.zallebex.quran.G;
import com.zallebex.quran.R;
import com.zallebex.quran.libs.QuranDatabase;
import com.zallebex.quran.libs.Utills;
import com.zallebex.quran.model.Bookmark;
import com.zallebex.quran.model.NoteAye;
import com.zallebex.quran.model.ProgressDialogEx;
import com.zallebex.quran.model.QuranAye;

import enums.AyeAdapterType;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Holds no per-instance list data: everything the loaders and Export need lives in the static
 * fields below, and the instance only wires the tab icons and back button.
 */
public class MarkActivity extends AppCompatActivity {

    /**
     * Last loaded bookmark list, replaced on every call to loadBookmarkList.
     */
    private static ArrayList<Bookmark> bookmarks;
    /**
     * Last loaded note list, replaced on every call to loadNoteList.
     */
    private static ArrayList<NoteAye> notes;
    /**
     * Static so the anonymous button listeners can dismiss it; a new dialog is built on each
     * Export call.
     */
    private static Dialog addMatnDialog;
    /**
     * Set by the yes/no buttons just before the export task starts and read in doInBackground, so
     * the task always sees the choice just made.
     */
    static Boolean addMatn = false;
    /**
     * Sort type and order passed to Bookmark.getBookmarkList; the order defaults to 0 because it
     * has no initializer.
     */
    public static int SortTypeIDMark = 1, SortOrderIDMark;
    /**
     * Sort type and order passed to NoteAye.getNoteList, with the same defaults as the bookmark
     * pair.
     */
    public static int SortTypeIDNote = 1, SortOrderIDNote;
    /**
     * Filter passed to NoteAye.getNoteList; empty by default.
     */
    public static String filterStr = "";
    /**
     * Shared by both tabs and assigned in onCreate; Export and both loaders dereference it
     * directly.
     */
    public static ListView lstMarks;
    public static TextView empty;
    ImageView imgFav, imgNote;
    FrameLayout tabFav, tabNote;

    /**
     * Checks the current tab for rows, then shows a yes/no dialog; either button starts an export
     * of the matching table, and with no data only a message dialog appears.
     */
    public static void Export(final Activity activity) {
        boolean haveData;
        int SelectViewTag = G.preferences.getInt("MarkActiveTab", 1);
        // The bookmarks tab (1) and the notes tab (0) count as having data with one or more rows.
        // Any other tab value always ends in the no-data dialog.
        if (SelectViewTag == 1) {
            haveData = lstMarks.getAdapter() != null && lstMarks.getAdapter().getCount() > 0;

        } else if (SelectViewTag == 0) {
            // Same test as the bookmarks branch written as a negation: a null adapter or zero rows
            // means no data.
            haveData = !(lstMarks.getAdapter() == null || lstMarks.getAdapter().getCount() < 1);
        } else {
            haveData = false;
        }

        if (haveData) {

            // Declared inside Export so it can use the captured activity; each button creates a
            // fresh instance because an AsyncTask can be executed only once.
            class ExportDatabaseCSVTask extends AsyncTask<Integer, Void, Boolean> {
                /**
                 * Created when the task is constructed, which happens inside a button click on the
                 * UI thread.
                 */
                private final ProgressDialogEx dialog = new ProgressDialogEx(activity);
                /**
                 * Assigned in doInBackground before the file is written and read in onPostExecute
                 * to build the file Uri.
                 */
                private File saveFile;

                // can use UI thread here
                protected void onPreExecute() {
                    this.dialog.setMessage(activity.getString(R.string.آماده_سازی_فایل));
                    this.dialog.show();
                }

                // automatically done on worker thread (separate from UI thread)
                protected Boolean doInBackground(final Integer... args) {

                    // A new database helper per run, closed again in the finally block.
                    QuranDatabase dbState = new QuranDatabase(activity,
                            "QuranMobinData");
                    Cursor curCSV = null;

                    String fileName = "";

                    try {

                        // The argument picks the query: 0 selects tags, 1 selects notes and 2
                        // selects bookmarks. Any other value leaves curCSV null and falls into the
                        // failure path.
                        switch (args[0]) {
                            case 0: {
                                curCSV = dbState
                                        .getReadableDatabase()
                                        .rawQuery(
                                                "SELECT tg_title , a_id FROM "
                                                        + "Tag INNER JOIN TagList ON TagList.tg_id =Tag.tg_id order by Tag.tg_title",
                                                null);

                                fileName = "Tag";
                            }
                            break;
                            case 1: {
                                curCSV = dbState
                                        .getReadableDatabase()
                                        .rawQuery(
                                                "SELECT a_id, n_text FROM "
                                                        + "Note where n_text<>'' order by a_id "
                                                        + "",
                                                null);
                                fileName = "Note";
                            }
                            break;
                            case 2: {

                                curCSV = dbState
                                        .getReadableDatabase()
                                        .rawQuery(
                                                "SELECT a_id FROM "
                                                        + "Bookmark  order by a_id  "
                                                        + "",
                                                null);
                                fileName = "Bookmark";

                            }
                            break;
                        }
                        Environment.getExternalStorageDirectory();

                        // The prefix chosen above plus the current time, so a notes export becomes
                        // "Note_" + Utills.getNow() + ".csv".
                        fileName = fileName + "_" + Utills.getNow() + ".csv";
                        // replace removes every occurrence of "Data/", so a writable path such as
                        // X/Data/ puts the file in X/.
                        saveFile = new File(G.WRITABLE_PATH.replace("Data/", ""), fileName);
                        BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(saveFile), "UTF-8"));

                        // byte order mark
                        bw.write(65279);
                        // With zero rows nothing after the byte order mark is written, yet the
                        // task still returns true and reports success.
                        int rowcount = curCSV.getCount();
                        int colcount = curCSV.getColumnCount();
                        if (rowcount > 0) {
                            curCSV.moveToFirst();
                            String lastTitle = "";
                            for (int i = 0; i < rowcount; i++) {

                                curCSV.moveToPosition(i);
                                // Each column goes on its own line: every column except the last
                                // is followed by a newline.
                                for (int colNo = 0; colNo < colcount; colNo++) {
                                    String str = curCSV.getString(colNo);
                                    // An a_id value v is rewritten as the surah title for v
                                    // followed by " (v)".
                                    if (curCSV.getColumnName(colNo).equals(
                                            "a_id")) {
                                        str = QuranAye.getSurayeTitle(
                                                activity,
                                                curCSV.getString(colNo))
                                                + " ("
                                                + curCSV.getString(colNo) + ")";
                                        // When the user answered yes, the verse text follows the
                                        // reference on the next line.
                                        if (addMatn)
                                            str = str
                                                    + "\n"
                                                    + QuranAye.getText(
                                                    activity,
                                                    curCSV.getString(colNo));
                                        // For notes this puts the note text, which is the next
                                        // column, two blank lines below the reference; for tags
                                        // a_id is the last column, so the blank lines end the row.
                                        if (args[0] == 1 || args[0] == 0) {
                                            str += "\n\n";
                                        }

                                    }
                                    // Tag rows are ordered by tg_title, so equal titles are
                                    // adjacent: titles A, A, B become «A», an empty line, then a
                                    // separator line and «B».
                                    if (curCSV.getColumnName(colNo).equals(
                                            "tg_title")) {
                                        if (str.equals(lastTitle)) {
                                            str = "";
                                        } else {
                                            if (lastTitle.equals("")) {
                                                str = "«" + str + "»";
                                            } else {
                                                str = "\n" + "\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\n" + "«" + str + "»";
                                            }
                                            // Stores the raw title rather than the decorated
                                            // string, so the next row's raw value can be compared
                                            // with it.
                                            lastTitle = curCSV
                                                    .getString(colNo);
                                        }

                                    }

                                    if (colNo != colcount - 1) {
                                        bw.write(str + "\n");
                                    } else {
                                        bw.write(str);
                                    }

                                }
                                // Notes and bookmarks end every row with a separator line, while
                                // tags put a separator only before each new title.
                                if (args[0] != 0) {
                                    bw.newLine();
                                    bw.write("\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640");
                                    bw.newLine();

                                }

                            }
                            bw.flush();

                        }
                        bw.close();
                    } catch (Exception sqlEx) {
                        // Any exception from the query or the write makes the task return false,
                        // so onPostExecute shows the failure toast; the finally block still runs
                        // afterwards.
                        curCSV.close();
                        dbState.closeDataBase();
                        return false;
                    } finally {

                        // Runs on both the success and the failure path.
                        curCSV.close();
                        dbState.closeDataBase();
                    }

                    return true;
                }

                // can use UI thread here
                protected void onPostExecute(final Boolean success) {
                    // Dismisses only if the progress dialog is still showing.
                    if (this.dialog.isShowing()) {
                        this.dialog.dismiss();
                    }
                    if (success) {
                        Utills.showToast(activity, R.string.صدور_موفق);
                        // Opens the written file for editing; if starting the intent throws, the
                        // exception is caught and only the success toast remains.
                        try {
                            Intent intent = new Intent(Intent.ACTION_EDIT);
                            intent.setDataAndType(
                                    Uri.parse("file:///" + saveFile.toString()),
                                    "text/plain");
                            activity.startActivity(intent);
                        } catch (Exception ex) {

                        }
                    } else {
                        Utills.showToast(activity, R.string.صدور_ناموفق);
                    }
                }
            }

            // Built on every Export call; the export itself starts only when one of its two
            // buttons is pressed.
            addMatnDialog = new Dialog(activity);
            addMatnDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            addMatnDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            addMatnDialog.setContentView(R.layout.custom_yesno_dialog);

            TextView txtText = (TextView) addMatnDialog
                    .findViewById(R.id.txtDetailText);
            txtText.setText(activity.getString(R.string.تایید_درج_متن_آیه_صدور));
            Button btnOK = (Button) addMatnDialog.findViewById(R.id.btnOK);
            btnOK.setText(activity.getString(R.string.بله));
            btnOK.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    // Set before execute so doInBackground appends verse text.
                    addMatn = true;
                    addMatnDialog.dismiss();
                    // The tab is read again here instead of reusing SelectViewTag, so the export
                    // follows the preference as it is when the button is pressed: the bookmarks tab
                    // (1) exports bookmarks (2), the notes tab (0) notes (1).
                    new ExportDatabaseCSVTask().execute(G.preferences.getInt("MarkActiveTab", 1) == 1 ? 2 : 1);
                }
            });
            Button btnCancel = (Button) addMatnDialog
                    .findViewById(R.id.btnCancel);
            btnCancel.setText(activity.getString(R.string.خیر));
            btnCancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    // Cleared before execute so only references are written; the task argument is
                    // chosen exactly as for the yes button.
                    addMatn = false;
                    addMatnDialog.dismiss();
                    new ExportDatabaseCSVTask().execute(G.preferences.getInt("MarkActiveTab", 1) == 1 ? 2 : 1);
                }
            });
            addMatnDialog.show();
        } else {
            // Shown instead of the yes/no dialog when the active tab has no rows.
            Utills.ShowDialog(activity, activity.getString(R.string.بدون_دیتا_برای_صدور), false);
        }
    }

    /**
     * Saves the list's scroll state before swapping adapters and restores it afterwards, so
     * reloading after a sort keeps the position; an empty result hides the list and shows the
     * empty view instead of setting an adapter.
     */
    public static void loadBookmarkList(final Activity activity) {
        Parcelable state = lstMarks.onSaveInstanceState();
        bookmarks = Bookmark.getBookmarkList(SortTypeIDMark, SortOrderIDMark);
        ArrayList<Object> objects = new ArrayList<>();
        objects.addAll(bookmarks);
        AyeAdapter adapter = new AyeAdapter(activity, R.id.lvItems,
                objects, "", AyeAdapterType.BOOKMARK, 10);
        if (objects.size() == 0) {
            lstMarks.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        } else {
            lstMarks.setAdapter(adapter);
            lstMarks.onRestoreInstanceState(state);
            lstMarks.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
        }
    }

    /**
     * Works like loadBookmarkList, but loads notes with the current note sort and filterStr.
     */
    public static void loadNoteList(final Activity activity) {
        Parcelable state = lstMarks.onSaveInstanceState();

        notes = NoteAye.getNoteList(SortTypeIDNote, SortOrderIDNote, filterStr);
        ArrayList<Object> objects = new ArrayList<>();
        objects.addAll(notes);
        AyeAdapter adapter = new AyeAdapter(activity, R.id.lvItems,
                objects, "", AyeAdapterType.NOTE, 10);
        if (objects.size() == 0) {
            lstMarks.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        } else {
            lstMarks.setAdapter(adapter);
            lstMarks.onRestoreInstanceState(state);
            lstMarks.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {

        // Reloads preferences before the framework handles the change, so code running during the
        // change reads current values.
        G.loadPrefrences(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before setContentView so the layout is inflated into a full-screen window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.mark_activity);
        empty = (TextView) findViewById(R.id.empty_list_item);
        lstMarks = (ListView) findViewById(R.id.lstMarks);

        imgFav = (ImageView) findViewById(R.id.imgFav);
        imgNote = (ImageView) findViewById(R.id.imgNote);

        tabFav = (FrameLayout) findViewById(R.id.tabFav);
        tabNote = (FrameLayout) findViewById(R.id.tabNote);

        // The bookmark icon selects tab 1 and the note icon selects tab 0, matching the values
        // Export expects.
        imgFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeActiveTab(1);
            }
        });
        imgNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeActiveTab(0);
            }
        });

        LinearLayout pageBackLL = (LinearLayout) findViewById(R.id.pageBackLL);
        pageBackLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MarkActivity.this.finish();
            }
        });

        // Restores the last tab, defaulting to bookmarks when nothing has been stored.
        int tabViewPosition = G.preferences.getInt("MarkActiveTab", 1);
        changeActiveTab(tabViewPosition);
    }

    /**
     * Persists the tab, highlights its frame, and reloads the list for it.
     */
    private void changeActiveTab(int tabViewPosition) {

        SharedPreferences.Editor editor = G.preferences.edit();
        editor.putInt("MarkActiveTab", tabViewPosition);
        // apply updates the in-memory preferences at once and writes to disk later, so a following
        // getInt, such as the one in Export, already sees the new tab.
        editor.apply();

        // Any value other than 1 is treated as the notes tab.
        if (tabViewPosition == 1) {
            tabFav.setBackgroundResource(R.drawable.tab_active);
            tabNote.setBackgroundResource(R.drawable.tab_disactive);
            if (lstMarks != null)
                loadBookmarkList(MarkActivity.this);
        } else {
            tabFav.setBackgroundResource(R.drawable.tab_disactive);
            tabNote.setBackgroundResource(R.drawable.tab_active);
            if (lstMarks != null)
                loadNoteList(MarkActivity.this);
        }

    }

    @Override
    protected void onActivityResult(final int requestCode,
                                    final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a result for request code 4090 that has RESULT_OK and non-null data is examined.
        if (requestCode == 4090 && resultCode == RESULT_OK
                && data != null) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                extras.getString("FilterStr");
            }
        }

    }

    @Override
    protected void attachBaseContext(final Context newBase) {
        // Wraps the base context with Calligraphy so the library's font settings apply to views
        // inflated in this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
