/*
 * Robolectric tests that work the launcher's sura and juz lists, the sura page and the navigation
 * screen by sending real touch and key events to activity and dialog windows. Each test then
 * checks lists, labels, toasts and started intents. The tap and drag helpers build MotionEvents at
 * a view's centre in its window and then drain the main looper, so posted work has run before any
 * assertion. The row helper scrolls a ListView until the wanted row has a child view, and the type
 * helper waits for the adapter's asynchronous filter. A navigation screen started for result hands
 * its result back to its caller through receiveResult, and next(a) then yields the screen a opens.
 */
package com.zallebex.quran;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zallebex.quran.model.QuranAye;
import com.zallebex.quran.model.Sure;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The menu, search box, page, juz list and navigation, run from the launcher as a user does. */
public class MenuPageJobsTest extends AppTest {

    @Test
    public void menuListsSuresAndJuzAndLeavesOnTwoBackPresses() {
        Activity menu = launch();
        ListView sureha = menu.findViewById(R.id.lvSureha);
        // Each pair is a sura number and its verse count; the row index is the number minus one,
        // so {2, 286} reads row 1.
        for (int[] s : new int[][]{{2, 286}, {36, 83}}) {
            View row = row(sureha, s[0] - 1);
            assertEquals(s[0] + "", text(row, R.id.txtSureNumber));
            assertNotNull(((ImageView) row.findViewById(R.id.imgSureNameLV)).getDrawable());
            // The count label is the number, a space and the localized word, as in "286 " followed
            // by that string.
            assertEquals(s[1] + " " + menu.getString(R.string.آیه), text(row, R.id.txtAyeCount));
        }
        ListView jozha = menu.findViewById(R.id.lvJozha);
        assertEquals(30, jozha.getCount());
        assertNotNull(((ImageView) row(jozha, 29).findViewById(R.id.imgJozNumberLV)).getDrawable());

        // A first back press only shows the exit toast and leaves the menu open.
        back(menu);
        assertEquals(menu.getString(R.string.پیام_خروج), toast());
        // After two idle passes the pending work of the first press has run, so the next press
        // again counts as a first press and the menu stays open.
        idle();
        idle();
        back(menu);
        assertFalse(menu.isFinishing());
        // A single idle pass does not clear that state, so this press counts as the second one and
        // finishes the menu.
        idle();
        back(menu);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void searchBoxFiltersSuresAndClearResetsThem() {
        Activity menu = launch();
        ListView sureha = menu.findViewById(R.id.lvSureha);
        EditText box = menu.findViewById(R.id.edtSearch_box);
        View clear = menu.findViewById(R.id.btnClearSearchBox);
        StringBuilder seen = new StringBuilder();
        // Records each action code the box receives, so a duplicated dispatch would show up;
        // returning false keeps the box's own handling.
        box.setOnTouchListener((v, e) -> {
            seen.append(e.getActionMasked());
            return false;
        });
        tap(menu::dispatchTouchEvent, box);
        // With ACTION_DOWN as 0 and ACTION_UP as 1, the expected record is "01"; a second delivery
        // of either event would lengthen it.
        assertEquals("each event reaches the box once", MotionEvent.ACTION_DOWN + "" + MotionEvent.ACTION_UP, seen.toString());
        assertEquals(View.VISIBLE, clear.getVisibility());
        // The query is padded with spaces on both sides and still matches two suras, so the
        // padding does not block the match.
        type(sureha, box, "  \u06a9\u0648 ");
        assertEquals("81 108", sures(sureha));
        type(sureha, box, "\u064a\u0633");
        assertEquals("36", sures(sureha));
        type(sureha, box, "\u0627\u0644\u0627\u0639\u0644\u0649");
        assertEquals("87", sures(sureha));
        // Clearing empties the box at once, but the full list of 114 comes back through the filter
        // thread, hence the wait.
        tap(menu::dispatchTouchEvent, clear);
        assertEquals("", box.getText().toString());
        await(() -> sureha.getCount() == 114);
        // The clear button hides only after the posted work has run.
        idle();
        assertEquals(View.INVISIBLE, clear.getVisibility());
    }

    @Test
    public void sureOpensWithItsAyatAndNumbersFollowScrolling() {
        Activity menu = launch();
        // Row 1 holds sura 2.
        tap(menu::dispatchTouchEvent, row(menu.findViewById(R.id.lvSureha), 1));
        Activity page = next(menu);
        ListView matn = page.findViewById(R.id.lvMatn);
        // The list has two rows besides the verses, and row 0 is not a verse, so verse n sits at
        // position n.
        assertEquals(286 + 2, matn.getCount());
        // A child index is the list position minus the first visible position, because only
        // laid-out rows have children.
        View aye1 = matn.getChildAt(1 - matn.getFirstVisiblePosition());
        assertTrue(text(aye1, R.id.txtMatn).contains("\u0627\u0644\u0653\u0645\u0653"));
        assertEquals("Alif, Lam, Meem", text(aye1, R.id.txtTarjome));
        assertNotNull(((ImageView) page.findViewById(R.id.imgSureName)).getDrawable());
        assertEquals("1 1 2", numbers(page));
        View header = page.findViewById(R.id.pHeader);
        // Once idle, the header hides by itself.
        idle();
        assertEquals(View.GONE, header.getVisibility());
        for (int i = 0; i < 3; i++)
            drag(page, matn, -400);
        QuranAye top = (QuranAye) matn.getItemAtPosition(matn.getFirstVisiblePosition());
        assertTrue(top.page > 2);
        // The toolbar hizb is half the model's value rounded up: a top verse with hizb 5 shows (5
        // + 1) / 2 = 3.
        assertEquals(top.juz + " " + (top.hizb + 1) / 2 + " " + top.page, numbers(page));
        // A drag towards the start brings the header back.
        drag(page, matn, 300);
        assertEquals(View.VISIBLE, header.getVisibility());
        // Scrolls back to the first row; the last read place is then a six-digit key, three digits
        // of sura and three of verse, here sura 2 verse 1.
        while (matn.getFirstVisiblePosition() > 0)
            drag(page, matn, 400);
        assertEquals("002001", G.LastReadSuraye);

        // The previous button on sura 2 finishes the page and opens sura 1, which has 7 verses.
        tap(page::dispatchTouchEvent, page.findViewById(R.id.btnPrevHeader));
        assertTrue(page.isFinishing());
        Activity fatiha = next(page);
        ListView list = fatiha.findViewById(R.id.lvMatn);
        assertEquals(7 + 2, list.getCount());
        // On the first sura both previous buttons are hidden.
        assertEquals(View.INVISIBLE, fatiha.findViewById(R.id.btnPrevHeader).getVisibility());
        assertEquals(View.INVISIBLE, fatiha.findViewById(R.id.btnPrevFooter).getVisibility());
        // Drags to the last row so the footer's next button is laid out and can be tapped.
        while (list.getLastVisiblePosition() < list.getCount() - 1)
            drag(fatiha, list, -400);
        tap(fatiha::dispatchTouchEvent, fatiha.findViewById(R.id.btnNextFooter));
        // Next from sura 1 opens sura 2, and the saved place still reads sura 2 verse 1.
        assertEquals(286 + 2, ((ListView) next(fatiha).findViewById(R.id.lvMatn)).getCount());
        assertEquals("002001", G.LastReadSuraye);
    }

    @Test
    public void juzOpensItsHizbDialogAndEachChoiceOpensThatHizb() {
        Activity menu = launch();
        ListView jozha = menu.findViewById(R.id.lvJozha);
        // Juz j covers hizbs 4(j-1)+1 to 4j, so juz 3's fourth button reads hizb 12.
        Dialog dialog = hizbDialog(menu, jozha, 3);
        assertEquals(menu.getString(R.string.حزب) + " 12", text(dialog.getWindow().getDecorView(), R.id.btnPart4));
        // Backing out of the dialog closes it and starts nothing.
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(menu).getNextStartedActivity());
        // Each case is a juz, a button and the hizb it opens. btnPart is the first quarter, so juz
        // 27 gives 4 × 26 + 1 = 105, and juz 3's third button gives 11.
        for (int[] c : new int[][]{{3, R.id.btnPart3, 11}, {27, R.id.btnPart, 105}, {27, R.id.btnPart2, 106}}) {
            dialog = hizbDialog(menu, jozha, c[0]);
            tap(dialog::dispatchTouchEvent, dialog.findViewById(c[1]));
            String shown = numbers(next(menu));
            // The page number after the last space is dropped; only juz and hizb are compared.
            assertEquals(c[0] + " " + c[2], shown.substring(0, shown.lastIndexOf(' ')));
        }
    }

