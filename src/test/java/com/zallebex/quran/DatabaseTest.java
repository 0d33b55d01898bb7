/*
 * Launches the main menu and checks that launching has unpacked every bundled database and that
 * screens built from them show the expected content. The sure list is summed against G.TOTAL_AYE,
 * and a sure's text and translation are compared for each MTarjomeID value. Navigation by juz,
 * page and aye, the hizb marks and search are also checked. Result-returning screens are handled
 * by hand: navigate delivers the navigation screen's result to its opener before taking the next
 * started activity.
 */
package com.zallebex.quran;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zallebex.quran.model.Reciter;
import com.zallebex.quran.model.Sure;
import com.zallebex.quran.page.PageActivity;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The databases unpacked from their zips hold what the screens show and where navigation lands. */
public class DatabaseTest extends AppTest {

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    @Test
    public void everyDatabaseOpensFromItsZipAndASureShowsItsTextAndTranslation() {
        Activity menu = launch();
        for (String db : new String[]{"QuranMobin", "QuranMobinData", "tr_12", "tr_16", "tr_29", "tf_borhanfa3", "tf_borhanar"}) {
            // After launch each database exists as a .db3 and its .zip has been removed.
            assertTrue(db, new File(G.WRITABLE_PATH, db + ".db3").isFile());
            assertFalse(db, new File(G.WRITABLE_PATH, db + ".zip").exists());
        }
        ListView sures = menu.findViewById(R.id.lvSureha);
        int ayat = 0;
        for (int i = 0; i < sures.getAdapter().getCount(); i++)
            ayat += ((Sure) sures.getAdapter().getItem(i)).TedadAyat;
        // The TedadAyat values of all rows must add up to G.TOTAL_AYE.
        assertEquals(G.TOTAL_AYE, ayat);
        // Row 113, the last sure, shows its 6 ayat.
        assertEquals("6 " + menu.getString(R.string.آیه), text(row(menu, R.id.lvSureha, 113), R.id.txtAyeCount));
        String[] tarjome = {"Alif, Lam, Meem", "Alif, Lâm, Mim", "الف لام میم"};
        for (int t = 0; t < 3; t++) {
            // The preference is committed before launch so the new menu reads this translation id.
            G.preferences.edit().putInt("MTarjomeID", t).commit();
            menu = launch();
            View aye1 = row(tap(menu, row(menu, R.id.lvSureha, 1)), R.id.lvMatn, 1);
            assertTrue(text(aye1, R.id.txtMatn).endsWith("\u0627\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0645\u0650\n\u0627\u0644\u0653\u0645\u0653 \uFD3F۱\uFD3E"));
            assertEquals(tarjome[t], text(aye1, R.id.txtTarjome));
        }
        for (int s : new int[]{0, 8})
            assertFalse(text(row(tap(menu, row(menu, R.id.lvSureha, s)), R.id.lvMatn, 1), R.id.txtMatn).contains("\n"));
    }

    @Test
    public void anyOtherReciterTypeListsEveryReciter() {
        Activity menu = launch();
        // Type 0 lists all 4 reciters in both lists.
        assertEquals(4, Reciter.getRecitersNames(menu, 0).size());
        assertEquals(4, Reciter.getRecitersList(menu, 0).size());
    }

    /** Opens navigation from the given screen, types value into field and confirms; returns the page that opens. */
    private static Activity navigate(Activity from, int icon, int field, String value) {
        Activity nav = tap(from, from.findViewById(icon));
        ((EditText) nav.findViewById(field)).setText(value);
        // The goto button sets the result; Robolectric does not pass it back by itself, so
        // receiveResult hands the code and intent to the opener.
        nav.findViewById(R.id.imgGotoBtn).performClick();
        shadowOf(from).receiveResult(nav.getIntent(), shadowOf(nav).getResultCode(), shadowOf(nav).getResultIntent());
        return next(from);
    }

    private static void landed(Activity page, int ayat, int aye, String pageNumber, String juz) {
        ListView lv = page.findViewById(R.id.lvMatn);
        // The list holds two rows beyond the ayat, and the requested aye must be visible.
        assertEquals(ayat + 2, lv.getAdapter().getCount());
        assertTrue(lv.getFirstVisiblePosition() <= aye && aye <= lv.getLastVisiblePosition());
        assertEquals(pageNumber, text(page, R.id.txtPageNumberToolbar));
        assertEquals(juz, text(page, R.id.txtJozNumber));
    }

    @Test
    public void juz30Page604AndAye255LandWhereTheyShould() {
        Activity menu = launch();
        // Juz 30 opens a 40-aye sure on page 582, and page 604 opens a 4-aye sure in juz 30.
        landed(navigate(menu, R.id.imgGotoIcon, R.id.edtNavFromJuz, "30"), 40, 1, "582", "30");
        landed(navigate(menu, R.id.imgGotoIcon, R.id.edtNavFromPage, "604"), 4, 1, "604", "30");
        Activity page = tap(menu, row(menu, R.id.lvSureha, 1));
        // The page toolbar hides itself, and tapping a text row brings it back before the goto
        // icon is used.
        if (PageActivity.toolbarHided)
            row(page, R.id.lvMatn, 1).performClick();
        // Aye 255 of the 286-aye sure at index 1 is on page 42, in juz 3.
        landed(navigate(page, R.id.imgGotoIcon, R.id.edtNavFromAye, "255"), 286, 255, "42", "3");
    }

    @Test
    public void hizbMarksShowOnTheirAyatAndSearchFoldsLetterForms() {
        Activity menu = launch();
        Activity page = tap(menu, row(menu, R.id.lvSureha, 1));
        assertEquals(View.GONE, row(page, R.id.lvMatn, 26).findViewById(R.id.txtHizbMark).getVisibility());
        // Row 44 ends with a mark for hizb 2 and row 142 shows juz 2, while row 26 has no mark.
        assertTrue(text(row(page, R.id.lvMatn, 44), R.id.txtHizbMark).endsWith(menu.getString(R.string.حزب) + " 2"));
        assertTrue(text(row(page, R.id.lvMatn, 142), R.id.txtHizbMark).contains(menu.getString(R.string.جز) + " 2 "));
        Activity search = tap(menu, menu.findViewById(R.id.imgSearchIcon));
        ((EditText) search.findViewById(R.id.edtSearchText)).setText("ملک یوم الدين");
        search.findViewById(R.id.btnSearch).performClick();
        assertEquals("1" + menu.getString(R.string.مورد_یافت_شد), text(search, R.id.txtSearchResult));
        // The single hit's sure name ends with " (4)".
        assertTrue(text(row(search, R.id.lstSearch, 0), R.id.txtRowSureName).endsWith(" (4)"));
    }
}
