/*
 * Gives read access to a prebuilt SQLite file named name plus ".db3", which ships zipped in the
 * app's assets. The constructor first picks the folder holding the file: the writable app path, or
 * else a "/Mobin/Data/" folder on a local SD card, copied to the writable path when that folder
 * cannot be written. prepareDataBase then compares the db_ver stored in the file with the version
 * required for that kind of database and re-extracts the asset on any mismatch.
 * getReadableDatabase opens the file straight from DB_PATH and caches the handle until close.
 */
package com.zallebex.quran.libs;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zallebex.quran.G;
import com.zallebex.quran.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class QuranDatabase extends SQLiteOpenHelper {


    /**
     * Folder of the database file; file names are appended to it directly, so it must end with a
     * separator.
     */
    private String DB_PATH;
    private String dbName;
    private SQLiteDatabase myDataBase = null;
    private Activity activity;
    private static final String DB_EXT = ".db3";
    private static final String ZIP_EXT = ".zip";


    public QuranDatabase(Activity act, String name) {
        // Versioning is handled by the db_ver check in prepareDataBase, so the helper's own
        // version stays at 1 and onCreate and onUpgrade do nothing.
        super(act, name + DB_EXT, null, 1);
        this.dbName = name;
        this.activity = act;
        DB_PATH = G.WRITABLE_PATH;
        if (!new File(DB_PATH, name + DB_EXT).exists()) {
            File path = Utills.fileExist(G.loaclSDCards.getList(), "/Mobin/Data/", name + DB_EXT);
            if (path != null) {
                // Strips the file name from the found path to keep its folder, e.g.
                // ".../Mobin/Data/tr_x.db3" becomes ".../Mobin/Data/".
                DB_PATH = path.toString().replace(name + DB_EXT, "");
                if (!Utills.checkWriteAbility(DB_PATH)) { //copy to writable path if it doesn't have write ability
                    try {
                        // If the copy fails, DB_PATH stays on the unwritable folder.
                        Utills.copy(DB_PATH + name + DB_EXT, G.WRITABLE_PATH + name + DB_EXT);
                        DB_PATH = G.WRITABLE_PATH;
                    } catch (IOException ex) {
                        ex.printStackTrace();

                    }
                }
            } else {
                // No copy was found anywhere. A missing tafsir or translation resets its saved
                // selection to 0 in both G and the preferences.
                if (name.contains("tf_")) {
                    G.MTafsirID = 0; //tafsir is missing so fall back to the default tafsir
                    SharedPreferences.Editor editor = G.preferences.edit();
                    editor.putInt("MTafsirID", G.MTafsirID);
                    editor.apply();
                    this.dbName = name;
                }
                if (name.contains("tr_")) {
                    G.MTarjomeID = 0; //translation is missing so fall back to the default translation
                    SharedPreferences.Editor editor = G.preferences.edit();
                    editor.putInt("MTarjomeID", G.MTarjomeID);
                    editor.apply();
                    this.dbName = name;
                }
            }

        }
        prepareDataBase();
        openDataBase();

    }

    @Override
    public String getDatabaseName() {
        return dbName;
    }

    private void prepareDataBase() {

        int dbVersion = getDataBaseVersion();
        int NeccessaryDbVersion = G.DB_VER;
        // Later checks override earlier ones. "tr_" selects DB_VER_TARJOME, "tf_" selects
        // DB_VER_TAFSIR, exactly "QuranMobinData" selects DB_VER_DATA_USER, and any other name
        // keeps DB_VER.
        if (dbName.contains("tr_"))
            NeccessaryDbVersion = G.DB_VER_TARJOME;
        if (dbName.contains("tf_"))
            NeccessaryDbVersion = G.DB_VER_TAFSIR;
        if (dbName.equals("QuranMobinData"))
            NeccessaryDbVersion = G.DB_VER_DATA_USER;


        // A version of -1 (missing or unreadable file) or 0 always forces a fresh copy. For
        // example, a file reporting 3 when 4 is required is replaced.
        if (dbVersion != 0 && dbVersion != -1 && dbVersion == NeccessaryDbVersion)
            return;
        copyDataBase();
    }

    /**
     * Closes the cached database too, so a later getReadableDatabase opens the file again.
     */
    public void closeDataBase() {
        close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    private int getDataBaseVersion() {
        SQLiteDatabase mDataBase = null;
        // Stays -1 if the file is absent or if the query on table DB throws, since that exception
        // is swallowed.
        int DbVersion = -1;

        if (new File(DB_PATH + dbName + DB_EXT).exists()) {
            mDataBase = SQLiteDatabase.openDatabase(DB_PATH + dbName + DB_EXT, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            try {
                Cursor cur = mDataBase.rawQuery("select db_ver from DB", null);
                cur.moveToFirst();
                DbVersion = cur.getInt(0);
                cur.close();
            } catch (Exception ex) {

            }
            if (mDataBase != null) mDataBase.close();
        }
        return DbVersion;
    }

    private void copyDataBase() {


        final int BUFFER_SIZE = 1024;
        try {    //delete old zip and extracted database file
            // Removes old zip and extracted copies from the SD card data folders first. Errors
            // there are ignored, so extraction still runs.
            Utills.deleteAll(G.loaclSDCards.getList(), "/Mobin/Data/", dbName + ZIP_EXT);
            Utills.deleteAll(G.loaclSDCards.getList(), "/Mobin/Data/", dbName + DB_EXT);
        } catch (Exception ex) {
        }
        try {

            File zipFile = new File(DB_PATH + dbName + ZIP_EXT);
            if (zipFile.exists())
                zipFile.delete();

            InputStream assetInputStream = G.context.getAssets().open(dbName + ZIP_EXT);
            String outFileName = DB_PATH + dbName + ZIP_EXT;

            Utills.makeFolder(DB_PATH);

            OutputStream myOutput = new FileOutputStream(outFileName);
            byte[] buffer = new byte[BUFFER_SIZE];
            int length;

            // read returns -1 at end of stream, which ends the loop.
            while ((length = assetInputStream.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            myOutput.flush();
            myOutput.close();
            assetInputStream.close();

            // Unpacks the copied zip into DB_PATH, then deletes the zip so only the extracted
            // files remain.
            Utills.unpackZip(DB_PATH, dbName + ZIP_EXT);

            if (zipFile.exists())
                zipFile.delete();
        } catch (IOException e) {
            // A failed asset copy shows a message and ends the activity; both steps must run on
            // the UI thread.
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Utills.showToast(activity, R.string.خطای_کپی_دیتابیس);
                        activity.finish();

                    }
                });

            }
        }
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        // Returns the cached handle so repeated calls share one connection. If opening fails, null
        // is returned and nothing is cached, so the next call tries again.
        if (myDataBase != null)
            return myDataBase;

        SQLiteDatabase mDataBase = null;
        try {
            mDataBase = SQLiteDatabase.openDatabase(DB_PATH + dbName + DB_EXT, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            myDataBase = mDataBase;
        } catch (Exception ex) {

        }
        return mDataBase;
    }

    private void openDataBase() {
        if (myDataBase != null) {
            myDataBase = SQLiteDatabase.openDatabase(DB_PATH + dbName + DB_EXT, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        }
    }

    @Override
    public synchronized void close() {

        // Nulling the cache lets a later getReadableDatabase reopen the file; super.close closes
        // any database the helper opened itself.
        if (myDataBase != null)
            myDataBase.close();
        myDataBase = null;
        super.close();

    }


}
