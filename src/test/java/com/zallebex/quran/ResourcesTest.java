/*
 * Opens the main menu, inflates every layout file, and walks each screen and dialog reachable from
 * it. After each step, rows() builds up to two item views from every adapter in the window or
 * dialog, so the adapter code that casts views actually runs. see() and dialog() apply rows() to
 * an activity window or to the latest dialog. bar() and longTap() work on a page, whose toolbar
 * state is the static PageActivity.toolbarHided, shared across pages. The second test compares
 * bitmaps drawn with different typefaces to prove which font a view really uses.
 */
package com.zallebex.quran;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zallebex.quran.page.PageActivity;
import com.zallebex.quran.page.PlayRangeActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Every layout inflates, every screen and dialog casts its views, text is drawn in the assets' fonts. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResourcesTest extends AppTest {

    /** Makes the first rows (and drop-down rows) of every list and spinner below v, as their adapters do. */
    private static void rows(View v) {
        // Only an adapter view with an adapter set is expanded. Math.min(2, count) builds at most
        // two rows, so an empty adapter builds none and a long list builds two. Each built row is
        // walked again, so lists nested inside rows get their own rows.
        if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
            Adapter ad = ((AdapterView<?>) v).getAdapter();
            for (int i = 0; i < Math.min(2, ad.getCount()); i++) {
                rows(ad.getView(i, null, (ViewGroup) v));
                // A spinner's drop-down rows come from getDropDownView, a separate adapter path,
                // so each position is built both ways.
                if (v instanceof Spinner)
                    rows(((Spinner) v).getAdapter().getDropDownView(i, null, (ViewGroup) v));
            }
        }
        // Children are walked for every ViewGroup, including an AdapterView's rows that are
        // already attached.
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                rows(((ViewGroup) v).getChildAt(i));
    }

    /**
     * Returns the same activity so a call can be chained, as in see(next(...)).
     */
    private static Activity see(Activity a) {
        rows(a.getWindow().getDecorView());
        return a;
    }

    /**
     * idle() runs first, so a dialog posted by the preceding click is showing before the latest
     * dialog is taken.
     */
    private static void dialog() {
        idle();
        rows(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private static ListView list(Activity a, int id) {
        return a.findViewById(id);
    }

    /**
     * Taps the first aye row only while the toolbar-hidden flag is set; the toolbar icons are
     * clicked right after each call.
     */
    private static void bar(Activity page) {
        if (PageActivity.toolbarHided)
            row(page, R.id.lvMatn, 1).performClick();
    }

    /**
     * Long-presses the list row at index 2, expands the dialog that opens, and clicks the button
     * with the given id. It returns the page so that next() can pick up any screen that click
     * started.
     */
    private static Activity longTap(Activity page, int id) {
        row(page, R.id.lvMatn, 2).performLongClick();
        dialog();
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        return page;
    }

    @Test
    public void everyScreenAndDialogInflatesWithTheTypesItsCodeCasts() throws Exception {
        Activity menu = see(launch());
        // The path is relative to the working directory. Each file name without .xml is resolved
        // to its layout id and inflated into a throwaway FrameLayout with attach set to false, so
        // layout params are built but nothing is added.
        for (String f : new File("src/main/res/layout").list())
            LayoutInflater.from(menu).inflate(menu.getResources().getIdentifier(f.replace(".xml", ""), "layout",
                    menu.getPackageName()), new FrameLayout(menu), false);
        // The juz number image in the first juz row opens a dialog.
        row(menu, R.id.lvJozha, 0).findViewById(R.id.imgJozNumberLV).performClick();
        dialog();
        tap(menu, menu.findViewById(R.id.imgSearchIcon));
        tap(menu, menu.findViewById(R.id.imgGotoIcon));
        Activity set = tap(menu, menu.findViewById(R.id.imgSettingIcon));
        tap(set, set.findViewById(R.id.pageGuideLL));
        // Visits settings rows 0 to 8; rows 5 and 6 open screens with inner parts (a reciter's
        // download button, the two about links) that are tapped as well.
        for (int i = 0; i < 9; i++) {
            Activity d = tap(set, row(set, R.id.lvItems, i));
            if (i == 5)
                tap(d, row(d, R.id.lstvuRecitation, 0).findViewById(R.id.imgRowDownload));
            if (i == 6) {
                tap(d, d.findViewById(R.id.aboutMobinLL));
                tap(d, d.findViewById(R.id.aboutAppLL));
            }
        }
        // Row 1 of the sure list opens a page, where the toolbar icons and the long-press dialog
        // are exercised.
        Activity page = tap(menu, row(menu, R.id.lvSureha, 1));
        // bar() runs before each icon click, because the flag can change between clicks.
        for (int id : new int[]{R.id.imgInfoIcon, R.id.imgTafsirIcon}) {
            bar(page);
            page.findViewById(id).performClick();
            dialog();
        }
        longTap(page, R.id.imgAddToFavorites);
        // The add-note screen is expanded, and its text-type image opens a dialog of its own.
        see(next(longTap(page, R.id.imgAddNote))).findViewById(R.id.imgAddTextType).performClick();
        dialog();
        see(next(longTap(page, R.id.imgTafsir)));
        bar(page);
        // Long clicks on the play/pause and translation icons each start a screen, which next()
        // returns and see() expands.
        page.findViewById(R.id.imgPlayPauseIcon).performLongClick();
        see(next(page));
        bar(page);
        page.findViewById(R.id.imgTarjomeIcon).performLongClick();
        see(next(page));
        Activity marks = tap(menu, menu.findViewById(R.id.imgFavoritesIcon));
        row(marks, R.id.lstMarks, 0).findViewById(R.id.imgRowAye).performClick();
        dialog();
        // Opens the play-range screen directly with FromSuraye "002005", in the six-digit
        // sure-then-aye form that the search tests read back.
        see(open(new Intent(menu, PlayRangeActivity.class).putExtra("FromSuraye", "002005")));
    }

    /**
     * The view must already be laid out: a zero width or height makes createBitmap throw. The
     * typeface passed in stays set on the view afterwards.
     */
    private static Bitmap draw(TextView v, Typeface tf) {
        v.setTypeface(tf);
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    @Test
    public void picturesShowTextInTheFontsFromAssets() throws Exception {
        Activity menu = launch();
        // getChildAt(1) is the second attached child view; its aye count reads 286.
        TextView count = list(menu, R.id.lvSureha).getChildAt(1).findViewById(R.id.txtAyeCount);
        assertEquals("286 " + menu.getString(R.string.آیه), count.getText().toString());
        // The view's own typeface is drawn first, before any other draw replaces it. Pixel
        // equality then shows it differs from the default font and matches both the default_font
        // asset and G.AppFont.
        Bitmap shown = draw(count, count.getTypeface());
        assertFalse(shown.sameAs(draw(count, Typeface.DEFAULT)));
        assertTrue(shown.sameAs(draw(count, Typeface.createFromAsset(menu.getAssets(), menu.getString(R.string.default_font)))));
        assertTrue(shown.sameAs(draw(count, G.AppFont)));
        Activity page = tap(menu, row(menu, R.id.lvSureha, 1));
        // assertSame requires the very same Typeface object, not just an equal-looking one.
        assertSame(G.AppFont, ((TextView) page.findViewById(R.id.txtHizbNumber)).getTypeface());
        TextView matn = list(page, R.id.lvMatn).getChildAt(1).findViewById(R.id.txtMatn);
        assertSame(G.QuranFont, matn.getTypeface());
        assertFalse(draw(matn, Typeface.DEFAULT).sameAs(draw(matn, G.QuranFont)));
        // The screenshot saved under the name page must not be empty.
        assertTrue(shot(page.getWindow().getDecorView(), "page").length() > 0);
    }
}
