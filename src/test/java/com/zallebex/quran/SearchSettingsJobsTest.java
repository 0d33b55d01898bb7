/*
 * Drives the search, library, settings, language and about screens from the launcher and checks
 * counts, dialogs, started intents and what a page then shows. Small helpers chain the steps:
 * click and select idle after acting, tap returns the screen a list row started, and search types
 * a query, presses search, reads the result line and taps the field again. dialog reports the
 * message of an alert only while it is still showing. Static app state such as G sizes,
 * preferences and SearchActivity counters carries between tests, so the @After method and one test
 * reset the parts they change.
 */
package com.zallebex.quran;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.flask.colorpicker.ColorPickerView;
import com.zallebex.quran.library.LibraryActivity;
import com.zallebex.quran.menu.MenuActivity;
import com.zallebex.quran.model.QuranAye;
import com.zallebex.quran.page.PageActivity;
import com.zallebex.quran.search.SearchActivity;
import com.zallebex.quran.settings.AboutAppActivity;
import com.zallebex.quran.settings.AboutMobinActivity;
import com.zallebex.quran.settings.ErrorReportActivity;
import com.zallebex.quran.settings.GuideActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search, the tafsir library, settings, each from the launcher. */
public class SearchSettingsJobsTest extends AppTest {

    /**
     * idle() lets work posted by the click, and any activity start, settle before the caller
     * checks anything.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /**
     * idle() after setSelection lets the spinner's selection listener run before the next step.
     */
    private static void select(Activity a, int spinner, int position) {
        ((Spinner) a.findViewById(spinner)).setSelection(position);
        idle();
    }

    /** Taps row `position` of a list and opens the screen it starts. */
    private static Activity tap(Activity a, int list, int position) {
        // next(a) returns the activity that the row click started from a.
        row(a, list, position).performClick();
        idle();
        return next(a);
    }

