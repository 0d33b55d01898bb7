/*
 * Loads translation rows from the database named by the MTarjomeNames entry at G.MTarjomeID. The
 * static search, getTarjome and seekTarjomePageMode methods work on demand. An instance is built
 * with a header, a list view, a progress bar and code lists, and its load() queries through
 * loadAyat on a background thread. onPostExecute then installs a TextDetailAdaptor on the list and
 * sets the header. pageTranslate is static, so each construction changes how seekTarjomePageMode
 * behaves for every caller until the next construction.
 */
package com.zallebex.quran.model;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zallebex.quran.G;
import com.zallebex.quran.R;
import com.zallebex.quran.library.LibraryActivity;
import com.zallebex.quran.library.TextDetailAdaptor;
import com.zallebex.quran.libs.QuranDatabase;
import com.zallebex.quran.libs.Utills;

import java.util.ArrayList;

public class TranslateText {
    private Activity activity;
    private TextView txtHeader;

    private ArrayList<QuranAye> matn;
    private ProgressBar prgTafsir;
    private ListView lstDetail;

    private ArrayList<TextDetail> textDetails;

    /**
     * Static, so each constructor call overwrites it for all instances and for
     * seekTarjomePageMode.
     */
    private static boolean pageTranslate = false;

    /**
     * Verse codes loaded when not in page mode; also used to build the header title.
     */
    public ArrayList<String> surayat;

    /**
     * Uses the same matching scheme as TafsirText.search, but against tr_text and keyed by a_id;
     * it returns [a_id, localized text] pairs.
     */
    public static ArrayList<String[]> search(Activity mActivity, String keyword, int from, int to, boolean wholeWord) {
        QuranDatabase myDB = new QuranDatabase(mActivity, mActivity.getResources().getStringArray(R.array.MTarjomeNames)[G.MTarjomeID]);
        String dbname = myDB.getDatabaseName();
        ArrayList<String[]> lst = new ArrayList<>();
        String whereCol = "(tr_text like ?)";
        String[] args = new String[]{"%" + keyword + "%"};
        if (wholeWord) {
            whereCol = "(tr_text like ? or tr_text like ? or tr_text like ?)";
            args = new String[]{"% " + keyword + " %", keyword + " %", "% " + keyword};
        }

        String searchList = QuranAye.getSearchList(mActivity, from, to, "a_id");
        String query = "Select  a_id, tr_text from " + dbname + "  where  " + whereCol + searchList;
        SQLiteDatabase db = myDB.getReadableDatabase();

        Cursor res = db.rawQuery(query, args);

        if (res.getCount() > 0) {
            while (res.moveToNext()) {
                lst.add(new String[]{res.getString(res.getColumnIndex("a_id")),
                        Utills.ReplaceAdadLocal(res.getString(res.getColumnIndex("tr_text")))});
            }
        }
        res.close();
        myDB.closeDataBase();
        return lst;
    }

