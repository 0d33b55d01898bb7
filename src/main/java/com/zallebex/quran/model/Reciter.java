/*
 * Loads reciter records from the reciter table of the QuranMobin database and works out which
 * audio files a reciter has locally. Each Reciter carries three parallel download variants (URL,
 * quality, size). The per-reciter preference "R<id>_Sel" picks one of them into the Current*
 * fields, both when loading and again in loadReciterInfos. Reciters with type 3 map ayas to file
 * names through a table named by their folder, joined with Aye. Other types build names from the
 * sura and aya numbers. Each database method opens its own QuranDatabase and closes the cursor and
 * then the database before returning.
 */
package com.zallebex.quran.model;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zallebex.quran.G;
import com.zallebex.quran.libs.QuranDatabase;
import com.zallebex.quran.libs.Utills;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class Reciter {
    public int id;
    public String Name;
    public int AyaWithBesm;
    /**
     * Urls, Qualitys and Sizes are parallel arrays indexed 0 to 2, filled from the columns
     * r_url1..3, r_quality1..3 and r_size1..3; the same index in each array describes one download
     * variant.
     */
    public String[] Urls = new String[3];
    public int[] Qualitys = new int[3];
    public int[] Sizes = new int[3];
    public String TotalTime;
    public String CurrentUrl;
    public int CurrentQuality;
    public int CurrentSize;
    /**
     * Index into Urls, Qualitys and Sizes of the variant copied into the Current* fields; it
     * mirrors the saved preference "R<id>_Sel" at the time it was read.
     */
    public int BitRateMode;
    public int mode;
    /**
     * When type is 3, folder also names a database table joined with Aye in getTafsirFilename,
     * getExistFileCount and getNotExistFileList.
     */
    public int type;// 3 => files are listed in the table named by folder
    public Bitmap bitmapImage;
    public String folder;
    /**
     * Set once at load from Utills.loadDirsFileCount over the paths of G.loaclSDCards.getList()
     * with "/Mobin/" plus folder; nothing here updates it later.
     */
    public int existFileCount;
    public static boolean isChanged;

    public Reciter(int reciterId, String reciterName, String totalTime, String[] urls, int[] qualitys, int[] sizes
            , String currentUrl, int currentQuality, int currentSize, int bitRateMode, int ayaWithBesm, int type, String folder, Bitmap bitmapImage, int existFileCount, int mode) {
        this.id = reciterId;
        Name = reciterName;
        this.TotalTime = totalTime;
        this.Urls = urls;
        this.Qualitys = qualitys;
        this.Sizes = sizes;
        this.CurrentUrl = currentUrl;
        this.CurrentQuality = currentQuality;
        this.CurrentSize = currentSize;
        this.BitRateMode = bitRateMode;
        this.AyaWithBesm = ayaWithBesm;
        this.type = type;
        this.bitmapImage = bitmapImage;
        this.folder = folder;
        this.existFileCount = existFileCount;
        this.mode = mode;
    }

    /**
     * Returns null when no row has this r_id; if several rows match, each builds a new Reciter and
     * the last one is returned. Building a Reciter also decodes its asset image and counts files
     * on disk, so the call touches assets and storage as well as the database.
     */
    public static Reciter Load(final Activity activity, int reciterId) {
        Reciter reciter = null;
        QuranDatabase db = new QuranDatabase(activity, "QuranMobin");
        SQLiteDatabase SqliteDb = db.getReadableDatabase();
        Cursor cursor = SqliteDb.rawQuery("SELECT * FROM [reciter] where r_id=" + reciterId, null);
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String[] r_urls = new String[]{cursor.getString(colindex(cursor, "r_url1")), cursor.getString(colindex(cursor, "r_url2")), cursor.getString(colindex(cursor, "r_url3"))};
                int[] r_quality = new int[]{cursor.getInt(cursor.getColumnIndex("r_quality1")), cursor.getInt(cursor.getColumnIndex("r_quality2")), cursor.getInt(colindex(cursor, "r_quality3"))};
                int[] r_size = new int[]{cursor.getInt(cursor.getColumnIndex("r_size1")), cursor.getInt(colindex(cursor, "r_size2")), cursor.getInt(colindex(cursor, "r_size3"))};


                // With no saved choice the preference defaults to 0, so r_url1, r_quality1 and
                // r_size1 become current; a saved value of 2 selects the third columns instead.
                int bitrate = G.preferences.getInt("R" + reciterId + "_Sel", 0);//current url index

                String currentUrl = r_urls[bitrate];
                int currentQuality = r_quality[bitrate];
                int currentSize = r_size[bitrate];


                // The name column is chosen by appending G.Language to "r_name", so the database
                // must have one name column per language value in use.
                reciter = new Reciter(cursor.getInt(cursor.getColumnIndex("r_id")),
                        cursor.getString(colindex(cursor, "r_name" + G.Language)),
                        cursor.getString(colindex(cursor, "r_time")),
                        r_urls,
                        r_quality,
                        r_size,
                        currentUrl,
                        currentQuality,
                        currentSize,
                        bitrate,
                        cursor.getInt(colindex(cursor, "r_withBesm")),
                        cursor.getInt(colindex(cursor, "r_type")),
                        cursor.getString(colindex(cursor, "r_folder")),
                        Reciter.GetReciterBitmap(cursor.getString(colindex(cursor, "r_img"))),
                        Utills.loadDirsFileCount(G.loaclSDCards.getList(), "/Mobin/" + cursor.getString(colindex(cursor, "r_folder"))),
                        cursor.getInt(colindex(cursor, "r_mode")));
            }
        }
        // The cursor is closed before the database so it is not read from a closed connection.
        cursor.close();
        db.closeDataBase();
        return reciter;
    }

    /**
     * Thin wrapper over Cursor.getColumnIndex, used interchangeably with direct calls in Load.
     */
    public static int colindex(Cursor cr, String colname) {
        return cr.getColumnIndex(colname);
    }

    /**
     * Type 1, 2 or 3 restricts the rows to that r_type; any other value falls to the default
     * clause "1=1" and returns every reciter. Rows are ordered by r_ord, the same order
     * getRecitersList uses for the same type, so names and Reciter objects line up by position.
     */
    public static ArrayList<String> getRecitersNames(Activity activity, int type) {
        ArrayList<String> ret = new ArrayList<String>();
        String query = "";
        switch (type) {
            case 1: {
                query = " (r_type=1) ";
            }
            break;
            case 2: {
                query = " (r_type=2) ";
            }
            break;
            case 3: {
                query = " (r_type=3) ";
            }
            break;
            default: {
                query = " (1=1) ";
            }
        }

        QuranDatabase db = new QuranDatabase(activity, "QuranMobin");
        SQLiteDatabase SqliteDb = db.getReadableDatabase();
        Cursor cursor = SqliteDb.rawQuery("SELECT * FROM [reciter]  where " + query + "  order by r_ord", null);
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                ret.add(cursor.getString(cursor.getColumnIndex("r_name" + G.Language)));
            }
        }
        cursor.close();
        db.closeDataBase();
        return ret;
    }

    /**
     * Builds a full Reciter for every matching row, using the same filter and r_ord order as
     * getRecitersNames. Each entry resolves its saved variant, decodes its image and counts its
     * local files, so the cost grows with the number of rows.
     */
    public static ArrayList<Reciter> getRecitersList(Activity activity, int type) {
        ArrayList<Reciter> ret = new ArrayList<Reciter>();
        String query = "";
        switch (type) {
            case 1: {
                query = " (r_type=1) ";
            }
            break;
            case 2: {
                query = " (r_type=2) ";
            }
            break;
            case 3: {
                query = " (r_type=3) ";
            }
            break;
            default: {
                query = " (1=1) ";
            }
        }
        QuranDatabase db = new QuranDatabase(activity, "QuranMobin");
        SQLiteDatabase SqliteDb = db.getReadableDatabase();
        Cursor cursor = SqliteDb.rawQuery("SELECT * FROM [reciter]  where " + query + "  order by r_ord", null);
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {

                String[] r_urls = new String[]{cursor.getString(cursor.getColumnIndex("r_url1")), cursor.getString(cursor.getColumnIndex("r_url2")), cursor.getString(cursor.getColumnIndex("r_url3"))};
                int[] r_quality = new int[]{cursor.getInt(cursor.getColumnIndex("r_quality1")), cursor.getInt(cursor.getColumnIndex("r_quality2")), cursor.getInt(cursor.getColumnIndex("r_quality3"))};
                int[] r_size = new int[]{cursor.getInt(cursor.getColumnIndex("r_size1")), cursor.getInt(cursor.getColumnIndex("r_size2")), cursor.getInt(cursor.getColumnIndex("r_size3"))};

                int reciterId = cursor.getInt(cursor.getColumnIndex("r_id"));
                int bitrate = G.preferences.getInt("R" + reciterId + "_Sel", 0);//current url index

                String currentUrl = r_urls[bitrate];
                int currentQuality = r_quality[bitrate];
                int currentSize = r_size[bitrate];

                // The id passed here is read again from r_id, the same value as reciterId used for
                // the preference key above.
                Reciter reciter = new Reciter(cursor.getInt(cursor.getColumnIndex("r_id")),
                        cursor.getString(cursor.getColumnIndex("r_name" + G.Language)),
                        cursor.getString(cursor.getColumnIndex("r_time")),
                        r_urls,
                        r_quality,
                        r_size,
                        currentUrl,
                        currentQuality,
                        currentSize,
                        bitrate,
                        cursor.getInt(cursor.getColumnIndex("r_withBesm")),
                        cursor.getInt(cursor.getColumnIndex("r_type")),
                        cursor.getString(cursor.getColumnIndex("r_folder")),
                        Reciter.GetReciterBitmap(cursor.getString(cursor.getColumnIndex("r_img"))),
                        Utills.loadDirsFileCount(G.loaclSDCards.getList(), "/Mobin/" + cursor.getString(cursor.getColumnIndex("r_folder"))),
                        cursor.getInt(cursor.getColumnIndex("r_mode")));
                ret.add(reciter);
            }
        }
        cursor.close();
        db.closeDataBase();
        return ret;
    }

    /**
     * The reciter's current variant is refreshed from the preference before any view is touched,
     * so a choice saved since loading takes effect. Any view passed as null is skipped.
     */
    public static void loadReciterInfos(ImageView img, TextView tvName, Spinner spnReciters, TextView tvTime, Reciter reciter) {

        reciter.setCurrent(G.preferences.getInt("R" + reciter.id + "_Sel", 0));

        if (tvName != null) {
            tvName.setText(reciter.Name);
        }
        if (spnReciters != null) {
            // The spinner entry is found by comparing Name with each adapter item's toString(); if
            // none matches, position 0 is selected.
            int recitersCount = spnReciters.getAdapter().getCount();
            int pos = 0;
            for (int j = 0; j < recitersCount; j++) {
                String spnValue = spnReciters.getAdapter().getItem(j).toString();
                if (reciter.Name.equals(spnValue)) {
                    pos = j;
                    break;
                }
            }
            spnReciters.setSelection(pos);
        }
    }

    /**
     * Opens "reciter/<bitmapName>.png" from the app assets. If opening fails the exception is
     * swallowed and the stream stays null, and BitmapFactory.decodeStream returns null for it, so
     * a missing image yields a null Bitmap rather than an exception.
     */
    public static Bitmap GetReciterBitmap(String bitmapName) {
        InputStream inputStream = null;

        try {
            inputStream = G.context.getResources().getAssets().open("reciter/" + bitmapName + ".png");
        } catch (IOException e) {
        }
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        try {
            if (inputStream != null) inputStream.close();
        } catch (IOException e) {
        }
        return bitmap;
    }

    /**
     * reciterFolder is the table name and is put straight into the query, while ayaId is bound as
     * a parameter. Only the first gh_file found is returned; with no matching row the result is an
     * empty string.
     */
    public static String getTafsirFilename(Activity activity, String reciterFolder, String ayaId) {
        String ret = "";
        QuranDatabase dataBase = new QuranDatabase(activity, "QuranMobin");
        SQLiteDatabase db = dataBase.getReadableDatabase();
        String query = "Select  gh_file from " + reciterFolder + " where  a_id=?";
        Cursor cursor = db.rawQuery(query, new String[]{ayaId});
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                ret = cursor.getString(0);
                break;
            }
        }
        cursor.close();
        dataBase.closeDataBase();
        return ret;
    }

    /**
     * Counts the files of one sura that appear in localDirFiles. For type 3, the sura's rows in
     * the folder table are checked with ".mp3" appended. Every joined row counts, because there is
     * no distinct here. Other types check one name per aya, from 1 to sure.TedadAyat.
     */
    public static int getExistFileCount(Activity activity, ArrayList<String> localDirFiles, Sure sure, Reciter reciter) {
        int ret = 0;
        if (reciter.type == 3) {
            QuranDatabase dataBase = new QuranDatabase(activity, "QuranMobin");
            SQLiteDatabase db = dataBase.getReadableDatabase();
            String query = "Select gh_file from " + reciter.folder + " t  INNER JOIN Aye a ON t.a_id = a.a_id  where  a.s_id=" + sure.NumbOfSure;
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String targetFile = cursor.getString(0);
                    if (localDirFiles.contains(targetFile + ".mp3")) {
                        ret++;
                    }
                }
            }
            cursor.close();
            dataBase.closeDataBase();
        } else {
            for (int aya_index = 1; aya_index <= sure.TedadAyat; aya_index++) {
                // The name is Utills.zerroPad3 of the sura number followed by Utills.zerroPad3 of
                // the aya number, plus ".mp3"; entries in localDirFiles must match this form
                // exactly.
                String fileName = Utills.zerroPad3(sure.NumbOfSure) + Utills.zerroPad3(aya_index) + ".mp3";
                // Example: reciter 49, sura 2, TedadAyat 200. Ayas 1 to 141 always add one each.
                // Ayas 142 to 200 add one only when their file is in localDirFiles, so the count
                // is at least 141.
                boolean isBesmilah = (reciter.id == 49 || reciter.id == 203);
                boolean isFateh = (sure.NumbOfSure == 1 || (sure.NumbOfSure == 2 && aya_index <= 141));

                // for these reciters, sura 1 and sura 2 up to aya 141 count as present
                if (localDirFiles.contains(fileName) || (isBesmilah && isFateh))
                    ret++;
            }
        }

        return ret;
    }

    /**
     * Lists missing file names, each ending in ".mp3". A null sure means every sura. For type 3
     * that comes from dropping the where clause; for other types the rows come from
     * Sure.getSurelist.
     */
    public static ArrayList<String> getNotExistFileList(Activity activity, ArrayList<String> localDirFiles, Sure sure, Reciter reciter) {
        ArrayList<String> notExistFileList = new ArrayList<>();
        // The where clause is only used by the type 3 query; the other branch tests sure for null
        // itself.
        String where = sure == null ? "" : " where  a.s_id=" + sure.NumbOfSure;
        if (reciter.type == 3) {
            QuranDatabase dataBase = new QuranDatabase(activity, "QuranMobin");
            SQLiteDatabase db = dataBase.getReadableDatabase();
            // distinct makes a file shared by several ayas appear once in the result.
            String query = "Select  distinct gh_file  from " + reciter.folder + " t INNER JOIN Aye a ON t.a_id = a.a_id " + where;
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String targetFile = cursor.getString(0) + ".mp3";
                    if (!localDirFiles.contains(targetFile)) {
                        notExistFileList.add(targetFile);
                    }
                }
            }
            cursor.close();
            dataBase.closeDataBase();
        } else {
            // Walks every sura and every aya, so the result can hold one name per aya of the whole
            // Quran table when localDirFiles is empty.
            if (sure == null) {//all suras
                ArrayList<Sure> allSuers = Sure.getSurelist(activity);
                for (Sure sureItem : allSuers) {
                    for (int aya_index = 1; aya_index <= sureItem.TedadAyat; aya_index++) {
                        String exactFileName = Utills.zerroPad3(sureItem.NumbOfSure) + Utills.zerroPad3(aya_index) + ".mp3";
                        if (!localDirFiles.contains(exactFileName)) {
                            notExistFileList.add(exactFileName);
                        }
                    }
                }
            } else {
                for (int aya_index = 1; aya_index <= sure.TedadAyat; aya_index++) {
                    String exactFileName = Utills.zerroPad3(sure.NumbOfSure) + Utills.zerroPad3(aya_index) + ".mp3";
                    if (!localDirFiles.contains(exactFileName)) {
                        notExistFileList.add(exactFileName);
                    }
                }
            }
        }

        return notExistFileList;
    }


    /**
     * bitrate must be 0, 1 or 2, the length of the three arrays; it updates all four Current
     * fields together so they always describe the same variant.
     */
    private void setCurrent(int bitrate) {
        this.CurrentUrl = this.Urls[bitrate];
        this.CurrentQuality = this.Qualitys[bitrate];
        this.CurrentSize = this.Sizes[bitrate];
        this.BitRateMode = bitrate;
    }


}
