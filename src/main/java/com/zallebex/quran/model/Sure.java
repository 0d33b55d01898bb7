/*
 * Reads sura rows from the Sure table of the QuranMobin database, picking the name column by
 * appending G.Language to "s_name". getSurelistStr returns names only, in s_id order. getSurelist
 * and both getSure overloads build full Sure objects from the same columns. Each method opens its
 * own QuranDatabase and closes the cursor, then the database, before returning.
 */
package com.zallebex.quran.model;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zallebex.quran.G;
import com.zallebex.quran.libs.QuranDatabase;

import java.util.ArrayList;

public class Sure {
    public String NameofSure;
    public int NumbOfSure;
    /**
     * Read from s_tedadAye; Reciter uses it as the last aya number when building or checking file
     * names for this sura.
     */
    public int TedadAyat;
    public int firstPage;
    public int lastPage;
    public int location;

    public Sure(String SureName, int SureNum, int firstPage, int lastPage, int TedadAyat, int location) {
        this.TedadAyat = TedadAyat;
        this.NameofSure = SureName;
        this.NumbOfSure = SureNum;
        this.firstPage = firstPage;
        this.lastPage = lastPage;
        this.location = location;
    }

    /**
     * The array is sized to the row count, and each name goes to the cursor's position, so index 0
     * holds the sura with the smallest s_id; an empty table gives an empty array.
     */
    public static String[] getSurelistStr(Activity activity) {
        QuranDatabase db = new QuranDatabase(activity, "QuranMobin");
        SQLiteDatabase SqliteDb = db.getReadableDatabase();
        Cursor cursor = SqliteDb.rawQuery("select s_name" + G.Language + " from Sure order by s_id asc", null);
        String[] surelist = new String[cursor.getCount()];
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                // Every Arabic kaf (U+0643) is replaced by the Persian keheh (U+06A9) so the list
                // shows one form of the letter.
                surelist[cursor.getPosition()] = cursor.getString(0).replace('ك','ک');
            }
        }
        cursor.close();
        db.closeDataBase();
        return surelist;
    }

    /**
     * Returns an empty list when the table has no rows; Reciter.getNotExistFileList relies on this
     * list to cover all suras.
     */
    public static ArrayList<Sure> getSurelist(Activity activity) {
        QuranDatabase db = new QuranDatabase(activity, "QuranMobin");
        SQLiteDatabase SqliteDb = db.getReadableDatabase();
        Cursor cursor = SqliteDb.rawQuery("select * from Sure order by s_id asc", null);
        ArrayList<Sure> allSureList = new ArrayList<Sure>();
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                allSureList.add(new Sure(cursor.getString(cursor.getColumnIndex("s_name" + G.Language)),
                        cursor.getInt(cursor.getColumnIndex("s_id")),
                        cursor.getInt(cursor.getColumnIndex("s_firstPage")),
                        cursor.getInt(cursor.getColumnIndex("s_lastPage")),
                        cursor.getInt(cursor.getColumnIndex("s_tedadAye")),
                        cursor.getInt(cursor.getColumnIndex("s_location"))));
            }
        }
        cursor.close();
        db.closeDataBase();

        return allSureList;
    }

    /**
     * Returns null when no row has this s_id; otherwise builds the Sure from the first row.
     */
    public static Sure getSure(Activity activity, int sureId) {
        QuranDatabase db = new QuranDatabase(activity, "QuranMobin");
        SQLiteDatabase SqliteDb = db.getReadableDatabase();
        Cursor cursor = SqliteDb.rawQuery("select * from Sure where s_id=" + sureId, null);
        Sure answer = null;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            answer = new Sure(cursor.getString(cursor.getColumnIndex("s_name" + G.Language)),
                    cursor.getInt(cursor.getColumnIndex("s_id")),
                    cursor.getInt(cursor.getColumnIndex("s_firstPage")),
                    cursor.getInt(cursor.getColumnIndex("s_lastPage")),
                    cursor.getInt(cursor.getColumnIndex("s_tedadAye")),
                    cursor.getInt(cursor.getColumnIndex("s_location")));
        }
        cursor.close();
        db.closeDataBase();
        return answer;
    }

    public static Sure getSure(Activity activity, String sureName) {
        QuranDatabase db = new QuranDatabase(activity, "QuranMobin");
        SQLiteDatabase SqliteDb = db.getReadableDatabase();
        // The name is bound as a query parameter and compared with the current language's name
        // column; it returns null when nothing matches and uses the first row when several do.
        Cursor cursor = SqliteDb.rawQuery("select * from Sure where s_name" + G.Language + "=?", new String[]{sureName});
        Sure answer = null;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            answer = new Sure(cursor.getString(cursor.getColumnIndex("s_name" + G.Language)),
                    cursor.getInt(cursor.getColumnIndex("s_id")),
                    cursor.getInt(cursor.getColumnIndex("s_firstPage")),
                    cursor.getInt(cursor.getColumnIndex("s_lastPage")),
                    cursor.getInt(cursor.getColumnIndex("s_tedadAye")),
                    cursor.getInt(cursor.getColumnIndex("s_location")));
        }
        cursor.close();
        db.closeDataBase();
        return answer;
    }

}