    @Test
    public void navigationFromMenuAndPageOpensTheChosenPlace() {
        Activity menu = launch();
        // The goto icon starts the navigation screen for a result.
        tap(menu::dispatchTouchEvent, menu.findViewById(R.id.imgGotoIcon));
        Intent asked = asked(menu);
        Activity nav = open(asked);
        EditText juz = nav.findViewById(R.id.edtNavFromJuz);
        // Juz 31 is out of range: it shows a toast, empties the field and keeps the screen open.
        enter(nav, juz, "31");
        tap(nav::dispatchTouchEvent, nav.findViewById(R.id.imgGotoBtn));
        assertEquals(nav.getString(R.string.جز_نامعتبر), toast());
        assertEquals("", juz.getText().toString());
        assertFalse(nav.isFinishing());
        enter(nav, juz, "3");
        tap(nav::dispatchTouchEvent, nav.findViewById(R.id.imgGotoBtn));
        assertTrue(nav.isFinishing());
        // The result is handed to the menu, which opens the page for juz 3.
        shadowOf(menu).receiveResult(asked, Activity.RESULT_OK, shadowOf(nav).getResultIntent());
        Activity page = next(menu);
        // Juz 3 starts at position 253 of sura 2, which is verse 253 since row 0 is not a verse.
        assertEquals(253, ((ListView) page.findViewById(R.id.lvMatn)).getFirstVisiblePosition());
        assertEquals("3 9 42", numbers(page));

        idle();
        tap(page::dispatchTouchEvent, page.findViewById(R.id.lvMatn));
        tap(page::dispatchTouchEvent, page.findViewById(R.id.imgGotoIcon));
        asked = asked(page);
        nav = open(asked);
        // The hints show where the page is: juz 3, page 42, sura 2, verse 253.
        assertEquals("3 42 2 253", hints(nav));
        ((Spinner) nav.findViewById(R.id.sipnNavFromSure)).setSelection(35);
        idle();
        assertEquals("22 440 36 1", hints(nav));
        enter(nav, nav.findViewById(R.id.edtNavFromAye), "12");
        tap(nav::dispatchTouchEvent, nav.findViewById(R.id.imgGotoBtn));
        shadowOf(page).receiveResult(asked, Activity.RESULT_OK, shadowOf(nav).getResultIntent());
        assertTrue(page.isFinishing());
        ListView matn = next(page).findViewById(R.id.lvMatn);
        // Sura 36 opens with its 83 verses and two extra rows, scrolled so verse 12 is at the top.
        assertEquals(83 + 2, matn.getCount());
        assertEquals(12, matn.getFirstVisiblePosition());
    }

