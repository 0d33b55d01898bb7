/*
 * Reads commentary entries from the database named by the MTafsirNames entry at G.MTafsirID and
 * renders them as colored text. The static nextAye, prevAye and search methods each open that
 * database, run one query and close it again. An instance holds the views and the code lists. Its
 * load() runs loadAyat on a background task. loadAyat first widens surAyat through
 * fetchCompleteSurayat so that whole entries are covered, then fills textDetails. onPostExecute
 * turns textDetails into spans on txtDetail and a title on txtHeader, so callers reading surAyat
 * after loading see the widened list.
 */
package com.zallebex.quran.model;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zallebex.quran.G;
import com.zallebex.quran.R;
import com.zallebex.quran.library.LibraryActivity;
import com.zallebex.quran.libs.QuranDatabase;
import com.zallebex.quran.libs.Utills;

import java.util.ArrayList;

public class TafsirText {
    private Activity activity;
    private TextView txtHeader;
    private TextView txtDetail;
    /**
     * Codes of the verses to show. fetchCompleteSurayat replaces this list with the full range of
     * the matched entries, and the header title is built from the result.
     */
    public ArrayList<String> surAyat;

    /**
     * Verse objects whose suraye codes select the rows instead of surAyat when pageTranslate is
     * set.
     */
    private ArrayList<QuranAye> matn;

    private ProgressBar prgTafsir;

    /**
     * Rows from the last loadAyat call, filled on the background thread and read by onPostExecute
     * after the task finishes.
     */
    private ArrayList<TextDetail> textDetails;

    private boolean pageTranslate = false;

    /**
     * Foreground color given to entries of type 0, 5 and 7.
     */
    private int textColor;

    /**
     * Returns the first t_start code that sorts after aye as text, skipping rows whose characters
     * 4 to 6 are '000', or an empty string when nothing follows. The comparison is textual, so the
     * codes must share one fixed width for this order to follow verse order.
     */
    public static String nextAye(Activity mActivity, String aye) {

        QuranDatabase myDB = new QuranDatabase(mActivity, mActivity.getResources().getStringArray(R.array.MTafsirNames)[G.MTafsirID]);
        String dbname = myDB.getDatabaseName();
        String query = "select  t_start  , substr(t_start, 4,3) as aye from " + dbname + " where    aye<>'000' " +
                "and t_start> '" + aye + "' order by t_start   limit 1";

        SQLiteDatabase db = myDB.getReadableDatabase();

        String res = "";
        Cursor myCursor = db.rawQuery(query, null);
        if (myCursor.getCount() > 0) {
            myCursor.moveToFirst();
            res = myCursor.getString(0);
        }
        myCursor.close();
        myDB.closeDataBase();
        return res;
    }

    /**
     * Mirror of nextAye: it sorts in descending order to return the last t_start code before aye,
     * or an empty string when nothing precedes it.
     */
    public static String prevAye(Activity mActivity, String aye) {

        QuranDatabase myDB = new QuranDatabase(mActivity, mActivity.getResources().getStringArray(R.array.MTafsirNames)[G.MTafsirID]);
        String dbname = myDB.getDatabaseName();
        String query = "select  t_start  , substr(t_start, 4,3) as aye from " + dbname + " where    aye<>'000' " +
                "and t_start< '" + aye + "' order by t_start  desc  limit 1";

        SQLiteDatabase db = myDB.getReadableDatabase();

        String res = "";
        Cursor myCursor = db.rawQuery(query, null);
        if (myCursor.getCount() > 0) {
            myCursor.moveToFirst();
            res = myCursor.getString(0);
        }
        myCursor.close();
        myDB.closeDataBase();

        return res;
    }

