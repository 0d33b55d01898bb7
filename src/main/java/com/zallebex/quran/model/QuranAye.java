/*
 * Reads verse data from the bundled SQLite database named "QuranMobin" and turns it into QuranAye
 * records, plain verse text, search hits, title strings and share text. Verses are keyed by a
 * six-character id: the first three characters give the sure and the next three give the aye. Each
 * database method opens its own QuranDatabase, runs one query, copies the rows out, then closes
 * the cursor and the database, so the methods can be called in any order. Range, search and title
 * helpers pass lists of these ids to one another, and the share path combines titles, verse text,
 * translation and tafsir.
 */
package com.zallebex.quran.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import com.zallebex.quran.G;
import com.zallebex.quran.R;
import com.zallebex.quran.libs.QuranDatabase;
import com.zallebex.quran.libs.Utills;

import java.util.ArrayList;

/**
 * One verse row: its six-character id plus the sure, aye, page, juz, hizb and hizb mark columns of
 * the Aye table, and a lazily loaded text.
 */
public class QuranAye {
	public String suraye;
	public int sure;
	public int aye;
	public int page;
	public int juz;
	public int hizb;
	public int hizbMark;
	/**
	 * Cache for getAyeText; null or "" both mean it has not been loaded yet.
	 */
	private String ayeText = null;
	private ArrayList<String> words;

	public QuranAye(String suraye, int sure, int aye, int page, int juz, int hizb, int hizbMark) {
		this.sure = sure;
		this.aye = aye;
		this.page = page;
		this.suraye = suraye;
		this.juz = juz;
		this.hizb=hizb;
		this.hizbMark=hizbMark;
	}

	/**
	 * Counts the numbered verses (a_aye > 0) of the given juz whose id sorts after suraye.
	 * getJozAye counts those at or before it, so for the same id and juz the two results add up to
	 * all numbered verses of that juz. For example, 12 remaining plus 8 so far gives 20 in total.
	 */
	public static int getRemainJozAye(Activity activity, String suraye,
			int juz) {
		QuranDatabase db = new QuranDatabase(activity, "QuranMobin");
		SQLiteDatabase database = db.getReadableDatabase();
		// a_id is compared as text against the quoted id, so the order is lexical; this matches
		// numeric order only while every id has the same six-character width.
		Cursor cursor = database
				.rawQuery(
						"SELECT count(*) FROM Aye WHERE  Aye.a_id > " + "'"
								+ suraye + "'" + " AND a_juz= " + "" + juz
								+ " and a_aye > 0", null);
		int count = 0;
		if (cursor.getCount() > 0) {
			// count(*) yields exactly one row, so the loop keeps the single value; count stays 0
			// if no row is read.
			while (cursor.moveToNext()) {
				count = cursor.getInt(0);
			}
		}
		cursor.close();
		db.closeDataBase();
		return count;
	}