    @Test
    public void navigationChecksFieldsWhenLeftAndFallsBackToAyeOne() {
        Activity menu = launch();
        // The extra names verse 0 of sura 3, and the hints fall back to verse 1.
        Intent intent = new Intent(menu, NavigationActivity.class).putExtra("Suraye", "003000");
        Activity nav = open(intent);
        assertEquals("3 50 3 1", hints(nav));
        EditText juz = nav.findViewById(R.id.edtNavFromJuz), page = nav.findViewById(R.id.edtNavFromPage),
                aye = nav.findViewById(R.id.edtNavFromAye);
        // Each field is checked when another field is tapped: page 605 is rejected as focus moves
        // to the verse field, and the page field is emptied.
        enter(nav, page, "605");
        tap(nav::dispatchTouchEvent, aye);
        assertEquals(nav.getString(R.string.صفحه_نامعتبر), toast());
        assertEquals("", page.getText().toString());
        // The verse field already has focus from the last tap, so the text is set without tapping.
        aye.setText("201");
        tap(nav::dispatchTouchEvent, juz);
        assertEquals(nav.getString(R.string.آیه_نامعتبر), toast());
        assertEquals("", aye.getText().toString());
        // A valid page, checked on leaving, moves the hints to sura 3 verse 78 of that page.
        enter(nav, page, "60");
        tap(nav::dispatchTouchEvent, juz);
        idle();
        assertEquals("3 60 3 78", hints(nav));
        tap(nav::dispatchTouchEvent, nav.findViewById(R.id.imgGotoBtn));
        // The result carries the six-digit key for sura 3 verse 78.
        assertEquals("003078", shadowOf(nav).getResultIntent().getStringExtra("Suraye"));
    }

    @Test
    public void navigationTakesASurePickedAfterAJumpWithinTheSameSure() {
        Activity menu = launch();
        Activity nav = open(new Intent(menu, NavigationActivity.class).putExtra("Suraye", "002005"));
        // Juz 2 leaves the place inside sura 2, at page 22 verse 142.
        enter(nav, nav.findViewById(R.id.edtNavFromJuz), "2");
        tap(nav::dispatchTouchEvent, nav.findViewById(R.id.edtNavFromPage));
        idle();
        assertEquals("2 22 2 142", hints(nav));
        ((Spinner) nav.findViewById(R.id.sipnNavFromSure)).setSelection(4);
        idle();
        assertEquals("6 106 5 1", hints(nav));
        tap(nav::dispatchTouchEvent, nav.findViewById(R.id.imgGotoBtn));
        assertEquals("005001", shadowOf(nav).getResultIntent().getStringExtra("Suraye"));
    }