    /**
     * Resets every row not of type 1 to type 0. In page mode it then marks rows whose start equals
     * start as type 4 and scrolls to the last such row, or to row 0 when none matches. Type 1
     * rows, the intros added by loadAyat, keep their type. Setting the adapter again makes the
     * list rebuild its rows with the changed types.
     */
    public static void seekTarjomePageMode(Activity context, ListView listview, String start) {
        if (listview != null && listview.getAdapter() != null) {
            TextDetailAdaptor adaptor = (TextDetailAdaptor) listview.getAdapter();
            ArrayList<TextDetail> t = adaptor.textDetails;
            int ind = 0;
            for (int i = 0; i < t.size(); i++) {
                if (t.get(i).type != 1)
                    t.get(i).type = 0;

                if (pageTranslate && start.equals(t.get(i).start)) {
                    t.get(i).type = 4;
                    ind = i;
                }
            }
            adaptor.textDetails = t;
            listview.setAdapter(adaptor);
            listview.setSelection(ind);
            listview.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the tr_text of the row whose a_id equals aye, taking the last one if several match,
     * or an empty string when none does.
     */
    public static String getTarjome(Activity mActivity, String aye) {

        QuranDatabase myDB = new QuranDatabase(mActivity, mActivity.getResources().getStringArray(R.array.MTarjomeNames)[G.MTarjomeID]);
        String dbname = myDB.getDatabaseName();
        ArrayList<TextDetail> lst = new ArrayList<>();
        String query = "select * from " + dbname + " where a_id='" + aye + "'";

        SQLiteDatabase db = myDB.getReadableDatabase();

        String str = "";
        Cursor myRes = db.rawQuery(query, null);
        if (myRes.getCount() > 0) {
            while (myRes.moveToNext()) {
                str = myRes.getString(myRes.getColumnIndex("tr_text"));
            }
        }
        myRes.close();
        myDB.closeDataBase();
        return str;
    }

    final Handler handler = new Handler();

    public TranslateText(Activity activity, TextView txtHeader, ListView lstDetail, ProgressBar prgTafsir, ArrayList<QuranAye> matn, ArrayList<String> surayat, boolean pageTranslate) {
        this.surayat = surayat;
        this.activity = activity;
        this.prgTafsir = prgTafsir;
        this.matn = matn;
        this.txtHeader = txtHeader;
        this.lstDetail = lstDetail;
        TranslateText.pageTranslate = pageTranslate;
    }

    public void load() {
        new loadTarjomeAsync().execute();
    }

    /**
     * Runs on the background thread and fills textDetails with one TextDetail per matching row,
     * using matn codes in page mode and surayat otherwise. The returned string joins every text
     * with newlines.
     */
    public String loadAyat() {
        QuranDatabase myDB = new QuranDatabase(activity, activity.getResources().getStringArray(R.array.MTarjomeNames)[G.MTarjomeID]);
        String dbname = myDB.getDatabaseName();
        ArrayList<TextDetail> lst = new ArrayList<>();
        String str = "";
        String tmpStr = "";
        if (pageTranslate) {
            for (int i = 0; i < matn.size(); i++) {
                tmpStr += " a_id='" + matn.get(i).suraye + "'  or";
            }
        } else {
            for (int i = 0; i < surayat.size(); i++) {
                tmpStr += " a_id='" + surayat.get(i) + "'  or";
            }
        }

        // drop the trailing "or"
        String condition = tmpStr.equals("") ? "0" : tmpStr.substring(0, tmpStr.length() - 2);

        String query = "select * from " + dbname + " where " + condition;

        SQLiteDatabase db = myDB.getReadableDatabase();
        Cursor myRes = db.rawQuery(query, null);
        if (myRes.getCount() > 0) {
            while (myRes.moveToNext()) {
                String id = myRes.getString(myRes.getColumnIndex("a_id"));
                String text;
                // Rows with aye 0 become type 1 entries with their text unchanged. Every other row
                // becomes type 0, with its aye number in parentheses placed before the text in
                // page mode and after it otherwise. Example: aye 5 in page mode gives '(5) '
                // followed by the text, with the digits passed through ReplaceAdadLocal.
                if (QuranAye.suraye2Aye(id) == 0) {
                    text = myRes.getString(myRes.getColumnIndex("tr_text"));
                    lst.add(
                            new TextDetail(text,
                                    1, 0,
                                    id,
                                    id)
                    );
                } else {
                    if (pageTranslate) {
                        text = Utills.ReplaceAdadLocal("(" + QuranAye.suraye2Aye(id) + ") ") +
                                myRes.getString(myRes.getColumnIndex("tr_text"));
                    } else {
                        text = myRes.getString(myRes.getColumnIndex("tr_text")) + Utills.ReplaceAdadLocal("(" + QuranAye.suraye2Aye(id) + ")");
                    }
                    lst.add(
                            new TextDetail(text,
                                    0, 0,
                                    id,
                                    id)
                    );

                }
                str += text + "\n";
            }
        }
        myRes.close();
        myDB.closeDataBase();
        textDetails = lst;
        return str;
    }

    /**
     * Follows the same steps as TafsirText's task, but hands textDetails to a TextDetailAdaptor
     * instead of building spans.
     */
    private class loadTarjomeAsync extends AsyncTask<Integer, Void, String> {
        final Runnable pdRunnable = new Runnable() {

            @Override
            public void run() {
                prgTafsir.setVisibility(View.VISIBLE);
            }
        };

        @Override
        protected String doInBackground(Integer... arg0) {
            return loadAyat();
        }

        @Override
        protected void onPostExecute(String result) {
            handler.removeCallbacks(pdRunnable);
            prgTafsir.setVisibility(View.GONE);

            // A null list view skips the adapter, but the header title below is still computed.
            if (lstDetail != null) {
                TextDetailAdaptor adaptor = new TextDetailAdaptor(activity, R.id.lvItems, textDetails);
                lstDetail.setAdapter(adaptor);
            }

            LibraryActivity.tarjomeHeaderStr = QuranAye.getSurayatTitle(activity, surayat);

            // The header is changed only when the stored LibraryActiveTab preference is 1, its
            // default, while tarjomeHeaderStr is always updated.
            if (txtHeader != null &&
                    G.preferences.getInt("LibraryActiveTab", 1) == 1) {
                txtHeader.setText(LibraryActivity.tarjomeHeaderStr);
            }

        }

        @Override
        protected void onPreExecute() {
            // Here the bar is made visible only by the runnable after 500 ms; onPostExecute
            // cancels it if loading finishes first.
            handler.postDelayed(pdRunnable, 500);

        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }
}