	/**
	 * Position of a verse inside its juz: the number of numbered verses of that juz with an id up
	 * to and including suraye.
	 */
	public static int getJozAye(Activity activity, String suraye, int juz) {
		QuranDatabase db = new QuranDatabase(activity, "QuranMobin");
		SQLiteDatabase database = db.getReadableDatabase();
		Cursor cursor = database.rawQuery(
				"SELECT count(*) FROM Aye WHERE Aye.a_id <= " + "'" + suraye
						+ "'" + " AND a_juz= " + "" + juz + " and a_aye>0",
				null);
		int count = 0;
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				count = cursor.getInt(0);
			}
		}
		cursor.close();
		db.closeDataBase();
		return count;
	}

	/**
	 * Builds one verse's text from the words_taha rows for that id, leaving out word types 2 and
	 * 3. Words are joined with single spaces, and one word of type 6 is followed by a newline
	 * instead. The final trim removes the trailing separator, and an id with no rows gives "".
	 */
	public static String getText(Activity activity, String suraye) {
		String text = "";
		QuranDatabase db = new QuranDatabase(activity, "QuranMobin");
		SQLiteDatabase database = db.getReadableDatabase();
		Cursor cursor = database.rawQuery(
				"Select w_text"
						+","
						+" w_type from words_taha" + " where"
						+ " (w_type<>2 and w_type<>3) "
						+ " and  a_id=" + "'" + suraye + "'", null);
		int count = cursor.getCount();
		if (count > 0) {
			while (cursor.moveToNext()) {
				int type = cursor.getInt(1);
				String word = cursor.getString(0);
				// the basmala ends on its own line
				if (type == 6 && word.equals("\u0627\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0645\u0650")) {
					text += cursor.getString(0)+"\n";
				} else {
					text += cursor.getString(0) + ' ';
				}
			}
		}
		cursor.close();
		db.closeDataBase();
		return text.trim();
	}



	/**
	 * Adjusts raw verse text for the font chosen by index in the FontNames string array, so an
	 * index outside that array throws. Each of the three steps is checked on its own, and a font
	 * can match more than one of them.
	 */
	public static String normalizeText(String aye, int index) {
		String font = G.context.getResources().getStringArray(
				R.array.FontNames)[index];
		// For these fonts the # and $ markers become plain parentheses; for example, "#5$" becomes
		// "(5)". Any other font gets two different replacement characters.
		if (font.equals("Uthmanic.otf") || font.equals("arabicNeirizi.ttf")
				|| font.equals("BYekan.ttf")|| font.equals("DroidNaskh.ttf") || font.equals("Tahrir.ttf")) {
			aye = aye.replace("#", "(").replace("$", ")");
		} else {
			aye = aye.replace("#", "\uFD3F");
			aye = aye.replace("$", "\uFD3E");
		}
		if (font.equals("Uthman2.otf") || font.equals("Uthmanic.otf")
				|| font.equals("arabicNeirizi.ttf")
				|| font.equals("BYekan.ttf")|| font.equals("Tahrir.ttf")) {
			aye = aye.replace('\u0671', '\u0627');
		}
		// Every font except QuranFont.ttf has this character removed.
		if (!font.equals("QuranFont.ttf")) {
			aye = aye.replace("\u06ED", "");
		}
		return aye;
	}

	/**
	 * یک لیست از آیات مربوط به یک سوره رو برمی گرداند
	 */
	public static ArrayList<QuranAye> getAyatBySure(Activity activity,
			int sure) {
		// Rows with a_aye = 0 are left out, so only numbered verses are returned, in id order.
		ArrayList<QuranAye> result = new ArrayList<QuranAye>();
		QuranDatabase db = new QuranDatabase(activity, "QuranMobin");

		SQLiteDatabase database = db.getReadableDatabase();
		Cursor cursor = database
				.rawQuery(
						"Select" + " a.a_id as suraye,"
								+ " * from Aye a"
								+ " where a_aye<>0 and s_id=" + sure
								+ " order by a.a_id", null);

		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				String suraye = cursor.getString(cursor.getColumnIndex("suraye"));
				int intSure = cursor.getInt(cursor.getColumnIndex("s_id"));
				int aye = cursor.getInt(cursor.getColumnIndex("a_aye"));
				int page = cursor.getInt(cursor.getColumnIndex("a_page"));
				int juz = cursor.getInt(cursor.getColumnIndex("a_juz"));
				int hizb= cursor.getInt(cursor.getColumnIndex("a_hizb"));
				int hizbMark= cursor.getInt(cursor.getColumnIndex("a_hizbMark"));


				result.add(new QuranAye(suraye, intSure, aye, page, juz,hizb,hizbMark));
			}
		}

		cursor.close();
		db.closeDataBase();
		return result;
	}

	/**
	 * یک لیست از آیات مربوط به یک صفحه رو برمی گرداند
	 */
	public static ArrayList<QuranAye> getAyatByPage(Activity activity, int page) {
		ArrayList<QuranAye> result = new ArrayList<QuranAye>();
		QuranDatabase db = new QuranDatabase(activity, "QuranMobin");

		SQLiteDatabase database = db.getReadableDatabase();
		// Unlike getAyatBySure, this query has no a_aye filter, so rows with aye 0 on the page are
		// returned too.
		Cursor cursor = database
				.rawQuery(
						"Select" + " a.a_id as suraye,"
								+ " * from Aye a "
								+ " where a_page=" + page
								+ " order by a.a_id", null);

		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				String suraye = cursor.getString(cursor.getColumnIndex("suraye"));
				int intSure = cursor.getInt(cursor.getColumnIndex("s_id"));
				int aye = cursor.getInt(cursor.getColumnIndex("a_aye"));
				int pageNum = cursor.getInt(cursor.getColumnIndex("a_page"));
				int juz = cursor.getInt(cursor.getColumnIndex("a_juz"));
				int hizb= cursor.getInt(cursor.getColumnIndex("a_hizb"));
				int hizbMark= cursor.getInt(cursor.getColumnIndex("a_hizbMark"));
				result.add(new QuranAye(suraye, intSure, aye, pageNum, juz,hizb,hizbMark));
			}
		}

		cursor.close();
		db.closeDataBase();
		return result;
	}

	public static ArrayList<QuranAye> getAyatBySuraye(Activity activity,
													  String suraye) {
		ArrayList<QuranAye> result = new ArrayList<QuranAye>();
		QuranDatabase db = new QuranDatabase(activity, "QuranMobin");

		SQLiteDatabase database = db.getReadableDatabase();
		// a_id is matched exactly, so this usually yields zero or one element, but every matching
		// row is added.
		Cursor cursor = database
				.rawQuery(
						"Select"
								+ " a.a_id as suraye,"
								+ " * from Aye a "
								+ " where a.a_id='" + suraye + "'"
								+ " order by a.a_id", null);

		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				String suraStr = cursor.getString(cursor.getColumnIndex("suraye"));
				int intSure = cursor.getInt(cursor.getColumnIndex("s_id"));
				int aye = cursor.getInt(cursor.getColumnIndex("a_aye"));
				int page = cursor.getInt(cursor.getColumnIndex("a_page"));
				int juz = cursor.getInt(cursor.getColumnIndex("a_juz"));
				int hizb= cursor.getInt(cursor.getColumnIndex("a_hizb"));
				int hizbMark= cursor.getInt(cursor.getColumnIndex("a_hizbMark"));

				result.add(new QuranAye(suraStr, intSure, aye, page, juz,hizb,hizbMark));
			}
		}
		cursor.close();
		db.closeDataBase();
		return result;
	}

	/**
	 * Returns null when no row matches, and the last row when several match.
	 */
	public static QuranAye getAye(Activity activity, String suraye) {
		QuranDatabase quranDatabase = new QuranDatabase(activity,
				"QuranMobin");
		// The all-zero id is mapped to "001000" before the lookup.
		if (suraye.equals("000000"))
			suraye = "001000";
		SQLiteDatabase database = quranDatabase.getReadableDatabase();
		Cursor cursor = database.rawQuery(
				"Select " + " a.a_id as suraye," + " * from Aye a "
						+ " where a.a_id='" + suraye + "'" + " order by a.a_id",
				null);

		QuranAye quranAye = null;

		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {

				String id = cursor.getString(cursor.getColumnIndex("suraye"));
				int intsure = cursor.getInt(cursor.getColumnIndex("s_id"));
				int aye = cursor.getInt(cursor.getColumnIndex("a_aye"));
				int page = cursor.getInt(cursor.getColumnIndex("a_page"));
				int juz = cursor.getInt(cursor.getColumnIndex("a_juz"));
				int hizb= cursor.getInt(cursor.getColumnIndex("a_hizb"));
				int hizbMark= cursor.getInt(cursor.getColumnIndex("a_hizbMark"));

				quranAye = new QuranAye(id, intsure, aye, page, juz,hizb,hizbMark);
			}
		}
		cursor.close();
		quranDatabase.closeDataBase();
		return quranAye;
	}

	/**
	 * Returns the ids between the two bounds, inclusive, running from firstAye to lastAye in
	 * either direction. When firstAye sorts after lastAye, the bounds are swapped and the order is
	 * reversed. For example, "002010" to "002005" gives 002010, 002009, and so on down to 002005.
	 */
	public static ArrayList<String> getSurayeByRange(Activity activity,
			String firstAye, String lastAye) {
		ArrayList<String> result = new ArrayList<String>();
		QuranDatabase quranDatabase = new QuranDatabase(activity,
				"QuranMobin");
		String query = "Select " + " a.a_id as suraye, " + " * from Aye a "
				+ " where a.a_id>='" + firstAye + "' and a.a_id<='" + lastAye
				+ "'" + " order by a.a_id";
		if(firstAye.compareTo(lastAye)>0) {
			query = "Select " + " a.a_id as suraye, " + " * from Aye a "
					+ " where a.a_id>='" + lastAye + "' and a.a_id<='" + firstAye
					+ "'" + " order by a.a_id DESC";
		}
		SQLiteDatabase database = quranDatabase.getReadableDatabase();
		Cursor cursor = database.rawQuery(query,
				null);

		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				String id = cursor.getString(cursor.getColumnIndex("suraye"));
				result.add(id);
			}
		}
		cursor.close();
		quranDatabase.closeDataBase();
		return result;
	}

	/**
	 * Unlike getSurayeByRange, the bounds are not swapped here, so a reversed range matches no
	 * rows and returns an empty list. aye2ArrayList relies on this method to expand an "a-b"
	 * range.
	 */
	public static ArrayList<QuranAye> getTextByRange(Activity activity,
			String firstAye, String lastAye) {
		ArrayList<QuranAye> result = new ArrayList<QuranAye>();
		QuranDatabase quranDatabase = new QuranDatabase(activity,
				"QuranMobin");
		String query = "Select " + " a.a_id as suraye, " + " * from Aye a "
				+ " where a.a_id>='" + firstAye + "' and a.a_id<='" + lastAye
				+ "'" + " order by a.a_id";
		SQLiteDatabase database = quranDatabase.getReadableDatabase();
		Cursor cursor = database.rawQuery(query, null);

		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				String id = cursor.getString(cursor.getColumnIndex("suraye"));
				int intsure = cursor.getInt(cursor.getColumnIndex("s_id"));
				int aye = cursor.getInt(cursor.getColumnIndex("a_aye"));
				int page = cursor.getInt(cursor.getColumnIndex("a_page"));
				int juz = cursor.getInt(cursor.getColumnIndex("a_juz"));
				int hizb= cursor.getInt(cursor.getColumnIndex("a_hizb"));
				int hizbMark= cursor.getInt(cursor.getColumnIndex("a_hizbMark"));

				result.add(new QuranAye(id, intsure, aye, page, juz,hizb,hizbMark));
			}
		}
		cursor.close();
		quranDatabase.closeDataBase();
		return result;
	}

	/**
	 * Searches Search.sr_text and returns pairs of {a_id, sr_text}, optionally limited to one
	 * page, juz or sure through type and value. The keyword is passed as a bound argument, not
	 * spliced into the SQL.
	 */
	public static ArrayList<String[]> search(Activity activity, String keyword,
			int type, int value, boolean fullTxt) {
		QuranDatabase db = new QuranDatabase(activity, "QuranMobin");
		ArrayList<String[]> result = new ArrayList<String[]>();
		String term = "(sr_text like ?)";
		String[] args = new String[] {"%" + keyword + "%"};
		// Whole-word mode: the keyword must have a space on both sides, be followed by a space at
		// the start of the text, or be preceded by one at the end of the text.
		if (fullTxt) {
			term = "(sr_text like ? or sr_text like ? or sr_text like ?)";
			args = new String[] {"% " + keyword + " %", keyword + " %", "% " + keyword};
		}
		// The " and a_id in (...)" fragment is appended after the term. The term is wrapped in
		// parentheses so that the filter applies to all three LIKE alternatives at once.
		String condition = getSearchList(activity, type, value, "a_id");
		SQLiteDatabase database = db.getReadableDatabase();
		Cursor cursor = database.rawQuery("SELECT *  FROM Search "
				+ " where  " + term + condition, args);

		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				String suraye = cursor
						.getString(cursor.getColumnIndex("a_id"));
				String text = cursor.getString(cursor
						.getColumnIndex("sr_text"));
				result.add(new String[] {suraye, text});
			}
		}
		cursor.close();
		db.closeDataBase();
		return result;

	}

	/**
	 * Returns an extra WHERE clause " and <column> in ('id1','id2',...)" for the verses of a page
	 * (type 0), juz (type 1) or sure (type 2), filtering the given column. A negative type,
	 * a value of 0 or less, or any other type gives "", which means no restriction.
	 */
	public static String getSearchList(Activity activity, int type, int value,
									   String column) {
		QuranDatabase db = new QuranDatabase(activity, "QuranMobin");
		String result = "";
		StringBuilder sb = new StringBuilder();
		String condition = "";
		// Only types 0, 1 and 2 with a positive value build a condition; any other combination
		// returns "" before the database is queried.
		if (type >= 0 && value > 0) {
			if (type == 0) {
				condition = " Aye.a_page = " + value;
			} else if (type == 1) {
				condition = " Aye.a_juz = " + value;
			} else if (type == 2) {
				condition = " Aye.s_id = " + value;
			}
		}

		if (condition.equals(""))
			return "";

		SQLiteDatabase database = db.getReadableDatabase();
		Cursor cursor = database.rawQuery("SELECT Aye.a_id"
				+ " FROM Aye where  " + condition, null);

		// Each id is quoted and followed by a comma, for example 'X','Y', and the last comma is
		// trimmed below.
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				String suraye = "'"
						+ cursor.getString(cursor.getColumnIndex("a_id")) + "',";
				sb.append(suraye);
			}
		}

		cursor.close();
		db.closeDataBase();
		result = sb.toString();
		// Math.max keeps the end index at 0 when no id was found, which avoids a negative
		// substring index. In that case the result is " and <column> in ()".
		result = result.substring(0, Math.max(result.length() - 1, 0));
		return " and " + column + " in (" + result + ")";
	}

	/**
	 * The same matching rules as search, but over the whole Search table with no range filter. The
	 * term has no parentheses because nothing is appended after it.
	 */
	public static ArrayList<String[]> library(Activity activity, String keyword,
			boolean fullTxt) {
		QuranDatabase db = new QuranDatabase(activity, "QuranMobin");
		ArrayList<String[]> result = new ArrayList<String[]>();
		String term = "sr_text like ?";
		String[] args = new String[] {"%" + keyword + "%"};
		if (fullTxt) {
			term = "sr_text like ? or sr_text like ? or sr_text like ?";
			args = new String[] {"% " + keyword + " %", keyword + " %", "% " + keyword};
		}

		SQLiteDatabase database = db.getReadableDatabase();
		Cursor cursor = database.rawQuery("Select "
				+ " a_id, sr_text"
				+ " from Search " + " where  " + term, args);

		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				String suraye = cursor
						.getString(cursor.getColumnIndex("a_id"));
				String text = cursor.getString(cursor
						.getColumnIndex("sr_text"));
				result.add(new String[]{suraye, text});
			}
		}
		cursor.close();
		db.closeDataBase();
		return result;

	}

	/**
	 * Loads every rt_text from the root table into an array sized by the row count. Each entry
	 * goes at its cursor position, with one character replaced by another.
	 */
	public static String[] getRoots(Activity activity) {
		QuranDatabase db = new QuranDatabase(activity, "QuranMobin");

		SQLiteDatabase database = db.getReadableDatabase();
		Cursor cursor = database.rawQuery("SELECT rt_text from root", null);

		String[] roots = new String[cursor.getCount()];
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				roots[cursor.getPosition()] = cursor.getString(0).replace('\u0643',
						'\u06a9');
			}
		}

		cursor.close();
		db.closeDataBase();
		return roots;
	}

	/**
	 * Finds verses that contain words of a matching root by joining Root, Root_word, Words_taha
	 * and Search. Whole-word mode requires rt_text to equal the keyword. Each row is {a_id,
	 * sr_text, w_text, rt_root}, one for every matching word, so a verse appears once per matching
	 * word, sorted by id and then by word.
	 */
	public static ArrayList<String[]> searchRoot(Activity activity,
			String keyword, boolean fullTxt) {
		QuranDatabase db = new QuranDatabase(activity, "QuranMobin");
		ArrayList<String[]> result = new ArrayList<String[]>();
		String term = "where rt_text like ?";
		String[] args = new String[] {"%" + keyword + "%"};
		if (fullTxt) {
			term = "where rt_text= ?";
			args = new String[] {keyword};
		}
		SQLiteDatabase database = db.getReadableDatabase();
		Cursor cursor = database
				.rawQuery(
						"SELECT Root.rt_id, Root.rt_root,  Root.rt_text,  Search.sr_text as sr_text,  "
								+ "Search.a_id as a_id,  Root_word.rtw_seq, Words_taha.w_text FROM [Root]   "
								+ "INNER JOIN [Root_word] ON [Root_word].[rt_id] = [Root].[rt_id]   "
								+ "INNER JOIN [Words_taha] ON [Root_word].[w_id] = [Words_taha].[w_id]   "
								+ "INNER JOIN [Search] ON [Search].[a_id] = [Words_taha].[a_id] "
								+ term + "  order by a_id, w_text ", args);

		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				String suraye = cursor
						.getString(cursor.getColumnIndex("a_id"));
				String text = cursor.getString(cursor
						.getColumnIndex("sr_text"));
				String word = cursor.getString(cursor.getColumnIndex("w_text"));
				String root = cursor.getString(cursor.getColumnIndex("rt_root"));

				result.add(new String[]{suraye, text, word,root});
			}
		}
		cursor.close();
		db.closeDataBase();
		return result;

	}

	/**
	 * Runs the same query and builds the same row shape as searchRoot for the same keyword and
	 * mode.
	 */
	public static ArrayList<String[]> libraryRoot(Activity activity,
			String keyword, boolean fullTxt) {
		QuranDatabase db = new QuranDatabase(activity, "QuranMobin");
		ArrayList<String[]> result = new ArrayList<String[]>();

		String term = "where rt_text like ?";
		String[] args = new String[] {"%" + keyword + "%"};
		if (fullTxt) {
			term = "where rt_text= ?";
			args = new String[] {keyword};
		}
		SQLiteDatabase database = db.getReadableDatabase();
		Cursor cursor = database
				.rawQuery(
						"SELECT Root.rt_id, Root.rt_root,  Root.rt_text,  Search.sr_text as sr_text,  "
								+ "Search.a_id as a_id,  Root_word.rtw_seq, Words_taha.w_text FROM [Root]   "
								+ "INNER JOIN [Root_word] ON [Root_word].[rt_id] = [Root].[rt_id]   "
								+ "INNER JOIN [Words_taha] ON [Root_word].[w_id] = [Words_taha].[w_id]   "
								+ "INNER JOIN [Search] ON [Search].[a_id] = [Words_taha].[a_id] "
								+ term + "  order by a_id, w_text ", args);

		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				String suraye = cursor
						.getString(cursor.getColumnIndex("a_id"));
				String text = cursor.getString(cursor
						.getColumnIndex("sr_text"));
				String word = cursor.getString(cursor.getColumnIndex("w_text"));
				String root = cursor.getString(cursor.getColumnIndex("rt_root"));

				result.add(new String[]{suraye, text, word, root});
			}
		}
		cursor.close();
		db.closeDataBase();
		return result;

	}

	/**
	 * Last numbered verse of the juz that contains suraye: the subquery finds that verse's juz,
	 * and max(a_id) picks the largest id among the juz's rows with a_aye > 0.
	 */
	public static String getMaxByJuz(Activity activity, String suraye) {
		QuranDatabase db = new QuranDatabase(activity, "QuranMobin");
		SQLiteDatabase database = db.getReadableDatabase();
		Cursor cursor = database
				.rawQuery(
						"select max(a_id) from aye where a_aye>0 and a_juz=(select a_juz from aye where a_id='"
								+ suraye + "')", null);

		// An aggregate always returns one row, so moveToNext needs no check. If the id is unknown,
		// the subquery yields NULL, no row matches, and getString returns null.
		cursor.moveToNext();
		String result = cursor.getString(0);
		cursor.close();
		db.closeDataBase();
		return result;
	}

	/**
	 * Same as getMaxByJuz, but grouped by the verse's sure.
	 */
	public static String getMaxBySure(Activity activity, String suraye) {
		QuranDatabase db = new QuranDatabase(activity, "QuranMobin");
		SQLiteDatabase database = db.getReadableDatabase();
		Cursor cursor = database
				.rawQuery(
						"select max(a_id) from aye where a_aye>0 and s_id=(select s_id from aye where a_id='"
								+ suraye + "')", null);

		cursor.moveToNext();
		String result = cursor.getString(0);
		cursor.close();
		db.closeDataBase();
		return result;
	}

	/**
	 * Same as getMaxByJuz, but grouped by the verse's hizb.
	 */
	public static String getMaxByHizb(Activity activity, String suraye) {
		QuranDatabase db = new QuranDatabase(activity, "QuranMobin");
		SQLiteDatabase database = db.getReadableDatabase();
		Cursor cursor = database
				.rawQuery(
						"select max(a_id) from aye where a_aye>0 and a_hizb=(select a_hizb from aye where a_id='"
								+ suraye + "')", null);

		cursor.moveToNext();
		String result = cursor.getString(0);
		cursor.close();
		db.closeDataBase();
		return result;
	}

	/**
	 * Same as getMaxByJuz, but grouped by the verse's page.
	 */
	public static String getMaxByPage(Activity activity, String suraye) {
		QuranDatabase db = new QuranDatabase(activity, "QuranMobin");
		SQLiteDatabase database = db.getReadableDatabase();
		Cursor cursor = database
				.rawQuery(
						"select max(a_id) from aye where a_aye>0 and a_page=(select a_page from aye where a_id='"
								+ suraye + "')", null);

		cursor.moveToNext();
		String result = cursor.getString(0);
		cursor.close();
		db.closeDataBase();
		return result;
	}

	/**
	 * Reads characters 3 to 5 of the id as the aye; for example, "002255" gives 255. Ids shorter
	 * than six characters throw.
	 */
	public static int suraye2Aye(String suraye) {
		return Integer.valueOf(suraye.substring(3, 6));
	}

	/**
	 * Reads the first three characters as the sure; for example, "002255" gives 2.
	 */
	public static int suraye2Sure(String suraye) {
		return Integer.valueOf(suraye.substring(0, 3));
	}

	public static String SureAye2suraye(int iSure, int iAye) {
		return Utills.zerroPad3(iSure) + Utills.zerroPad3(iAye);
	}

	/**
	 * Builds a title for a list of ids using the Navigation data of the first and last entries. If
	 * either lookup returns null, the neighbouring entry (the second, or the second-to-last) is
	 * used instead. One sure gives "sure name (verse range)", and two sures give name and verse
	 * for each end.
	 */
	public static String getSurayatTitle(Activity activity, ArrayList<String> suraye) {
		Navigation first = Navigation.setSuraye(activity, suraye.get(0));
		if (first == null)
			first = Navigation.setSuraye(activity, suraye.get(1));
		Navigation last = Navigation.setSuraye(activity, suraye.get(suraye.size() - 1));
		if (last == null)
			last = Navigation.setSuraye(activity, suraye.get(suraye.size() - 2));
		String aye = "";
		// With more than one id the range is written as first.aye-last.aye, for example "3-7"; a
		// single id shows just its one aye.
		if (suraye.size() > 1)
			aye = G.context.getString(R.string.آیات) + " " + first.aye + "-" + last.aye;
		else
			aye = G.context.getString(R.string.آیه) + " " + first.aye;

		String title = "";
		if (aye.equals("0"))
			title = G.context.getString(R.string.سوره) + " " + Sure.getSure(activity, first.sure).NameofSure;
		else if (first.sure == last.sure)
			title = G.context.getString(R.string.سوره) + " " + Sure.getSure(activity, first.sure).NameofSure
					+ " (" + aye + ")";
		else
			title = G.context.getString(R.string.سوره) + " " + Sure.getSure(activity, first.sure).NameofSure
					+ " " + G.context.getString(R.string.آیه) + " " + first.aye+" "+ G.context.getString(R.string.الی)
					+" " + G.context.getString(R.string.سوره) + " " + Sure.getSure(activity, last.sure).NameofSure
					+ " " + G.context.getString(R.string.آیه) + " " + last.aye ;

			return Utills.ReplaceAdadLocal(title);
	}
	public static String getSurayeTitle(Activity activity, String suraye) {
		Navigation navigation = Navigation.setSuraye(activity, suraye);
		String title = G.context.getString(R.string.سوره) + " " + Sure.getSure(activity, navigation.sure).NameofSure
						+ " " + G.context.getString(R.string.آیه) + " " + navigation.aye ;

		return Utills.ReplaceAdadLocal(title);
	}

	public static String getPageTitle(Activity activity, String suraye) {
		Navigation navigation = Navigation.setSuraye(activity, suraye);
		return  G.context.getString(R.string.صفحه) + " " + Utills.ReplaceAdad(navigation.page + "");
	}

	/**
	 * Builds a span of the form "aye N sure Name  page P juz J". The part from the page label to
	 * the end is shown at 70 % size in a fixed colour, and the span indices run from
	 * title.length() to the end of the combined string.
	 */
	public static Spannable getSurayeTitleSpan(Activity activity, String suraye) {
		Navigation navigation = Navigation.setSuraye(activity, suraye);
		String title = G.context.getString(R.string.آیه) + " " + navigation.aye ;
		title += " " + G.context.getString(R.string.سوره) + " "
				+ Sure.getSure(activity, navigation.sure).NameofSure;
		String page = "  "+G.context.getString(R.string.صفحه) + " " + navigation.page + " " + G.context.getString(R.string.جز) + " " + navigation.juz;

		Spannable WordtoSpan = new SpannableString(title+page);
		WordtoSpan.setSpan(new RelativeSizeSpan(0.7f), title.length(), title.length()+page.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		WordtoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#007949")), title.length(), title.length()+page.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return WordtoSpan;
	}

	/**
	 * Sends the text from getShareText through a system chooser as text/plain.
	 */
	public static void shareText(Activity activity, ArrayList<String> suraye, int mode) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT,
				getShareText(activity, suraye, mode));
		activity.startActivity(Intent.createChooser(shareIntent,
				activity.getString(R.string.اشتراک_گذاری_از_طریق)));
	}

	public static void shareText(Activity activity, String text) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(shareIntent,
				activity.getString(R.string.اشتراک_گذاری_از_طریق)));
	}

	/**
	 * Builds the shared text: a title, a blank line, then the verse texts joined by spaces. Mode 2
	 * adds the translation. Mode 3 first replaces the id list with tafsirText.surAyat after
	 * fetchCompleteSurayat, then adds the translation and tafsir, each under its title chosen by
	 * G.MTarjomeID and G.MTafsirID. Any other mode shares only the title and the verses.
	 */
	public static String getShareText(Activity activity,
			ArrayList<String> suraye, int mode) {
		TafsirText tafsirText = new TafsirText(activity, null, null, null,
				null, suraye, false, Color.RED);
		// This swap happens before the title and loops below, so in mode 3 they all use the
		// replaced list.
		if(mode==3){
			tafsirText.fetchCompleteSurayat();
			suraye=tafsirText.surAyat;
		}

		String text = QuranAye.getSurayatTitle(activity, suraye) + "\n\n";
		for (int i = 0; i < suraye.size(); i++) {
			if (i > 0)
				text += " ";
			text += QuranAye.getText(activity, suraye.get(i));
		}

		TranslateText tarjomeText = new TranslateText(activity, null, null,
				null, null, suraye, false);
		if (mode == 2) {
			text += "\n\n";
			text += tarjomeText.loadAyat();
		} else if (mode == 3) {
			text += "\n\n";
			text += activity.getResources().getString(R.string.ترجمه) + " "
					+ activity.getResources()
							.getStringArray(R.array.MTarjomeTitles)[G.MTarjomeID]
					+ "\n";
			text += tarjomeText.loadAyat();
			text += "\n\n";
			text += activity.getResources().getStringArray(R.array.MTafsirTitles)[G.MTafsirID] + "\n";
			text += tafsirText.loadAyat(true);
		}
		return text;
	}


	/**
	 * Linear scan that reports whether any element has exactly this id; an empty list gives false.
	 */
	public static boolean hasSuraye(ArrayList<QuranAye> ayat, String suraye) {
		boolean result = false;
		for (int i = 0; i < ayat.size(); i++) {
			if (ayat.get(i).suraye.equals(suraye)) {
				result = true;
				break;
			}
		}
		return result;
	}



	/**
	 * Number of distinct pages on which the given sure has rows.
	 */
	public static int getPageCount(Activity activity, Sure sure) {
		QuranDatabase quranDatabase = new QuranDatabase(activity,
				"QuranMobin");

		SQLiteDatabase database = quranDatabase.getReadableDatabase();
		Cursor cursor = database.rawQuery("select count(*) from (Select" + " distinct a_page "
				+ " from Aye " + " where  s_id=" + sure.NumbOfSure + ")", null);

		int result = 0;
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				result = cursor.getInt(0);
			}
		}
		cursor.close();
		quranDatabase.closeDataBase();
		return result;
	}

	/**
	 * Counts the sure's distinct pages whose file name "P<page>.OPG" is in fileList. The page
	 * number is not padded, so page 3 is looked up as "P3.OPG".
	 */
	public static int getExistPageCount(Activity activity, ArrayList<String> fileList, Sure sure) {
		QuranDatabase quranDatabase = new QuranDatabase(activity,
				"QuranMobin");

		SQLiteDatabase database = quranDatabase.getReadableDatabase();
		Cursor cursor = database.rawQuery("Select" + " distinct a_page "
				+ " from Aye " + " where  s_id=" + sure.NumbOfSure, null);

		int result = 0;
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				if(fileList.contains("P" + cursor.getInt(0) + ".OPG"))
				result++;
			}
		}
		cursor.close();
		quranDatabase.closeDataBase();
		return result;
	}

	/**
	 * Lists the "P<page>.OPG" names not present in fileList for the sure's pages, or for every
	 * page in the table when sure is null.
	 */
	public static ArrayList<String> getNotExistFileList(Activity activity, ArrayList<String> fileList, Sure sure) {
		ArrayList<String> missingFiles = new ArrayList<String>();
		String condition = "";
		if (sure != null) {
			condition = " where  s_id=" + sure.NumbOfSure;
		}
		QuranDatabase quranDatabase = new QuranDatabase(activity,
				"QuranMobin");

		SQLiteDatabase database = quranDatabase.getReadableDatabase();
		Cursor cursor = database.rawQuery("Select" + " distinct a_page "
				+ " from Aye " + condition, null);

		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				String pg ="P" + cursor.getInt(0) + ".OPG";
				if(!fileList.contains(pg))
					missingFiles.add(pg);
			}
		}
		cursor.close();
		quranDatabase.closeDataBase();
		return missingFiles;
	}

	/**
	 * Expands an id or an "a-b" range into a list of ids. A range goes through getTextByRange, so
	 * "002001-002003" yields the ids of the rows between those bounds, and a reversed range yields
	 * an empty list. Only the first two parts of the split are used.
	 */
	public static ArrayList<String> aye2ArrayList(String aye) {
		ArrayList<String> ayeList = new ArrayList<>();
		if (aye.contains("-")) {
			String[] startEnd = aye.split("-");
			ArrayList<QuranAye> ayat = QuranAye.getTextByRange(null,
					startEnd[0], startEnd[1]);
			for (QuranAye ayeI : ayat) {
				ayeList.add(ayeI.suraye);
			}
		} else {
			ayeList.add(aye);
		}
		return ayeList;
	}

	/**
	 * Loads the text through getText on first use and keeps it; an empty result is not cached, so
	 * it is fetched again on the next call.
	 */
	public String getAyeText() {
		if(ayeText == null || ayeText.equals(""))
		ayeText = getText(null, suraye);
		return ayeText;

	}
	/**
	 * Returns text only for odd hizb values, and the number shown is (hizb+1)/2. For example, hizb
	 * 3 shows number 2, and an even hizb gives "".
	 */
	public static String getHizbString(Context context, QuranAye aye) {
		String result= "";
		String start = context.getString(R.string.شروع);
		if ((aye.hizb + 1) % 2 == 0) {
			int hizb = (aye.hizb + 1) / 2;
			String juz = "";
			// every fourth hizb also starts a new juz
			if((aye.hizb - 1) % 8==0){
				juz+= context.getString(R.string.جز) + " ";
				juz+= aye.juz + " ";
			}

				result = start + " " + juz + context.getString(R.string.حزب) + " " + hizb;
		}
		return result;
	}

}
