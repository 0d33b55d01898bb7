/*
 * Saves and reads user bookmarks in the "QuranMobinData" database. Suraye bookmarks go in the
 * Bookmark table, keyed by a_id, and page bookmarks go in the Page table, keyed by p_id; each row
 * gets a creation time from Utills.getNow(). Every static method opens its own QuranDatabase, runs
 * one statement or query, and closes the cursor and then the database, so no connection is held
 * between calls. getBookmarkList(order, type) merges both tables into Bookmark objects.
 */
package com.zallebex.quran.model;

import android.app.Activity;
import android.database.Cursor;

import com.zallebex.quran.libs.QuranDatabase;
import com.zallebex.quran.libs.Utills;

import java.util.ArrayList;

/**
 * A row from the merged list: a Bookmark-table row fills suraye from a_id while its p_id column is
 * null, and a Page-table row fills page from p_id while its a_id is null.
 */
public class Bookmark {
	public Integer page;
	public String suraye;
	public String create;

	public Bookmark(String suraye, Integer page, String create) {
		this.page = page;
		this.suraye = suraye;
		this.create = create;
	}

	/**
	 * With INSERT OR REPLACE, a row that conflicts with a key constraint on a_id is replaced, so
	 * bookmarking again refreshes b_create.
	 */
	public static void addBookmark(String suraye) {
		QuranDatabase db = new QuranDatabase(null, "QuranMobinData");
		db.getReadableDatabase().execSQL(
				"INSERT or REPLACE  INTO  Bookmark(a_id, b_create) VALUES(?, ?)",
				new Object[] { suraye, Utills.getNow() });
		db.closeDataBase();
	}

	/**
	 * Returns true when at least one Bookmark row has this a_id.
	 */
	public static boolean checkBookmark(String suraye) {
		QuranDatabase db = new QuranDatabase(null, "QuranMobinData");
		Cursor c = db.getReadableDatabase().rawQuery("SELECT * FROM Bookmark  WHERE a_id=?", new String[] { suraye });
		boolean res = false;
		if (c.getCount() > 0) {
			res = true;
		}
		c.close();
		db.closeDataBase();
		return res;
	}

	public static void removeBookmark(String suraye) {
		QuranDatabase db = new QuranDatabase(null, "QuranMobinData");
		db.getReadableDatabase().execSQL("DELETE FROM Bookmark WHERE a_id=?", new Object[] { suraye });
		db.closeDataBase();
	}

	/**
	 * Clears page bookmarks as well as suraye bookmarks.
	 */
	public static void removeAllBookmarks() {
		QuranDatabase db = new QuranDatabase(null, "QuranMobinData");
		db.getReadableDatabase().execSQL("DELETE FROM Page ");
		db.getReadableDatabase().execSQL("DELETE FROM Bookmark ");
		db.closeDataBase();
	}

	/**
	 * Returns the a_id of each Bookmark row in query order, or an empty list when there are none.
	 */
	public static ArrayList<String> getBookmarkList() {
		QuranDatabase db = new QuranDatabase(null, "QuranMobinData");
		ArrayList<String> sureAyehs = new ArrayList<String>();
		Cursor c = db.getReadableDatabase().rawQuery(
				"Select * FROM  Bookmark", null);

		if (c.getCount() > 0) {
			while (c.moveToNext()) {
				sureAyehs.add(c.getString(c.getColumnIndex("a_id")));
			}
		}
		c.close();
		db.closeDataBase();
		return sureAyehs;
	}

	public static ArrayList<Bookmark> getBookmarkList(int order, int type) {

		QuranDatabase db = new QuranDatabase(null, "QuranMobinData");
		ArrayList<Bookmark> bookmarks = new ArrayList<Bookmark>();

		String orderString = "";
		
		// order 1 sorts by creation time and any other value sorts by a_id then p_id; type 1 is
		// ascending and any other type is descending. Example: order=2, type=2 gives " p_id desc,
		// a_id desc".
		if (order == 1)
			if (type == 1)
				orderString += "b_create";
			else
				orderString += "b_create DESC";
		else if(type == 1)
			orderString += "a_id , p_id ";
		else
			orderString += " p_id desc, a_id desc";
		
		// The UNION yields the columns a_id, p_id and b_create, with Page's p_create placed under
		// b_create, because SQLite names the result columns after the first SELECT. The lookups by
		// name below depend on those aliases.
		Cursor c = db
				.getReadableDatabase()
				.rawQuery(
						"Select * FROM (SELECT a_id, null as p_id, b_create FROM Bookmark \n"
								+ "Union \n"
								+ "SELECT null as a_id, p_id , p_create FROM Page) a ORDER BY "
								+ orderString, null);

		if (c.getCount() > 0) {
			while (c.moveToNext()) {
				bookmarks.add(new Bookmark(c.getString(c
						.getColumnIndex("a_id")), c.getInt(c
						.getColumnIndex("p_id")), c.getString(c
						.getColumnIndex("b_create"))));
			}
		}
		c.close();
		db.closeDataBase();
		return bookmarks;
	}
	/**
	 * Like addBookmark, this uses the replace-on-conflict pattern, here for p_id; the page number
	 * is written into the SQL text as a quoted value.
	 */
	public static void addPageBookmark(Activity activity, int page) {
		QuranDatabase db = new QuranDatabase(activity, "QuranMobinData");
		db.getReadableDatabase()
				.execSQL(
						"INSERT or REPLACE  INTO  Page(p_id, p_create) VALUES('" + page + "', '"
								+ Utills.getNow() + "')");
		db.closeDataBase();
	}

	public static boolean checkPageBookmark(Activity activity,int page) {
		QuranDatabase db = new QuranDatabase(activity, "QuranMobinData");
		Cursor c = db.getReadableDatabase().rawQuery(
				"SELECT * FROM Page  WHERE p_id='"+page+"'", null);
		boolean res = false;
		if (c.getCount() > 0) {
			res = true;
		}
		c.close();
		db.closeDataBase();
		return res;
	}

	public static void removePageBookmark(Activity activity,int page) {
		QuranDatabase db = new QuranDatabase(activity, "QuranMobinData");
		db.getReadableDatabase().execSQL("DELETE FROM Page WHERE p_id='"+page+"'");
		db.closeDataBase();
	}
}