    /**
     * Returns [t_start, text] pairs for entries whose t_text matches keyword, narrowed by the
     * clause that QuranAye.getSearchList builds for from..to. The keyword is passed as bound
     * arguments, while the table name and the range clause are joined into the query text.
     */
    public static ArrayList<String[]> search(Activity mActivity, String keyword, int from, int to, boolean wholeWord) {
        QuranDatabase myDB = new QuranDatabase(mActivity, mActivity.getResources().getStringArray(R.array.MTafsirNames)[G.MTafsirID]);
        String dbname = myDB.getDatabaseName();
        ArrayList<String[]> lst = new ArrayList<>();
        String whereCol = "(t_text like ?)";
        String[] args = new String[]{"%" + keyword + "%"};
        // Whole-word mode matches the keyword with a space on both sides, at the start followed by
        // a space, or at the end after a space.
        if (wholeWord) {
            whereCol = "(t_text like ? or t_text like ? or t_text like ?)";
            args = new String[]{"% " + keyword + " %", keyword + " %", "% " + keyword};
        }

        String searchList = QuranAye.getSearchList(mActivity, from, to, "t_start");
        String query = "Select  t_start, t_text from " + dbname + "  where  " + whereCol + searchList;
        SQLiteDatabase db = myDB.getReadableDatabase();

        Cursor res = db.rawQuery(query, args);

        if (res.getCount() > 0) {
            while (res.moveToNext()) {
                // Digits go through Utills.ReplaceAdadLocal, then the '#', '$' and triangle marker
                // characters are removed so that only the readable text is returned.
                lst.add(new String[]{res.getString(res.getColumnIndex("t_start")),
                        Utills.ReplaceAdadLocal(res.getString(res.getColumnIndex("t_text"))).replace("#", "").replace("$", "").replace("\u25B2", "")});
            }
        }
        res.close();
        myDB.closeDataBase();
        return lst;
    }

    /**
     * Tied to the looper of the thread that constructs the object; it schedules the delayed
     * progress-bar runnable.
     */
    final Handler handler = new Handler();

    public TafsirText(Activity activity, TextView txtHeader, TextView txtDetail, ProgressBar prgTafsir, ArrayList<QuranAye> matn, ArrayList<String> surAyat, boolean pageTranslate, int textColor) {
        this.surAyat = surAyat;
        this.activity = activity;
        this.prgTafsir = prgTafsir;
        this.matn = matn;
        this.txtDetail = txtDetail;
        this.pageTranslate = pageTranslate;
        this.txtHeader = txtHeader;
        this.textColor = textColor;
    }

    /**
     * Each call starts a new task. The views are hidden in onPreExecute and shown again once the
     * text is built.
     */
    public void load() {
        new loadTafsirAsync().execute();
    }

    /**
     * Widens surAyat to every verse covered by the entries that start at, or span, any listed
     * code. Each code adds an exact t_start match or a t_start..t_end range containing it.
     * Example: if one listed code falls inside an entry running from code A to code C, the query
     * yields A and C, and surAyat becomes QuranAye.getSurayeByRange(A, C). surAyat must hold at
     * least one code, because the trailing-or cut needs at least one clause.
     */
    public void fetchCompleteSurayat() {
        QuranDatabase myDB = new QuranDatabase(activity, activity.getResources().getStringArray(R.array.MTafsirNames)[G.MTafsirID]);
        String dbname = myDB.getDatabaseName();
        String tmpStr = "";
        for (int i = 0; i < surAyat.size(); i++) {
            tmpStr += " (t_start='" + surAyat.get(i) + "' or (t_start<='" + surAyat.get(i) + "' and t_end>='" + surAyat.get(i) + "'))  or";
        }

        // drop the trailing "or"
        String condition = tmpStr.substring(0, tmpStr.length() - 2);

        // The scalar max picks the later of the largest start and the largest end, with a missing
        // end counting as its start, so single-verse entries still extend the range.
        String query = " select min(t_start) as min_start , max(max(t_start), max(ifnull(t_end, t_start))) as max_end from " + dbname + " where " + condition;

        SQLiteDatabase db = myDB.getReadableDatabase();

        Cursor myRes = db.rawQuery(query, null);
        String startPos, endPos = null;
        myRes.moveToFirst();
        startPos = myRes.getString(0);
        endPos = myRes.getString(1);
        myRes.close();
        myDB.closeDataBase();
        // When no entry matches, surAyat is left as it was.
        if (startPos == null) return;
        if (endPos == null || (endPos != null && endPos.equals("")))
            endPos = startPos;
        surAyat = QuranAye.getSurayeByRange(activity, startPos, endPos);
    }

