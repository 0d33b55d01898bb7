/*
 * Drives the app's entry screens in Robolectric as a user would: the splash and its member page,
 * the language page, the index with its surah and juz lists and search box, the content and
 * surah-name result pages, the tafsir page and the about pages. Static helpers build intents, run
 * the splash past its one-second delay, read started intents and count list rows. Each test chains
 * these helpers from the splash onward. Some state outlives a single test: the "viewed" entry in
 * PrefStore, AppSettings fields, the chosen language and tafsir, and QuranText.cachedVerse. Tests
 * therefore set that state first or restore it before they end.
 */
package com.zallebex.quran;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.telephony.SmsManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zallebex.quran.app.BookmarksPage;
import com.zallebex.quran.app.ContentPage;
import com.zallebex.quran.app.IndexPage;
import com.zallebex.quran.app.LanguagePage;
import com.zallebex.quran.app.MemberPage;
import com.zallebex.quran.app.SearchIndexResultPage;
import com.zallebex.quran.app.SplashScreen;
import com.zallebex.quran.app.TafsirPage;
import com.zallebex.quran.app.about.AboutSelectCategoryPage;
import com.zallebex.quran.app.about.AboutZalleBexPage;
import com.zallebex.quran.app.settings.SettingsSelectTafsirPage;
import com.zallebex.quran.utils.AppSettings;
import com.zallebex.quran.utils.PrefStore;
import com.zallebex.quran.utils.QuranText;
import com.zallebex.quran.utils.TextNormalizer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The other version's entry flow, index, content search, tafsir and about pages, as a user runs them. */
public class IndexFlowJobsTest extends AppTest {
    /**
     * Expected toast when the content search is started with a one-letter query. The index test
     * types a single character and compares the toast with this text.
     */
    static final String SHORT = "\u062e\u0637\u0627! \u0639\u0628\u0627\u0631\u062a \u0645\u0648\u0631\u062f \u062c\u0633\u062a\u062c\u0648 \u0628\u0633\u064a\u0627\u0631 \u06a9\u0648\u062a\u0627\u0647 \u0627\u0633\u062a.";

    /**
     * Explicit intent built on the Robolectric application context, so a page can be opened
     * directly without an activity that launches it.
     */
    static Intent intent(Class<?> c) {
        return new Intent(RuntimeEnvironment.getApplication(), c);
    }

    /** Opens the splash and waits out its delay; returns the screen it opens. */
    static Activity splash() {
        // Nothing may be started at once. The next screen comes only after the main looper's clock
        // is moved on.
        Activity s = open(intent(SplashScreen.class));
        assertNull(shadowOf(s).peekNextStartedActivity());
        // Moving the main looper's clock forward one second runs the splash's delayed step. After
        // that the splash must be finishing and must have started its next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(s.isFinishing());
        return next(s);
    }

    /** From the splash to the index, through the member page when it shows. */
    static Activity index() {
        Activity a = splash();
        // On a first run the splash leads to the member page. Cancelling there yields the index.
        // Otherwise the splash already opened the index.
        return a instanceof MemberPage ? tap(a, a.findViewById(R.id.member_cancel)) : a;
    }

    /** Nothing viewed yet, as on the first run (the store outlives a test). */
    static void firstRun() {
        // Puts a one-byte array under "viewed". After either member-page button the same key holds
        // {1}, and the first test shows that a later splash then skips the member page.
        PrefStore.getInstance(RuntimeEnvironment.getApplication()).save("viewed", new byte[1]);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling after the click means work the listener posted to the main looper is done before
        // the caller asserts.
        idle();
    }

    /** Chooses a language on the language page, which then opens the index. */
    static void language(int button) {
        Activity a = open(intent(LanguagePage.class));
        click(a, button);
        // Only checks that the language button starts IndexPage. The started intent is consumed
        // and the index itself is not opened.
        started(a, IndexPage.class);
    }

    static Intent started(Activity a, Class<?> c) {
        // getNextStartedActivity takes the intent off the shadow's queue. Successive calls
        // therefore check successive starts in order.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static int count(Activity a, int list) {
        // Idles first so that text just typed into a filter box reaches the adapter before
        // getCount is read.
        idle();
        return ((ListView) a.findViewById(list)).getCount();
    }

    @Test
    public void splashOpensTheMemberPageOnTheFirstRunAndTheIndexOnceViewed() {
        // firstRun sends the first splash to the member page. Cancelling stores the viewed flag,
        // so the second splash goes straight to the index.
        firstRun();
        Activity member = splash();
        assertTrue(member instanceof MemberPage);
        tap(member, member.findViewById(R.id.member_cancel));
        assertTrue(splash() instanceof IndexPage);
    }

