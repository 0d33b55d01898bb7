/*
 * Resolves a target, such as a page, a sure and aye pair, a juz, a hizb, a suraye id, or the
 * neighbour of a suraye, to a Navigation built from one row of the Aye table in the "QuranMobin"
 * database. Every query skips rows whose a_aye is 0 and takes the lowest matching a_id, or the
 * highest one in prevAye. The resulting Navigation holds that row's page, s_id, aye, juz and a_id.
 * Each method opens the database and closes the cursor and the database before returning. null is
 * returned when a checked input is out of range or no row matches.
 */
package com.zallebex.quran.model;

import android.app.Activity;
import android.database.Cursor;

import com.zallebex.quran.G;
import com.zallebex.quran.libs.QuranDatabase;

public class Navigation {
	public int page;
	public int sure;
	public int aye;
	public int juz;
	public String suraye;
	public Navigation(int page, int sure,  int aye, int juz, String suraye){
		this.page = page; 
		this.sure= sure; 
		this.aye= aye;
		this.juz= juz;
		this.suraye= suraye;
	}
	/**
	 * A page outside G.FIRST_PAGE..G.LAST_PAGE returns null without opening the database.
	 */
	public static Navigation setPage(Activity activity,int page){
		Navigation navigation = null;
		if (page > G.LAST_PAGE || page < G.FIRST_PAGE)
			return null;
		QuranDatabase db = new QuranDatabase(activity, "QuranMobin");
		Cursor c = db
				.getReadableDatabase()
				.rawQuery("SELECT * from  Aye where a_aye<>0 and a_page = "+page+" order by a_id limit 1", null);
		if (c.getCount() > 0) {
			c.moveToFirst();
			navigation = new Navigation(c.getInt(c.getColumnIndex("a_page")), c.getInt(c.getColumnIndex("s_id")),c.getInt(c.getColumnIndex("a_aye")), c.getInt(c.getColumnIndex("a_juz")), c.getString(c.getColumnIndex("a_id")));
		}
		c.close();
		db.closeDataBase();
		return navigation;
	}
	public static Navigation setSuraye(Activity activity,String suraye){
		Navigation navigation = null;
		// Only the text before the first dash is kept; for example "2-5" becomes "2". The
		// remaining value must equal an a_id exactly.
		if(suraye.contains("-")){
			String [] parts= suraye.split("-");
			suraye= parts[0];
		}
		QuranDatabase db = new QuranDatabase(activity, "QuranMobin");
		Cursor c = db
				.getReadableDatabase()
				.rawQuery("SELECT * from  Aye where a_aye<>0 and  a_id = ?  order by a_id limit 1", new String[] { suraye });
		if(c.getCount()>0){			
			c.moveToFirst();
			navigation = new Navigation(c.getInt(c.getColumnIndex("a_page")), c.getInt(c.getColumnIndex("s_id")),c.getInt(c.getColumnIndex("a_aye")), c.getInt(c.getColumnIndex("a_juz")), c.getString(c.getColumnIndex("a_id")));
		}

		c.close();
		db.closeDataBase();
		
		return navigation;
	}
	/**
	 * No range check is made here; a sure and aye pair with no matching row yields null.
	 */
	public static Navigation setSureAye(Activity activity,int sure, int aye){
		Navigation navigation = null;
		QuranDatabase db = new QuranDatabase(activity, "QuranMobin");
		Cursor c = db
				.getReadableDatabase()
				.rawQuery("SELECT * from  Aye where a_aye<>0 and  s_id = "+sure+" and a_aye="+aye+"  order by a_id limit 1", null);
		
		if(c.getCount()>0){			
			c.moveToFirst();
			navigation = new Navigation(c.getInt(c.getColumnIndex("a_page")), c.getInt(c.getColumnIndex("s_id")),c.getInt(c.getColumnIndex("a_aye")), c.getInt(c.getColumnIndex("a_juz")), c.getString(c.getColumnIndex("a_id")));
		}

		c.close();
		db.closeDataBase();
		
		return navigation;
	}
	public static Navigation setJuz(Activity activity,int juz){
		Navigation navigation = null;
		// Accepts juz values 1 to 30 only.
		if (juz > 30 || juz < 1)
			return null;
		QuranDatabase db = new QuranDatabase(activity, "QuranMobin");
		Cursor c = db
				.getReadableDatabase()
				.rawQuery("SELECT * from  Aye where a_aye<>0 and  a_juz = "+juz+"  order by a_id limit 1", null);

		if(c.getCount()>0){			
			c.moveToFirst();
			navigation = new Navigation(c.getInt(c.getColumnIndex("a_page")), c.getInt(c.getColumnIndex("s_id")),c.getInt(c.getColumnIndex("a_aye")), c.getInt(c.getColumnIndex("a_juz")), c.getString(c.getColumnIndex("a_id")));
		}

		
		c.close();
		db.closeDataBase();
		
		return navigation;
	}
	public static Navigation setHizb(Activity activity,int hizb){
		Navigation navigation = null;
		// Accepts hizb values 1 to 240 only; the juz returned is the one stored on the first
		// matching row.
		if (hizb > 240 || hizb < 1)
			return null;
		QuranDatabase db = new QuranDatabase(activity, "QuranMobin");
		Cursor c = db
				.getReadableDatabase()
				.rawQuery("SELECT * from  Aye where a_aye<>0 and  a_hizb = "+hizb+"  order by a_id limit 1", null);

		if(c.getCount()>0){			
			c.moveToFirst();
			navigation = new Navigation(c.getInt(c.getColumnIndex("a_page")), c.getInt(c.getColumnIndex("s_id")),c.getInt(c.getColumnIndex("a_aye")), c.getInt(c.getColumnIndex("a_juz")), c.getString(c.getColumnIndex("a_id")));
		}
		
		c.close();
		db.closeDataBase();
		
		return navigation;
	}
	
