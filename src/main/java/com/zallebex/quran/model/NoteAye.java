/*
 * Stores notes in the Note table of "QuranMobinData"; each row holds an a_id, the note text n_text
 * and a creation time n_create. As in Bookmark, every static method opens its own QuranDatabase
 * and closes it after a single statement or query. getNoteList skips empty notes, can filter by a
 * keyword, and sorts by time or by a_id.
 */
package com.zallebex.quran.model;

import android.database.Cursor;

import com.zallebex.quran.libs.QuranDatabase;
import com.zallebex.quran.libs.Utills;

import java.util.ArrayList;

public class NoteAye {
	public String suraye;
	public String note;
	public String create;

	public NoteAye(String suraye, String note, String create) {
		this.suraye = suraye;
		this.note = note;
		this.create = create;
	}

	/**
	 * INSERT OR REPLACE replaces a row that conflicts with a key constraint on a_id, so saving
	 * again overwrites n_text and n_create.
	 */
	public static void addNote(String note, String suraye) {
		QuranDatabase db = new QuranDatabase(null, "QuranMobinData");
		db.getReadableDatabase()
				.execSQL(
						"INSERT or REPLACE  INTO  Note(a_id,n_text, n_create) VALUES(?, ?, ?)",
						new Object[] { suraye, note, Utills.getNow() });
		db.closeDataBase();
	}

	/**
	 * Returns "" when no row matches; if several rows match, the last one read is returned.
	 */
	public static String loadNote(String suraye) {
		QuranDatabase db = new QuranDatabase(null, "QuranMobinData");

		Cursor c = db.getReadableDatabase().rawQuery("SELECT * FROM Note  WHERE a_id=?", new String[] { suraye });

		String noteText = "";

		if (c.getCount() > 0) {
			while (c.moveToNext()) {
				noteText = c.getString(c.getColumnIndex("n_text"));
			}

		}
		c.close();
		db.closeDataBase();
		return noteText;
	}

	/**
	 * Lists the a_id of every Note row, including rows with empty text, which getNoteList leaves
	 * out.
	 */
	public static ArrayList<String> loadNotedlist() {
		QuranDatabase db = new QuranDatabase(null, "QuranMobinData");

		Cursor c = db.getReadableDatabase().rawQuery("SELECT * FROM Note  ", null);

		ArrayList<String> notedAyehs = new ArrayList<String>();

		if (c.getCount() > 0) {
			while (c.moveToNext()) {
				notedAyehs.add(c.getString(c.getColumnIndex("a_id")));
			}
		}
		c.close();
		db.closeDataBase();
		return notedAyehs;
	}

	public static void removeNote(String suraye) {
		QuranDatabase db = new QuranDatabase(null, "QuranMobinData");
		db.getReadableDatabase().execSQL("DELETE FROM Note WHERE a_id=?", new Object[] { suraye });
		db.closeDataBase();
	}

	public static void removeAllNotes() {
		QuranDatabase db = new QuranDatabase(null, "QuranMobinData");
		db.getReadableDatabase().execSQL("DELETE FROM Note ");
		db.closeDataBase();
	}

	public static ArrayList<NoteAye> getNoteList(int order, int type, String searchKeyword) {

		ArrayList<NoteAye> noteAyeList = new ArrayList<NoteAye>();

		String orderString = "";

		// order 1 sorts by n_create and any other value sorts by a_id; type 1 is ascending and any
		// other type is descending. Example: order=1, type=2 gives "n_create DESC".
		if (order == 1)
			if (type == 1)
				orderString += "n_create" ;
			else
				orderString += "n_create DESC";
		else if (type == 1)
			orderString += "a_id  ";
		else
			orderString += " a_id desc";

		QuranDatabase db = new QuranDatabase(null, "QuranMobinData");

		String searchKeywordClause = "";
		String[] searchArgs = null;
		// searchKeyword must not be null. An empty keyword adds no clause and passes null
		// arguments. Otherwise the keyword is bound as a LIKE pattern wrapped in %, so "light"
		// becomes "%light%".
		if (!searchKeyword.equals("")) {
			searchKeywordClause = " and n_text like ? ";
			searchArgs = new String[] { "%" + searchKeyword + "%" };
		}
		
		// n_text<>'' leaves out both empty-text rows and NULL-text rows, since a comparison with
		// NULL is never true in SQL.
		Cursor c = db
				.getReadableDatabase()
				.rawQuery(
						"SELECT * FROM Note WHERE n_text<>'' "+searchKeywordClause + " ORDER BY " + orderString, searchArgs);
		
		if (c.getCount() > 0) {
			while (c.moveToNext()) {
				noteAyeList.add(new NoteAye(c.getString(c
						.getColumnIndex("a_id")), c.getString(c
						.getColumnIndex("n_text")), c.getString(c
						.getColumnIndex("n_create"))));
			}
		}
		c.close();

		db.closeDataBase();

		return noteAyeList;
	}

}