    /**
     * Runs on the background thread. After widening surAyat, it selects every entry touching the
     * chosen codes (matn in page mode, surAyat otherwise) and stores them as TextDetail objects in
     * textDetails. The returned string joins the texts with newlines only when havingUnexactAye is
     * true; otherwise it is empty.
     */
    public String loadAyat(boolean havingUnexactAye) {
        QuranDatabase myDB = new QuranDatabase(activity, activity.getResources().getStringArray(R.array.MTafsirNames)[G.MTafsirID]);
        String dbname = myDB.getDatabaseName();
        String str = "";

        fetchCompleteSurayat();

        ArrayList<TextDetail> lst = new ArrayList<>();
        String tmpStr = "";
        if (pageTranslate) {
            for (int i = 0; i < matn.size(); i++) {
                tmpStr += " (t_start='" + matn.get(i).suraye + "' or (t_start<='" + matn.get(i).suraye + "' and t_end>='" + matn.get(i).suraye + "'))  or";
            }
        } else {
            for (int i = 0; i < surAyat.size(); i++) {
                tmpStr += " (t_start='" + surAyat.get(i) + "' or (t_start<='" + surAyat.get(i) + "' and t_end>='" + surAyat.get(i) + "'))  or";
            }
        }

        String condition = tmpStr.substring(0, tmpStr.length() - 2);

        String query = "select * from " + dbname + " where ";
        // first aye of a sura also pulls in the sura's intro entry (aye 0)
        if (QuranAye.suraye2Aye(surAyat.get(0)) == 1)
            condition += "or (t_start='" + QuranAye.SureAye2suraye(QuranAye.suraye2Sure(surAyat.get(0)), 0) + "') ";
        // Casting t_id to INTEGER orders the rows numerically, so id 10 follows 9 rather than 1.
        query += condition + " order by CAST(t_id AS INTEGER)";

        SQLiteDatabase db = myDB.getReadableDatabase();

        Cursor myRes = db.rawQuery(query, null);
        if (myRes.getCount() > 0) {
            while (myRes.moveToNext()) {
                String start = myRes.getString(myRes.getColumnIndex("t_start"));
                String end = myRes.getString(myRes.getColumnIndex("t_end"));
                // A null or empty t_end marks a single-verse entry, so end falls back to start.
                if (end == null) end = start;
                if (end.equals("")) end = start;

                String text = myRes.getString(myRes.getColumnIndex("t_text"));
                lst.add(
                        new TextDetail(text,
                                myRes.getInt(myRes.getColumnIndex("t_type")),
                                myRes.getInt(myRes.getColumnIndex("t_part")),
                                start,
                                end)
                );
                if (havingUnexactAye)
                    str += text + "\n";
            }
        }
        myRes.close();
        myDB.closeDataBase();
        textDetails = lst;
        return str;
    }

    /**
     * Loads on a background thread and builds the styled text on the UI thread; textDetails
     * carries the rows between the two phases.
     */
    private class loadTafsirAsync extends AsyncTask<Integer, Void, String> {
        final Runnable pdRunnable = new Runnable() {

            @Override
            public void run() {
                prgTafsir.setVisibility(View.VISIBLE);
            }
        };

        @Override
        protected String doInBackground(Integer... arg0) {
            return loadAyat(false);
        }