    /**
     * Returns null when there is no alert or it has been dismissed, so a dismissed alert is not
     * read again as a new one.
     */
    private static String dialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d != null && d.isShowing() ? shadowOf(d).getMessage().toString() : null;
    }

    /**
     * Gives the R.drawable id the image was created from; the language screen compares
     * icon_selected with icon_select this way.
     */
    private static int image(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static Activity searchScreen() {
        Activity menu = launch();
        click(menu, R.id.imgSearchIcon);
        return next(menu);
    }

    /** Searches, then taps the query field again, which shows the options a search hides. */
    private static String search(Activity s, String text) {
        ((EditText) s.findViewById(R.id.edtSearchText)).setText(text);
        click(s, R.id.btnSearch);
        // The result line is read before the field is tapped again, since that tap changes the
        // screen.
        String result = ((TextView) s.findViewById(R.id.txtSearchResult)).getText().toString();
        click(s, R.id.edtSearchText);
        return result;
    }

    /** Waits for the tafsir, loaded off the main thread, and returns its text. */
    private static String shown(TextView t) {
        // Waits until the text view is both visible and non-empty.
        await(() -> t.getVisibility() == View.VISIBLE && t.length() > 0);
        return t.getText().toString();
    }

    private static Activity settings(Activity menu) {
        click(menu, R.id.imgSettingIcon);
        return next(menu);
    }

    /** The first aye's row on a page (row 0 is the list's header). */
    private static View firstAye(Activity page) {
        return row(page, R.id.lvMatn, 1);
    }

    /**
     * The click opens an alert that contains a ColorPickerView. The colour is set on that view
     * directly, found by walking the dialog, and the positive button confirms it.
     */
    private static void pickColour(Activity font, int id, int colour) {
        click(font, id);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        find(d.getWindow().getDecorView(), ColorPickerView.class).setColor(colour);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Depth-first search that checks v before its children and returns the first match, or null if
     * none matches.
     */
    private static <T extends View> T find(View v, Class<T> c) {
        if (c.isInstance(v))
            return c.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), c);
                if (t != null)
                    return t;
            }
        return null;
    }

    /** G reads these sizes with their current values as defaults, so a chosen size would outlive a test. */
    @After
    public void restoreSizes() {
        // Puts both sizes back to 20 and 16, the values the other tests expect.
        G.QuranFontSize = 20;
        G.TarjomeFontSize = 16;
    }

    @Test
    public void searchCountsQuranAyatInAllPageJuzAndSureAndOpensOne() {
        Activity s = searchScreen();
        String found = s.getString(R.string.مورد_یافت_شد);
        // An empty query shows an alert asking for a search phrase.
        search(s, "");
        assertEquals(s.getString(R.string.عبارت_جستجو_را_وارد_فرمایید), dialog());
        // With no limits set, الرحمن is found 159 times.
        assertEquals("159" + found, search(s, "الرحمن"));
        ((EditText) s.findViewById(R.id.edtSearchInPage)).setText("1");
        // Limited to page 1, the same query finds 2.
        assertEquals("2" + found, search(s, "الرحمن"));
        ((EditText) s.findViewById(R.id.edtSearchInPage)).setText("700");
        search(s, "الرحمن");
        // Page 700 gives the invalid-page alert. It is dismissed so that later dialog() calls
        // return null unless a new alert shows.
        assertEquals(s.getString(R.string.صفحه_نامعتبر), dialog());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        click(s, R.id.rbtJuz);
        // Juz spinner index 15 gives 17 matches. Sure spinner index 18 gives 13, and its second
        // result opens sure 19, aye 18 as "019018".
        select(s, R.id.spinSearchInJoz, 15);
        assertEquals("17" + found, search(s, "الرحمن"));
        click(s, R.id.rbtSure);
        select(s, R.id.spinSearchInSure, 18);
        assertEquals("13" + found, search(s, "الرحمن"));
        row(s, R.id.lstSearch, 1).performClick();
        // peek leaves the intent queued, so next(s) can still take it; opening the result also
        // sets G.LastReadSuraye.
        assertEquals("019018", shadowOf(s).peekNextStartedActivity().getStringExtra("Suraye"));
        assertTrue(next(s) instanceof PageActivity);
        assertEquals("019018", G.LastReadSuraye);
    }

    @Test
    public void searchInAPageWithNoAyatFindsNothing() {
        Activity s = searchScreen();
        // Page 605 gives an empty list rather than an error.
        assertEquals(0, QuranAye.search(s, "الرحمن", 0, 605, false).size());
    }

    @Test
    public void libraryHidesEachMarkedSegmentOfATafsirAndKeepsWhatFollows() {
        Activity menu = launch();
        // Opens the writable copy read-write (flag 0). The aye 001003 text gets two #…$ segments:
        // 'یک#الف$#ب$ دو' with both removed is 'یک دو'. The database is closed before the app
        // reads it.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(G.WRITABLE_PATH + "tf_borhanfa3.db3", null, 0);
        db.execSQL("UPDATE tf_borhanfa3 SET t_text = 'یک#الف$#ب$ دو' WHERE t_start = '001003'");
        db.close();
        // Row 0 of the sure list is sure 1. In lvMatn, row 0 is the header, so row 3 is aye 3, the
        // one just edited.
        Activity page = tap(menu, R.id.lvSureha, 0);
        row(page, R.id.lvMatn, 3).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.imgTafsir).performClick();
        assertEquals("یک دو", shown(next(page).findViewById(R.id.txtDetail)).trim());
    }

    @Test
    public void searchTranslationTafsirPlainAndWebDomains() {
        Activity s = searchScreen();
        String found = s.getString(R.string.مورد_یافت_شد);
        click(s, R.id.rbtTarjome);
        click(s, R.id.rbtSure);
        select(s, R.id.spinSearchInSure, 18);
        // In the translation of sure 19, Merciful is found 16 times.
        assertEquals("16" + found, search(s, "Merciful"));
        select(s, R.id.spinSearchInTarjome, 1);
        // After only changing the translation spinner to index 1, the result line already reads
        // not found.
        assertEquals(s.getString(R.string.یافت_نشد), ((TextView) s.findViewById(R.id.txtSearchResult)).getText().toString());
        click(s, R.id.rbtTafsir);
        select(s, R.id.spinSearchInSure, 1);
        // Tafsir search in sure 2 finds مقدمه once, and its row opens "002001".
        // getNextStartedActivity removes the intent from the queue.
        assertEquals("1" + found, search(s, "مقدمه"));
        row(s, R.id.lstSearch, 0).performClick();
        assertEquals("002001", shadowOf(s).getNextStartedActivity().getStringExtra("Suraye"));
        click(s, R.id.imgAdcanceSearch);
        // With the advanced-search toggle pressed, الرحمن counts 159 and ملک 131.
        assertEquals("159" + found, search(s, "الرحمن"));
        assertEquals("131" + found, search(s, "ملک"));
        click(s, R.id.imgAdcanceSearch);
        click(s, R.id.rbtBrowser);
        search(s, "رحمن");
        Intent web = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // The browser option opens a VIEW intent to Google search, with the query's UTF-8 bytes
        // percent-encoded.
        assertEquals("https://www.google.com/search?q=%D8%B1%D8%AD%D9%85%D9%86", web.getDataString());
    }

    @Test
    public void searchInASavedTranslationOrTafsirWhoseFileIsAbsentUsesTheFirstPresentOne() {
        launch(); // unpacks the bundled databases
        // commit() writes the saved translation and tafsir ids before the search screen reads
        // them.
        G.preferences.edit().putInt("MTarjomeID", 3).putInt("MTafsirID", 2).commit();
        SearchActivity.spinCounterTarjome = SearchActivity.spinCounterTafsir = 0; // the process's first search screen
        Activity s = searchScreen();
        String found = s.getString(R.string.مورد_یافت_شد);
        // Both spinners start at position 0, and the searches below give the same counts as with
        // the defaults.
        assertEquals(0, ((Spinner) s.findViewById(R.id.spinSearchInTarjome)).getSelectedItemPosition());
        assertEquals(0, ((Spinner) s.findViewById(R.id.spinSearchInTafsir)).getSelectedItemPosition());
        click(s, R.id.rbtTarjome);
        click(s, R.id.rbtSure);
        select(s, R.id.spinSearchInSure, 18);
        assertEquals("16" + found, search(s, "Merciful"));
        click(s, R.id.rbtTafsir);
        select(s, R.id.spinSearchInSure, 1);
        assertEquals("1" + found, search(s, "مقدمه"));
    }

    @Test
    public void searchOfTheUrduTranslationFindsAWordTypedWithKeheh() {
        Activity s = searchScreen();
        click(s, R.id.rbtTarjome);
        // Translation spinner index 2 is the Urdu one. The query is spelled with keheh (U+06A9)
        // and is found 234 times.
        select(s, R.id.spinSearchInTarjome, 2);
        assertEquals("234" + s.getString(R.string.مورد_یافت_شد), search(s, "\u06a9\u062a\u0627\u0628"));
    }

    @Test
    public void libraryShowsTafsirStepsThroughAyatAndChangesTafsir() {
        Activity menu = launch();
        Activity page = tap(menu, R.id.lvSureha, 0);
        firstAye(page).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.imgTafsir).performClick();
        Activity lib = next(page);
        assertTrue(lib instanceof LibraryActivity);
        TextView text = lib.findViewById(R.id.txtDetail), title = lib.findViewById(R.id.txtHeader2);
        // The title array is indexed like the tafsir choices: index 0 matches the first tafsir and
        // index 1 the one picked later.
        String[] titles = lib.getResources().getStringArray(R.array.MTafsirTitles);
        String first = shown(text);
        // Passing first as the message shows the loaded text if the check fails.
        assertTrue(first, first.contains("مقدمه تفسیر «برهان» برای سوره الفاتحه") && first.contains("آیه ۱ سوره الفاتحه"));
        assertEquals(titles[0], title.getText().toString());
        click(lib, R.id.btnNextAye);
        assertTrue(shown(text).startsWith("این متن جایگزین تفسیر «برهان» برای آیه ۲ سوره الفاتحه"));
        assertEquals("سوره الفاتحه (آیه ۲)", ((TextView) lib.findViewById(R.id.txtHeader)).getText().toString());
        click(lib, R.id.btnPrevAye);
        click(lib, R.id.btnPrevAye);
        // After one step forward and two steps back, the text is the same as it was at first.
        assertEquals(first, shown(text));
        click(lib, R.id.pageTitleLL);
        // The for-result intent is peeked before next() takes the screen, because Robolectric
        // hands the result back only through receiveResult.
        Intent choose = shadowOf(lib).peekNextStartedActivityForResult().intent;
        Activity taftar = next(lib);
        tapRow(taftar, R.id.lstTafTar, 2);
        idle();
        // Chooser row 2 must be downloaded first, so an alert shows and the chooser stays open.
        // Row 1 is present, so the chooser finishes and sets a result.
        assertEquals(lib.getString(R.string.تفسیر_باید_دانلود_شود), dialog());
        assertFalse(taftar.isFinishing());
        tapRow(taftar, R.id.lstTafTar, 1);
        assertTrue(taftar.isFinishing());
        shadowOf(lib).receiveResult(choose, shadowOf(taftar).getResultCode(), shadowOf(taftar).getResultIntent());
        // After the result is delivered, the library shows the tafsir and title at index 1.
        assertTrue(shown(text).contains("للآیة ۱ من سورة الفاتحة"));
        assertEquals(titles[1], title.getText().toString());
    }

    @Test
    public void settingsFontsSizesColoursTranslationAndPageModeReachThePage() {
        Activity menu = launch();
        Activity set = settings(menu);
        // Settings row 1 is the font screen. The asserts below expect size index 12 to give 32sp
        // for the Quran text and index 8 to give 24sp for the translation.
        Activity font = tap(set, R.id.lvItems, 1);
        select(font, R.id.fontSpinnerQuran, 2);
        select(font, R.id.sizeSpinnerQuran, 12);
        select(font, R.id.sizeSpinnerTarjome, 8);
        pickColour(font, R.id.imgQuranColor, Color.BLUE);
        pickColour(font, R.id.imgTarjomeColor, Color.RED);
        Activity tarjome = tap(set, R.id.lvItems, 3);
        tapRow(tarjome, R.id.lstTafTar, 3);
        idle();
        // Translation row 3 needs a download and shows an alert. Row 1 is chosen, and the page
        // then shows French.
        assertEquals(set.getString(R.string.ترجمه_باید_دانلود_شود), dialog());
        tapRow(tarjome, R.id.lstTafTar, 1);
        assertTrue(tarjome.isFinishing());

        Activity page = tap(menu, R.id.lvSureha, 0);
        View aye = firstAye(page);
        TextView matn = aye.findViewById(R.id.txtMatn), tr = aye.findViewById(R.id.txtTarjome);
        // The aye text ends with its number in Persian digits.
        assertTrue(matn.getText().toString().endsWith("(۱)"));
        // Sizes are compared in pixels after the sp conversion, within 0.01.
        assertEquals(sp(page, 32), matn.getTextSize(), 0.01f);
        assertEquals(Color.BLUE, matn.getCurrentTextColor());
        assertEquals("Au nom d'Allah, le Tout Miséricordieux, le Très Miséricordieux", tr.getText().toString());
        assertEquals(sp(page, 24), tr.getTextSize(), 0.01f);
        assertEquals(Color.RED, tr.getCurrentTextColor());
        // The keep-screen-on flag is set before the display option is clicked; after the click it
        // is clear.
        assertTrue((page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        Activity mode = tap(settings(menu), R.id.lvItems, 2);
        // Night mode turns the aye background to colorPrimaryNight and its text to colorPrimary,
        // replacing the blue chosen above.
        click(mode, R.id.txtShabkhan);
        click(mode, R.id.txtDisplayOn);
        page = tap(menu, R.id.lvSureha, 0);
        aye = firstAye(page);
        assertEquals(ContextCompat.getColor(page, R.color.colorPrimaryNight), ((ColorDrawable) aye.getBackground()).getColor());
        assertEquals(ContextCompat.getColor(page, R.color.colorPrimary), ((TextView) aye.findViewById(R.id.txtMatn)).getCurrentTextColor());
        assertEquals(0, page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private static float sp(Activity a, int size) {
        // Converts sp to pixels using the activity's display metrics.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, a.getResources().getDisplayMetrics());
    }

    @Test
    public void settingsLanguageRestartsTheAppWhichKeepsIt() {
        Activity set = settings(launch());
        Activity lang = tap(set, R.id.lvItems, 0);
        // Farsi is ticked at first. Choosing English finishes the screen and starts MenuActivity
        // with an English locale.
        assertEquals(R.drawable.icon_selected, image(lang, R.id.txtFarsiImage));
        click(lang, R.id.txtEnglish);
        assertTrue(lang.isFinishing());
        Activity menu = next(lang);
        assertTrue(menu instanceof MenuActivity);
        assertEquals("en", menu.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // The copy differs only in orientation, so the change tests just whether the language
        // survives a configuration change.
        Configuration turned = new Configuration(menu.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        menu.getApplication().onConfigurationChanged(turned);
        assertEquals("en", Locale.getDefault().getLanguage());
        lang = tap(settings(menu), R.id.lvItems, 0);
        // A reopened language screen ticks English and unticks Farsi.
        assertEquals(R.drawable.icon_selected, image(lang, R.id.txtEnglishImage));
        assertEquals(R.drawable.icon_select, image(lang, R.id.txtFarsiImage));
    }

    @Test
    public void settingsRowsOpenTafsirReciterAboutShareErrorReportGuideAndUpdate() {
        Activity set = settings(launch());
        // Row 4 opens the tafsir chooser, known by its header image.
        assertEquals(R.drawable.select_tafsir, image(tap(set, R.id.lvItems, 4), R.id.imgTaftar_header));
        Activity reciters = tap(set, R.id.lvItems, 5);
        row(reciters, R.id.lstvuRecitation, 1).performClick();
        // Reciter row 1 has id 45. It becomes the current reciter, is saved as ReciterID, and the
        // screen finishes.
        assertEquals(45, G.CurrentReciter.id);
        assertEquals(45, G.preferences.getInt("ReciterID", 0));
        assertTrue(reciters.isFinishing());

        Activity about = tap(set, R.id.lvItems, 6);
        click(about, R.id.aboutMobinLL);
        assertTrue(next(about) instanceof AboutMobinActivity);
        click(about, R.id.aboutAppLL);
        assertTrue(next(about) instanceof AboutAppActivity);
        click(about, R.id.OthersLL);
        // The link to other products comes from a string resource.
        assertEquals(about.getString(R.string.لینک_سایر_محصولات), shadowOf(about).getNextStartedActivity().getDataString());

        Activity send = tap(set, R.id.lvItems, 7);
        // The share row starts an intent that wraps an ACTION_SEND in EXTRA_INTENT. Its text
        // starts with the email message string, and the row's screen finishes at once.
        Intent share = shadowOf(send).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(send.getString(R.string.پیام_داخل_ایمیل)));
        assertTrue(send.isFinishing());

        Activity report = tap(set, R.id.lvItems, 8);
        assertTrue(report instanceof ErrorReportActivity);
        // The first EditText and first Button in the report screen are found by class. The text
        // sent starts with what was typed.
        find(report.getWindow().getDecorView(), EditText.class).setText("page 2 is blank");
        find(report.getWindow().getDecorView(), android.widget.Button.class).performClick();
        Intent sent = shadowOf(report).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("page 2 is blank"));

        click(set, R.id.pageGuideLL);
        assertTrue(next(set) instanceof GuideActivity);
        click(set, R.id.pageUpdateLL);
        // The update row opens the store's details page for the app's package.
        assertEquals("market://details?id=com.zallebex.quran", shadowOf(set).getNextStartedActivity().getDataString());
    }
}