	/**
	 * Returns the first row whose a_id is greater than suraye and whose a_aye is not 0, or null
	 * when none follows.
	 */
	public static Navigation nextAye(Activity activity,String suraye){
		Navigation navigation = null;
		QuranDatabase db = new QuranDatabase(activity, "QuranMobin");
		Cursor c = db
				.getReadableDatabase()
				.rawQuery("select  * from Aye where a_aye<>0 and  a_id> ? order by a_id  limit 1", new String[] { suraye });
		if (c.getCount() > 0) {
			c.moveToFirst();
			navigation = new Navigation(c.getInt(c.getColumnIndex("a_page")), c.getInt(c.getColumnIndex("s_id")),c.getInt(c.getColumnIndex("a_aye")), c.getInt(c.getColumnIndex("a_juz")), c.getString(c.getColumnIndex("a_id")));
		}
		
		c.close();
		db.closeDataBase();
		
		return navigation;
	}
	
	/**
	 * Mirrors nextAye: the largest a_id below suraye, or null when none precedes it.
	 */
	public static Navigation prevAye(Activity activity,String suraye){
		Navigation navigation = null;
		QuranDatabase db = new QuranDatabase(activity, "QuranMobin");
		Cursor c = db
				.getReadableDatabase()
				.rawQuery("select  * from Aye where a_aye<>0 and  a_id< ? order by a_id desc  limit 1", new String[] { suraye });
		if (c.getCount() > 0) {
			c.moveToFirst();
			navigation = new Navigation(c.getInt(c.getColumnIndex("a_page")), c.getInt(c.getColumnIndex("s_id")),c.getInt(c.getColumnIndex("a_aye")), c.getInt(c.getColumnIndex("a_juz")), c.getString(c.getColumnIndex("a_id")));
		}
		
		c.close();
		db.closeDataBase();
		
		return navigation;
	}
}