        @Override
        protected void onPostExecute(String result) {
            handler.removeCallbacks(pdRunnable);
            prgTafsir.setVisibility(View.GONE);
            txtDetail.setVisibility(View.VISIBLE);
            txtHeader.setVisibility(View.VISIBLE);

            // change the color value to 20% darker
            float[] hsv = new float[3];
            int color = ContextCompat.getColor(G.context, R.color.colorSelect);

            // Example: a value component of 1.0 becomes 0.8, giving the darker shade used for
            // types 100 and 1.
            Color.colorToHSV(color, hsv);
            hsv[2] *= 0.8f; // value component
            color = Color.HSVToColor(hsv);

            SpannableStringBuilder builder = new SpannableStringBuilder();

            for (int k = 0; k < textDetails.size(); k++) {
                String text = Utills.ReplaceAdadLocal(textDetails.get(k).text.replace("\u25B2", ""));
                ArrayList<BackgroundColorSpan> colorSpans = new ArrayList<BackgroundColorSpan>();

                // strip the segments marked from '#' to '$'
                if (text.contains("#")) {
                    String str = "";
                    String tmpStr = "";
                    String tmpStr2 = "";
                    // Copies text one character at a time into str. On '#', the inner loop
                    // consumes characters up to and including the next '$', so 'ab#xy$c' becomes
                    // 'abc'. Each '#' needs a later '$' for the inner loop to stop.
                    while (text.length() > 0) {
                        tmpStr = text.substring(0, 1);
                        if (tmpStr.equals("#")) {
                            tmpStr = "";
                            tmpStr2 = "";
                            while (!tmpStr.equals("$")) {
                                tmpStr = text.substring(0, 1);
                                tmpStr2 += tmpStr;
                                text = text.substring(1);
                            }
                            tmpStr = "";
                            continue;
                        }
                        str += tmpStr;
                        if (text.length() == 0)
                            break;
                        if (!tmpStr.equals("* ")) {
                            text = text.substring(1);
                        }
                    }
                    text = str;
                }
                // Each entry ends with a newline, so the entries stack as separate paragraphs in
                // one TextView.
                String str = text + "\n";
                int type = textDetails.get(k).type;
                Utills.convertDpToPixel(5, G.context);

                Spannable ss = new SpannableString(str);

                // Types 100 and 1 take the darkened color, types 105, 4, 2, 3 and 8 take plain
                // colorSelect, and types 0, 5 and 7 take textColor. Any other type gets no
                // foreground span and shows in the TextView's own color.
                if (type == 100) {
                    ss.setSpan(new ForegroundColorSpan(color), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (type == 105) {
                    ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(G.context, R.color.colorSelect)), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (type == 0 || type == 5) {
                    ss.setSpan(new ForegroundColorSpan(textColor), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (type == 4) {
                    ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(G.context, R.color.colorSelect)), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (type == 1) {
                    ss.setSpan(new ForegroundColorSpan(color), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (type == 2) {
                    ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(G.context, R.color.colorSelect)), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (type == 3) {
                    ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(G.context, R.color.colorSelect)), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (type == 7) {
                    ss.setSpan(new ForegroundColorSpan(textColor), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (type == 8) {
                    ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(G.context, R.color.colorSelect)), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                builder.append(ss);

            }

            txtDetail.setTypeface(G.TarjomeFont);
            txtDetail.setTextSize(G.TarjomeFontSize);
            txtDetail.setText(builder);

            // The title is stored on LibraryActivity as well as shown, and it is built from the
            // widened surAyat list.
            LibraryActivity.tafsirHeaderStr = QuranAye.getSurayatTitle(activity, surAyat);

            if (txtHeader != null) {
                txtHeader.setText(LibraryActivity.tafsirHeaderStr);
            }
        }

        @Override
        protected void onPreExecute() {
            // The bar is shown at once and again by the delayed runnable; onPostExecute cancels
            // that runnable if it has not run yet.
            handler.postDelayed(pdRunnable, 500);
            prgTafsir.setVisibility(View.VISIBLE);
            txtHeader.setVisibility(View.INVISIBLE);
            txtDetail.setVisibility(View.INVISIBLE);

        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }
}