    @Test
    public void memberPageSendsTheSmsOrSkipsAndBothMarkViewedAndOpenTheIndex() {
        language(R.id.lang_farsi);
        // firstRun runs before each pass because the first pass stores the viewed flag. Without
        // the reset, the second splash would skip the member page.
        for (int button : new int[]{R.id.member_domember, R.id.member_cancel}) {
            firstRun();
            Activity member = splash();
            assertEquals("", text(member, R.id.content_textview));
            assertTrue(tap(member, member.findViewById(button)) instanceof IndexPage);
            assertTrue(member.isFinishing());
            assertArrayEquals(new byte[]{1}, PrefStore.getInstance(member).getBytes("viewed"));
            if (button == R.id.member_domember) {
                // Only the join button sends an SMS. Its address and body are checked and then
                // cleared, so the final null check proves that the cancel pass sent nothing.
                ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
                assertEquals("5550100", sms.getDestinationAddress());
                assertEquals("quran_android", sms.getText());
                assertEquals("\u0628\u0627 \u062a\u0634\u06a9\u0631 \u0627\u0632 \u0639\u0636\u0648\u064a\u062a \u062c\u0646\u0627\u0628\u0639\u0627\u0644\u064a", toast());
                shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
            }
        }
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
    }

    @Test
    public void indexPreparesTheTafsirsShowsItsIntroAndFiltersSurahsAndOpensSurahsAndJuz() {
        AppSettings.getInstance(RuntimeEnvironment.getApplication()).initialized = false; // a new start of the app
        // With initialized cleared, the index runs its start-up work. The test waits until both
        // tafsir database files exist under the writable path before checking the intro.
        Activity a = index();
        await(() -> new File(G.WRITABLE_PATH, "tf_almizan.db3").exists() && new File(G.WRITABLE_PATH, "tf_majmaolbayan.db3").exists());
        assertEquals(View.VISIBLE, a.findViewById(R.id.main_intro_id).getVisibility());
        click(a, R.id.main_intro_btn_id);
        assertEquals(View.GONE, a.findViewById(R.id.main_intro_id).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.lock_index).getVisibility());

        EditText filter = a.findViewById(R.id.search_textbox);
        // The surah list holds all 114 surahs. The two-letter filter below leaves 2 rows, and row
        // 1 is surah 12. Tapping it starts ContentPage with surahIndex 11, so the index is
        // zero-based.
        assertEquals(114, count(a, R.id.quran_titles));
        filter.setText("\u06cc\u0648");
        assertEquals(2, count(a, R.id.quran_titles));
        assertEquals("12. \u06cc\u0648\u0633\u0641", text(row(a, R.id.quran_titles, 1), R.id.row_title));
        tapRow(a, R.id.quran_titles, 1);
        assertEquals(11, started(a, ContentPage.class).getIntExtra("surahIndex", -1));
        // An extra word that matches nothing empties the list. Restoring the single word and
        // pressing the filter button lists surah 18 first.
        filter.setText("\u06a9\u0647\u0641 x");
        assertEquals(0, count(a, R.id.quran_titles));
        filter.setText("\u06a9\u0647\u0641");
        click(a, R.id.filter_btn_id);
        assertEquals("18. \u0627\u0644\u0643\u0647\u0641", text(row(a, R.id.quran_titles, 0), R.id.row_title));

