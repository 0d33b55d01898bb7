/*
 * Drives the app from the launcher through AppTest's helpers and checks on screen: verse and share
 * digits per language, replacing an outdated database, counting reciter files, the order of marks,
 * and when the reading page's toolbar hides. Tests set up their case by writing preferences, files
 * or a database directly.
 */
package com.zallebex.quran;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zallebex.quran.model.Reciter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules of the added classes (Utills, ScrollDetectableListView), seen through the screens that use them. */
public class ClassesTest extends AppTest {

    /**
     * Builds a verse row through its adapter, long-clicks it, then clicks the view with the given
     * id in the dialog opened last.
     */
    private static void longTap(Activity page, int aye, int id) {
        row(page, R.id.lvMatn, aye).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    @Test
    public void ayeNumbersArePersianAndTranslationNumbersFollowTheLanguage() {
        // Each pair is a language code and the digit five the share text must use; the verse row
        // keeps Persian digits whatever the language.
        for (String[] lang : new String[][]{{"FA", "۵"}, {"UR", "۵"}, {"AR", "٥"}, {"EN", "5"}}) {
            G.preferences.edit().putString("Language", lang[0]).commit();
            Activity menu = launch();
            Activity page = tap(menu, row(menu, R.id.lvSureha, 1));
            assertTrue(text(row(page, R.id.lvMatn, 5), R.id.txtMatn).endsWith(" \uFD3F۵\uFD3E"));
            longTap(page, 5, R.id.imgShare);
            // The started intent carries the share intent in its EXTRA_INTENT extra.
            Intent share = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("(" + lang[1] + ")\n"));
        }
    }

    @Test
    public void aDatabaseOfTheWrongVersionIsReplacedFromItsZip() {
        // Leaves a database with db_ver 3 and a bare Sure table where the app keeps
        // QuranMobin.db3; launch must still list 114 surahs and leave no zip behind.
        File dir = new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, "Mobin/Data");
        dir.mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(dir, "QuranMobin.db3"), null);
        db.execSQL("CREATE TABLE DB (db_ver INTEGER)");
        db.execSQL("INSERT INTO DB VALUES (3)");
        db.execSQL("CREATE TABLE Sure (s_id INTEGER)");
        db.close();
        Activity menu = launch();
        assertEquals(114, ((ListView) menu.findViewById(R.id.lvSureha)).getAdapter().getCount());
        assertFalse(new File(dir, "QuranMobin.zip").exists());
    }

    @Test
    public void filesInTheReciterFolderAreCountedByTheDownloadLists() throws Exception {
        Activity menu = launch();
        File dir = new File(G.DEFAULT_PATH + "Mobin/r27");
        // Seven files named 001001.mp3 to 001007.mp3; the folder named 002001.mp3 must not add to
        // the count.
        for (int aye = 1; aye <= 7; aye++)
            new File(dir, "00100" + aye + ".mp3").createNewFile();
        new File(dir, "002001.mp3").mkdir();
        Activity set = tap(menu, menu.findViewById(R.id.imgSettingIcon));
        Activity rec = tap(set, row(set, R.id.lvItems, 5));
        assertEquals(7, ((Reciter) ((ListView) rec.findViewById(R.id.lstvuRecitation)).getAdapter().getItem(0)).existFileCount);
        Activity list = tap(rec, row(rec, R.id.lstvuRecitation, 0).findViewById(R.id.imgRowDownload));
        // Surah 1 has all its files, so it shows no progress circle; surah 2 has none, so it shows
        // the download icon.
        assertEquals(View.GONE, row(list, R.id.p1lstvu, 0).findViewById(R.id.circleView).getVisibility());
        ImageView second = row(list, R.id.p1lstvu, 1).findViewById(R.id.rowsureImgDownloadStat);
        assertEquals(R.drawable.icon_download_small, shadowOf(second.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void marksAreListedNewestFirstByTheirCreationTime() throws Exception {
        Activity menu = launch();
        Activity page = tap(menu, row(menu, R.id.lvSureha, 0));
        longTap(page, 2, R.id.imgAddToFavorites);
        // Waits until just past the next whole second, e.g. 710 ms from 12.300 s, so the marks of
        // rows 3 and 1 fall in a later second than row 2's, which must then be listed last.
        Thread.sleep(1010 - System.currentTimeMillis() % 1000);
        longTap(page, 3, R.id.imgAddToFavorites);
        longTap(page, 1, R.id.imgAddToFavorites);
        Activity marks = tap(menu, menu.findViewById(R.id.imgFavoritesIcon));
        assertTrue(text(row(marks, R.id.lstMarks, 2), R.id.txtRowSureName).endsWith(" (2)"));
    }

    private static void drag(View v, int dy) {
        long t = SystemClock.uptimeMillis();
        // y starts half a drag off centre so the gesture is centred: for dy -600 it runs from
        // h/2+300 to h/2-300 in ten 50 ms moves.
        int x = v.getWidth() / 2, y = v.getHeight() / 2 - dy / 2;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y + dy, 0));
        idle();
    }

    @Test
    public void pageToolbarHidesAfterTwoSecondsAndOnlyScrollingUpBringsItBack() {
        Activity menu = launch();
        Activity page = tap(menu, row(menu, R.id.lvSureha, 1));
        View header = page.findViewById(R.id.pHeader), footer = page.findViewById(R.id.pFooter);
        assertEquals(View.VISIBLE, header.getVisibility());
        // open already idled one second, so the page is now 2.6 s old, past the two-second hide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(View.GONE, header.getVisibility());
        ListView lv = page.findViewById(R.id.lvMatn);
        drag(lv, -600);
        assertEquals(View.GONE, footer.getVisibility());
        // Dragging down, after the upward drag that kept the footer hidden, brings back both bars.
        drag(lv, 300);
        assertEquals(View.VISIBLE, header.getVisibility());
        assertEquals(View.VISIBLE, footer.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, header.getVisibility());
    }
}