    private static Dialog hizbDialog(Activity menu, ListView jozha, int juz) {
        // Taps the number image of row juz - 1 and returns the dialog shown last, after checking
        // that its first button names the juz.
        tap(menu::dispatchTouchEvent, row(jozha, juz - 1).findViewById(R.id.imgJozNumberLV));
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(menu.getString(R.string.برو_به) + " " + menu.getString(R.string.جز) + " " + juz,
                text(d.getWindow().getDecorView(), R.id.btnPart));
        return d;
    }

    private static Intent asked(Activity from) {
        // Takes the next activity started for result, checks request code 5001, and returns its
        // intent for open and receiveResult.
        ShadowActivity.IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(5001, r.requestCode);
        return r.intent;
    }

    private static String hints(Activity nav) {
        // Joins the juz hint, the page hint, the 1-based sura (spinner position + 1) and the verse
        // hint, as in "3 42 2 253".
        return ((EditText) nav.findViewById(R.id.edtNavFromJuz)).getHint() + " "
                + ((EditText) nav.findViewById(R.id.edtNavFromPage)).getHint() + " "
                + (((Spinner) nav.findViewById(R.id.sipnNavFromSure)).getSelectedItemPosition() + 1) + " "
                + ((EditText) nav.findViewById(R.id.edtNavFromAye)).getHint();
    }

    private static String numbers(Activity page) {
        // Reads through the window's decor view, so it finds the labels wherever they sit in the
        // window.
        View v = page.getWindow().getDecorView();
        return text(v, R.id.txtJozNumber) + " " + text(v, R.id.txtHizbNumber) + " " + text(v, R.id.txtPageNumberToolbar);
    }

    private static String sures(ListView lv) {
        StringBuilder b = new StringBuilder();
        // Joins the NumbOfSure of every adapter item with single spaces, in list order.
        for (int i = 0; i < lv.getCount(); i++)
            b.append(i == 0 ? "" : " ").append(((Sure) lv.getItemAtPosition(i)).NumbOfSure);
        return b.toString();
    }

    private static View row(ListView lv, int position) {
        // setSelection only asks for the scroll; the idle pass lays the row out so it has a child
        // view.
        lv.setSelection(position);
        idle();
        return lv.getChildAt(position - lv.getFirstVisiblePosition());
    }

    private static void enter(Activity a, EditText field, String s) {
        // Tapping first moves focus, so the field that loses it runs its check before the new text
        // is set.
        tap(a::dispatchTouchEvent, field);
        field.setText(s);
    }

    /** Types into the search box and waits for the filter, which runs on its own thread. */
    private static void type(ListView lv, EditText box, String s) {
        // A one-element array, because the anonymous observer cannot assign to a local variable.
        boolean[] changed = {false};
        DataSetObserver o = new DataSetObserver() {
            @Override
            public void onChanged() {
                changed[0] = true;
            }
        };
        // The observer is registered before the text changes, so a filter result that arrives
        // quickly is not missed.
        lv.getAdapter().registerDataSetObserver(o);
        box.setText(s);
        await(() -> changed[0]);
        // The change is seen on the filter thread's callback; idling lets the list's posted layout
        // catch up before the rows are read.
        idle();
        lv.getAdapter().unregisterDataSetObserver(o);
    }

    /**
     * window is the dispatchTouchEvent of an activity or a dialog. A view at (100, 200) of size 50
     * × 40 is tapped at (125, 220), with UP 50 ms after DOWN at the same point.
     */
    private static void tap(Predicate<MotionEvent> window, View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        window.test(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.test(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger drag of dy pixels over v (negative: towards the end of the list), held still before release. */
    private static void drag(Activity a, View v, int dy) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // The start is shifted by -dy/2 so the motion is centred on the view: for dy -400 it goes
        // from centre + 200 to centre - 200.
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f - dy / 2f;
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of dy/10 each, 20 ms apart.
        for (int i = 1; i <= 10; i++)
            a.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        // The final move at the same point, 300 ms later, holds the finger still, so the release
        // carries no fling.
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x, y + dy, 0));
        idle();
    }

    private static void back(Activity a) {
        // A key down and a key up together make one back press; the idle runs what the press
        // posts.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