        // 30 juz rows. Each triple is {row tapped, expected surahIndex, expected verse}. Row 1
        // opens surahIndex 1 at verse 141, and row 29 opens surahIndex 77 at verse 0.
        assertEquals(30, count(a, R.id.quran_joz));
        for (int[] juz : new int[][]{{1, 1, 141}, {29, 77, 0}}) {
            tapRow(a, R.id.quran_joz, juz[0]);
            Intent i = started(a, ContentPage.class);
            assertEquals(juz[1], i.getIntExtra("surahIndex", -1));
            assertEquals(juz[2], i.getIntExtra("verse", -1));
        }
    }

    @Test
    public void indexButtonsOpenTheirPagesAndTheSearchBoxAndLandscapeHidesTheHeader() {
        Activity a = index();
        // With lastSurah set to -1 there is no last position, so the button must start nothing.
        AppSettings.getInstance(a).lastSurah = -1;
        click(a, R.id.main_btn_lastpos);
        assertNull(shadowOf(a).getNextStartedActivity());
        click(a, R.id.main_btn_bookmarks);
        started(a, BookmarksPage.class);
        click(a, R.id.main_btn_about);
        started(a, AboutSelectCategoryPage.class);

        // A one-letter search shows the SHORT toast instead of starting a result page.
        click(a, R.id.main_btn_search);
        assertEquals(View.VISIBLE, a.findViewById(R.id.search_box_id).getVisibility());
        ((EditText) a.findViewById(R.id.search_textbox_content)).setText("\u0645");
        click(a, R.id.search_btn_id);
        assertEquals(SHORT, toast());
        assertNull(shadowOf(a).getNextStartedActivity());

        // Changing qualifiers does not recreate the activity here. onConfigurationChanged is
        // called by hand: landscape hides the menu header and portrait shows it again.
        RuntimeEnvironment.setQualifiers("+land");
        a.onConfigurationChanged(a.getResources().getConfiguration());
        assertEquals(View.GONE, a.findViewById(R.id.menu_header).getVisibility());
        RuntimeEnvironment.setQualifiers("+port");
        a.onConfigurationChanged(a.getResources().getConfiguration());
        assertEquals(View.VISIBLE, a.findViewById(R.id.menu_header).getVisibility());
    }

    @Test
    public void contentSearchListsTheVersesFoundWithItsProgressStopsOnBackAndOpensAHit() {
        Activity index = index();
        click(index, R.id.main_btn_search);
        ((EditText) index.findViewById(R.id.search_textbox_content)).setText("\u0645\u0650\u0632\u0627\u062c\u064f\u0647\u0627");
        Activity r = tap(index, index.findViewById(R.id.search_btn_id));
        View wait = r.findViewById(R.id.wait_progress);
        // The search finishes after the page opens. wait_progress is hidden once it ends, and the
        // label and bar then read 100% with two verses listed.
        await(() -> wait.getVisibility() == View.GONE);
        assertEquals("\u062f\u0631 \u062d\u0627\u0644 \u062c\u0633\u062a\u062c\u0648: 100%", text(r, R.id.search_progress_label));
        assertEquals(100, ((ProgressBar) r.findViewById(R.id.progress_back_id)).getProgress());
        assertEquals(2, count(r, R.id.content_listview));
        // Row 1's info ends in verse 17, while its intent carries verse 16 and surahIndex 75. Both
        // extras are zero-based. The row position goes as resultIndex and the query goes through
        // TextNormalizer.
        assertEquals("\u0627\u0644\u0627\u0646\u0633\u0627\u0646 17", text(row(r, R.id.content_listview, 1), R.id.row_info));
        tapRow(r, R.id.content_listview, 1);
        Intent i = started(r, ContentPage.class);
        assertEquals(75, i.getIntExtra("surahIndex", -1));
        assertEquals(16, i.getIntExtra("verse", -1));
        assertEquals(1, i.getIntExtra("resultIndex", -1));
        assertEquals(TextNormalizer.normalize("\u0645\u0650\u0632\u0627\u062c\u064f\u0647\u0627"), i.getStringExtra("searchStr"));

        ((EditText) r.findViewById(R.id.search_textbox)).setText("\u0627\u0644\u0644\u0647");
        r.findViewById(R.id.search_btn_id).performClick();
        r.findViewById(R.id.back_btn).performClick();
        await(() -> wait.getVisibility() == View.GONE);
        assertFalse(text(r, R.id.search_progress_label).endsWith("100%"));
        assertFalse(r.isFinishing());
    }

    @Test
    public void surahNameResultsListTheMatchingSurahsAndOpenOne() {
        // The surah-name result page filters with the same two-letter text as the index and gets 2
        // rows. The first row opens surahIndex 9, and an unmatched "xy" lists nothing.
        Activity r = open(intent(SearchIndexResultPage.class).putExtra("filterStr", "\u06cc\u0648"));
        assertEquals(2, count(r, R.id.content_listview));
        tapRow(r, R.id.content_listview, 0);
        assertEquals(9, started(r, ContentPage.class).getIntExtra("surahIndex", -1));
        ((EditText) r.findViewById(R.id.search_textbox)).setText("xy");
        click(r, R.id.search_btn_id);
        assertEquals(0, count(r, R.id.content_listview));
    }

    static void chooseTafsir(int row) {
        // Tapping a row on the tafsir settings page sets the tafsir that the later tafsir() pages
        // show.
        tapRow(open(intent(SettingsSelectTafsirPage.class)), R.id.content_listview, row);
    }

    /** The tafsir page of a verse, opened as ContentPage opens it. */
    static Activity tafsir(int surahIndex, int verse, int verseCount) {
        // surahIndex is zero-based while verse is the one-based number shown in aye_number.
        // verseCount bounds the prev and next stepping.
        return open(intent(TafsirPage.class).putExtra("surahIndex", surahIndex).putExtra("verse", verse).putExtra("verseCount", verseCount));
    }

    @Test
    public void tafsirShowsTheChosenTafsirOfAVerseAndStepsWithinTheSurah() {
        index();
        language(R.id.lang_farsi);
        chooseTafsir(0);
        Activity t = tafsir(1, 2, 286);
        TextView body = t.findViewById(R.id.content_textview);
        assertTrue(body.getText().toString().contains("\u0628\u0631\u0647\u0627\u0646\u00bb \u0628\u0631\u0627\u06cc \u0622\u06cc\u0647 2 \u0633\u0648\u0631\u0647 \u0627\u0644\u0628\u0642\u0631\u0647"));
        // The span on the opening guillemet of the quoted tafsir name carries the colour #138C99.
        int quote = body.getText().toString().indexOf('\u00ab');
        ForegroundColorSpan[] spans = ((Spanned) body.getText()).getSpans(quote, quote + 1, ForegroundColorSpan.class);
        assertEquals(Color.parseColor("#138C99"), spans[0].getForegroundColor());
        assertEquals("\u0622\u06cc\u0647: 2", text(t, R.id.aye_number));
        // From verse 2, two prev taps stop at verse 1, so stepping is held at the surah's first
        // verse. Next then returns to 2.
        click(t, R.id.prev_content);
        click(t, R.id.prev_content);
        assertEquals("\u0622\u06cc\u0647: 1", text(t, R.id.aye_number));
        click(t, R.id.next_content);
        assertEquals("\u0622\u06cc\u0647: 2", text(t, R.id.aye_number));

        language(R.id.lang_arabic);
        chooseTafsir(2);
        t = tafsir(1, 2, 286);
        assertTrue(text(t, R.id.content_textview).contains("\u0627\u0644\u0645\u06cc\u0632\u0627\u0646\u00bb \u0644\u0644\u0622\u06cc\u0629 2"));
        // For surahIndex 0 with 7 verses, next on verse 7 stays at 7, the upper bound.
        t = tafsir(0, 7, 7);
        click(t, R.id.next_content);
        assertEquals("\u0622\u06cc\u0629: 7", text(t, R.id.aye_number));
        // Restores the first tafsir and Farsi for the tests that follow.
        chooseTafsir(0);
        language(R.id.lang_farsi);
    }

    @Test
    public void tafsirWithAnUnclosedMarkShowsItsText() {
        index();
        language(R.id.lang_farsi);
        // Each text opens a mark without closing it. The page is opened once, the static cache is
        // then seeded, and the second open must show the seeded text unchanged. The finally clears
        // the cache so later pages read the database again.
        try {
            for (String text : new String[]{"\u0622\u06cc\u0647 [\u06f2", "\u0622\u06cc\u0647 ] \u00ab\u06f2", "\u0622\u06cc\u0647 #\u06f2"}) {
                tafsir(1, 2, 286);
                QuranText.cachedVerse = new StringBuffer(text); // the tafsir database's text for 2:2
                assertEquals(text, text(tafsir(1, 2, 286), R.id.content_textview));
            }
        } finally {
            QuranText.cachedVerse = null;
        }
    }

    @Test
    public void aboutPagesShowTheIntroTopicsTheSoftwareAndTheCompany() {
        Activity index = index();
        // The about list's first row opens a topic list of four entries. Each topic page must
        // start with its own row title as the heading.
        Activity about = tap(index, index.findViewById(R.id.main_btn_about));
        tapRow(about, R.id.content_listview, 0);
        Activity topics = next(about);
        assertEquals(4, count(topics, R.id.content_listview));
        for (int n = 0; n < 4; n++) {
            tapRow(topics, R.id.content_listview, n);
            assertHeading(next(topics), text(row(topics, R.id.content_listview, n), R.id.row_title));
        }
        // The second row opens the software page. The third opens AboutZalleBexPage with an empty
        // content view.
        tapRow(about, R.id.content_listview, 1);
        assertHeading(next(about), "\u062f\u0631\u0628\u0627\u0631\u0647 \u0646\u0631\u0645 \u0627\u0641\u0632\u0627\u0631");
        tapRow(about, R.id.content_listview, 2);
        Activity company = next(about);
        assertTrue(company instanceof AboutZalleBexPage);
        assertEquals("", text(company, R.id.content_textview));
    }

    static void assertHeading(Activity page, String heading) {
        CharSequence body = ((TextView) page.findViewById(R.id.content_textview)).getText();
        // The # marks stay in the shown text around the heading and are followed by a newline. The
        // span at offset 0 carries the heading colour #993F16.
        assertTrue(body.toString().startsWith("#" + heading + "#\n"));
        ForegroundColorSpan[] spans = ((Spanned) body).getSpans(0, 1, ForegroundColorSpan.class);
        assertEquals(Color.parseColor("#993F16"), spans[0].getForegroundColor());
    }
}
