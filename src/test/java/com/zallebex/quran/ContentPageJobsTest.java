/*
 * Drives ContentPage, IndexPage, TafsirPage and the bookmarks screen under Robolectric, checking
 * list positions, highlight spans, toasts and intent extras. Pages open through intents built by
 * OtherScreensTest.intent, and loaded then polls until the verse list has an adapter, since verses
 * arrive asynchronously. Actions go through click, which idles the main looper after each tap so
 * the UI has changed before the next assertion. Tests that add bookmarks remove them again before
 * ending. The search-result test sets the static SearchContentResultPage.resultAdapter and nulls
 * it at the end. The playback test writes a sound file for surah index 35 and reads ContentPage's
 * private playing flag by reflection.
 */
package com.zallebex.quran;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zallebex.quran.app.ContentPage;
import com.zallebex.quran.app.SearchContentResultPage;
import com.zallebex.quran.app.TafsirPage;
import com.zallebex.quran.utils.AppSettings;
import com.zallebex.quran.utils.QuranData;
import com.zallebex.quran.utils.TextNormalizer;
import com.zallebex.quran.utils.adapter.SearchResultAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The other version's reading page (ContentPage) and its bookmarks page. */
public class ContentPageJobsTest extends AppTest {
    /**
     * Plain search form that highlighted returns for a hit, so the search tests compare against it
     * directly.
     */
    static final String SABR = "الصبر"; // in verses 2:45, 2:153 and 103:3

    static Activity index() {
        // Each call opens a new IndexPage, so a test can reopen it to see state saved by an
        // earlier page.
        return open(OtherScreensTest.intent("IndexPage"));
    }

    /** ContentPage opened with these extras, once its verses are shown. */
    static Activity content(Object... extras) {
        // Extras alternate key and value, as in content("surahIndex", 1, "verse", 141).
        return loaded(open(OtherScreensTest.intent("ContentPage", extras)));
    }

    static ListView list(Activity page) {
        return page.findViewById(R.id.content_listview);
    }

    /** The page once SurahLoadTask has given its list the verses. */
    static Activity loaded(Activity page) {
        // The adapter stays null until the verses are delivered, so a non-null adapter means the
        // page has loaded.
        await(() -> list(page).getAdapter() != null);
        return page;
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** Taps a button that loads another surah in place, and waits for its verses. */
    static void reload(Activity page, int id) {
        // Keeps the current adapter because the old one stays set while the next surah loads;
        // waiting for a non-null adapter would return at once.
        Object before = list(page).getAdapter();
        click(page, id);
        await(() -> list(page).getAdapter() != before);
    }

    static TextView verse(Activity page, int row) {
        return row(page, R.id.content_listview, row).findViewById(R.id.verse_text);
    }

    static TextView translation(Activity page, int row) {
        return row(page, R.id.content_listview, row).findViewById(R.id.verse_translation);
    }

    /** The highlighted part of a row's verse, in its search form ("" when none). */
    static String highlighted(Activity page, int row) {
        CharSequence t = verse(page, row).getText();
        // Text with no spans has no highlight.
        if (!(t instanceof Spanned))
            return "";
        Spanned s = (Spanned) t;
        ForegroundColorSpan[] spans = s.getSpans(0, s.length(), ForegroundColorSpan.class);
        // Only the first ForegroundColorSpan counts, and it is normalized so a highlight typed
        // with vowel marks still equals SABR.
        return spans.length == 0 ? "" : TextNormalizer.normalize(s.subSequence(s.getSpanStart(spans[0]), s.getSpanEnd(spans[0])).toString());
    }

    static void longPress(Activity page, int row) {
        ListView lv = list(page);
        // Calls the listener directly with a null view and the row as both position and id, so no
        // touch or scrolling is needed to reach off-screen rows.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, row, row);
        idle();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** ContentPage's flag for a recitation that runs (cleared when PlaybackRunnable ends). */
    static boolean playing(Activity page) {
        try {
            // The field is private, so it is read by reflection; if it is missing or renamed, the
            // test fails with an AssertionError.
            java.lang.reflect.Field f = ContentPage.class.getDeclaredField("playing");
            f.setAccessible(true);
            return f.getBoolean(page);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void surahLoadsAtItsVerseWithSettingsAndGoToVerse() {
        Activity index = index();
        tapRow(index, R.id.quran_titles, 0);
        Activity page = loaded(next(index));
        // Surah 1 has 7 verses and 7 rows: it gets no leading row.
        assertEquals(7, list(page).getCount());
        assertTrue(translation(page, 0).getText().toString().startsWith("In the name of Allah"));

        tapRow(index, R.id.quran_joz, 1); // juz 2 starts at 2:142
        page = loaded(next(index));
        ListView list = list(page);
        // Surah 2 has 286 verses plus a leading row, so verse n sits at row n and 2:142 opens at
        // row 142.
        assertEquals(287, list.getCount());
        assertEquals(142, list.getFirstVisiblePosition());
        assertTrue(verse(page, 0).getText().toString().startsWith("بِسْمِ"));
        // The leading row shows the basmala, with the surah's title as its translation.
        assertEquals("Surah Al-Baqarah (The Cow)", translation(page, 0).getText().toString());
        assertEquals("Alif, Lam, Meem", translation(page, 1).getText().toString());

        float normal = verse(page, 1).getTextSize();
        click(page, R.id.btn_settings);
        click(page, R.id.font_large_btn);
        click(page, R.id.translate_disable_btn);
        // Choosing the large font stores font type 1 and enlarges the verse text; the normal font
        // and translation buttons undo both.
        assertEquals(1, AppSettings.getInstance(page).getFontType());
        assertTrue(verse(page, 1).getTextSize() > normal);
        assertEquals(View.GONE, translation(page, 1).getVisibility());
        click(page, R.id.font_normal_btn);
        click(page, R.id.translate_enable_btn);
        assertEquals(normal, verse(page, 1).getTextSize(), 0.01);
        assertEquals(View.VISIBLE, translation(page, 1).getVisibility());
        page.onBackPressed();

        click(page, R.id.btn_goto_verse);
        EditText box = page.findViewById(R.id.goto_verse_textbox);
        // 287 is one past the last verse of surah 2, so the dialog shows an error toast and stays
        // open.
        box.setText("287");
        click(page, R.id.btn_goto_verse_id);
        assertEquals("شماره آيه را صحيح وارد نماييد.", toast());
        assertEquals(View.VISIBLE, page.findViewById(R.id.goto_verse_modal).getVisibility());
        box.setText("20");
        click(page, R.id.btn_goto_verse_id);
        // Verse 20 lands on row 20 because of the leading row.
        assertEquals(20, list.getFirstVisiblePosition());
    }

    @Test
    public void searchInSurahListsHitsAndStepsOverThemHighlighted() {
        Activity page = content("surahIndex", 1);
        click(page, R.id.btn_search);
        EditText box = page.findViewById(R.id.search_textbox);
        box.setText("ص");
        // A single letter is rejected as too short and a toast explains why.
        click(page, R.id.search_btn_id);
        assertEquals("خطا! عبارت مورد جستجو بسيار کوتاه است.", toast());
        box.setText("الصَّبْر"); // with vowel marks
        click(page, R.id.search_btn_id);
        // The search box is disabled while the search runs and enabled again when it finishes.
        await(box::isEnabled);
        ListView hits = page.findViewById(R.id.search_content_listview);
        // Two hits in surah 2: verses 45 and 153.
        assertEquals(2, hits.getCount());
        // Each hit row shows the surah name followed by the verse number.
        assertEquals(QuranData.surahNames[1] + " 153", text(row(page, R.id.search_content_listview, 1), R.id.row_info));

        tapRow(page, R.id.search_content_listview, 0);
        idle();
        // Tapping a hit scrolls to its verse and highlights the matched word there.
        assertEquals(45, list(page).getFirstVisiblePosition());
        assertEquals(SABR, highlighted(page, 45));
        // The next and previous buttons step through the hits, moving the highlight each time.
        click(page, R.id.fqi_next_btn);
        assertEquals(153, list(page).getFirstVisiblePosition());
        assertEquals(SABR, highlighted(page, 153));
        click(page, R.id.fqi_prev_btn);
        assertEquals(45, list(page).getFirstVisiblePosition());
        assertEquals(SABR, highlighted(page, 45));
    }

    @Test
    public void longPressTogglesABookmarkAndOpensTheTafsir() {
        Activity page = content("surahIndex", 35);
        // The long-press panel's first label depends on whether the verse is already bookmarked.
        longPress(page, 3);
        assertEquals("درج نشانه", text(page, R.id.bookmark_btn_title1));
        click(page, R.id.content_options_bookmark);
        // A bookmarked verse shows a drawable at the left of its text; tapping again removes it,
        // so no bookmark is left behind.
        assertNotNull(verse(page, 3).getCompoundDrawables()[0]);
        longPress(page, 3);
        assertEquals("حذف نشانه", text(page, R.id.bookmark_btn_title1));
        click(page, R.id.content_options_bookmark);
        assertNull(verse(page, 3).getCompoundDrawables()[0]);

        longPress(page, 5);
        Activity tafsirPage = tap(page, page.findViewById(R.id.content_options_tafsir));
        assertTrue(tafsirPage instanceof TafsirPage);
        Intent tafsir = tafsirPage.getIntent();
        assertEquals(35, tafsir.getIntExtra("surahIndex", -1));
        // Row 5 is verse 5 here, since surah index 35 has a leading row; verseCount 83 is its
        // verse count.
        assertEquals(5, tafsir.getIntExtra("verse", -1));
        assertEquals(83, tafsir.getIntExtra("verseCount", -1));
    }

    @Test
    public void bookmarksPageListsTheBookmarkedVersesAndOpensThem() {
        Activity page = content("surahIndex", 1);
        for (int row : new int[]{100, 200}) {
            longPress(page, row);
            click(page, R.id.content_options_bookmark);
        }
        Activity index = index();
        Activity marks = tap(index, index.findViewById(R.id.main_btn_bookmarks));
        assertEquals(2, ((ListView) marks.findViewById(R.id.content_listview)).getCount());
        // The second row belongs to the later verse (200) and shows the surah name, ": " and that
        // verse's text.
        assertEquals(QuranData.surahNames[1] + ": " + verse(page, 200).getText(),
                text(row(marks, R.id.content_listview, 1), R.id.row_title));
        tapRow(marks, R.id.content_listview, 1);
        Activity opened = loaded(next(marks));
        assertEquals(200, list(opened).getFirstVisiblePosition());
        // The bookmarks are removed again so later tests start without them.
        for (int row : new int[]{100, 200}) { // as it was
            longPress(opened, row);
            click(opened, R.id.content_options_bookmark);
        }
        // surah 1 has no leading row: its bookmark of row 4 (verse 5) opens row 4 too
        Activity fatiha = content("surahIndex", 0);
        longPress(fatiha, 4);
        click(fatiha, R.id.content_options_bookmark);
        marks = tap(index, index.findViewById(R.id.main_btn_bookmarks));
        tapRow(marks, R.id.content_listview, 0);
        // A Fatiha bookmark on row 4 selects row 4, because that surah has no leading row.
        assertEquals(4, list(loaded(next(marks))).getSelectedItemPosition());
        longPress(fatiha, 4);
        click(fatiha, R.id.content_options_bookmark);
    }

    /** Opens the info panel: its juz, verses read and verses left. */
    private static String juzInfo(Activity page) {
        click(page, R.id.header_intro_btn);
        String info = "";
        for (int id : new int[]{R.id.info_title, R.id.prog_verses_new, R.id.prog_verses_old})
            info += " " + text(page, id).replaceAll("\\D", "");
        return info.trim();
    }

    @Test
    public void surahAndJuzStepsAndTheInfoPanel() {
        Activity page = content("surahIndex", 1, "verse", 141);
        // juz, verses read and left from the verse at the top: 2:142 starts juz 2 (to 2:252)
        assertEquals("2 1 110", juzInfo(page));
        assertEquals(View.VISIBLE, page.findViewById(R.id.info).getVisibility());
        // The bar's front shrinks by the share left: 110 of 111 verses gives 630 * 110 / 111 =
        // 624.3, truncated to 624, so the width is 630 - 624 = 6.
        assertEquals(630 - (int) (630 * (110 / 111f)), page.findViewById(R.id.prog_front).getLayoutParams().width);
        assertEquals("جزء فعلی = 2", text(page, R.id.info_title));
        // "verse" 52 in surah index 11 puts verse 53 at the top, the first verse of juz 13.
        assertEquals("13 1 153", juzInfo(content("surahIndex", 11, "verse", 52)));
        // Surah index 8 has no leading row, so the "verse" extra maps to its row without the
        // offset applied elsewhere.
        assertEquals("11 1 150", juzInfo(content("surahIndex", 8, "verse", 92))); // no basmala row
        Activity juz12 = content("surahIndex", 11, "verse", 51);
        // "verse" 51 shows verse 52, the last verse of juz 12: 170 read, none left.
        assertEquals("12 170 0", juzInfo(juz12));
        reload(juz12, R.id.next_joz);
        assertEquals(11, juz12.getIntent().getIntExtra("surahIndex", -1));
        // Next juz stays in the same surah and lands on row 53, where juz 13 begins.
        assertEquals(53, list(juz12).getFirstVisiblePosition());

        reload(page, R.id.next_joz);
        // Juz 3 starts at 2:253, so the top row becomes 253; going back to the previous juz
        // returns to 142.
        assertEquals(253, list(page).getFirstVisiblePosition());
        reload(page, R.id.prev_joz);
        assertEquals(142, list(page).getFirstVisiblePosition());
        reload(page, R.id.next_surah);
        // Surah 3 has 200 verses plus its leading row, and it opens at the top.
        assertEquals(201, list(page).getCount());
        assertEquals(0, list(page).getFirstVisiblePosition());
        reload(page, R.id.prev_surah);
        reload(page, R.id.prev_surah);
        // Two steps back from surah 3 reach surah 1 with its 7 rows.
        assertEquals(7, list(page).getCount());
    }

    @Test
    public void draggingTheRibbonKeepsThePositionThatIndexPageOpens() {
        Activity page = content("surahIndex", 17, "verse", 30);
        View handle = page.findViewById(R.id.ribbon_handle);
        View ribbon = page.findViewById(R.id.ribbon);
        int y = ribbon.getTop();
        long t = SystemClock.uptimeMillis();
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Moving the pointer 100 pixels down drags the ribbon down with it.
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 110, 0));
        idle();
        assertTrue(ribbon.getTop() > y);
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 110, 0));
        // Releasing the ribbon saves the reading position and reports it in a toast.
        assertEquals("نشانی جهت ادامه مطالعه ثبت گردید.", toast());

        Activity index = index();
        Activity again = loaded(tap(index, index.findViewById(R.id.main_btn_lastpos)));
        assertEquals(17, again.getIntent().getIntExtra("surahIndex", -1));
        // IndexPage's last-position button reopens surah index 17 at row 31, the row shown when
        // "verse" 30 was opened.
        assertEquals(31, list(again).getFirstVisiblePosition());
    }

    @Test
    public void resultButtonsStepOverTheSearchResultsIntoAnotherSurah() {
        SearchResultAdapter results = new SearchResultAdapter(RuntimeEnvironment.getApplication(), SABR, false, false);
        // add takes a surah index and a zero-based verse, so these three hits are 2:45, 2:153 and
        // 103:3.
        results.add(1, "", 44);
        results.add(1, "", 152);
        results.add(102, "", 2);
        // ContentPage reads the results through this static field together with the resultIndex
        // extra.
        SearchContentResultPage.resultAdapter = results;
        Activity page = content("surahIndex", 1, "verse", 44, "resultIndex", 0, "searchStr", SABR);
        assertEquals(45, list(page).getFirstVisiblePosition());
        assertEquals(SABR, highlighted(page, 45));
        // The previous button is hidden while the first result is shown.
        assertEquals(View.GONE, page.findViewById(R.id.fqi_prev_btn).getVisibility());
        click(page, R.id.fqi_next_btn);
        assertEquals(153, list(page).getFirstVisiblePosition());
        assertEquals(SABR, highlighted(page, 153));

        // Past the last hit in surah 2, the next button finishes this page and opens a new
        // ContentPage for surah index 102.
        Activity other = tap(page, page.findViewById(R.id.fqi_next_btn));
        assertTrue(page.isFinishing());
        loaded(other);
        assertEquals(102, other.getIntent().getIntExtra("surahIndex", -1));
        // Verse 3 of surah 103 sits at row 3 after its leading row.
        assertEquals(SABR, highlighted(other, 3));
        // Previous from the first hit in surah 103 goes back to a new page for surah 2 at row 153.
        Activity back = loaded(tap(other, other.findViewById(R.id.fqi_prev_btn)));
        assertEquals(153, list(back).getFirstVisiblePosition());
        // Cleared so no later test inherits these results.
        SearchContentResultPage.resultAdapter = null;
    }

    @Test
    public void playRecitesFromTheFirstVisibleVerseToTheEndAndStops() throws Exception {
        // Every media source reports 500 ms of audio and no preparation delay, so each segment
        // finishes once the looper runs.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
        int[] players = {0};
        List<ShadowMediaPlayer> made = new ArrayList<>();
        // Counts and keeps every player created, one per recited row.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            players[0]++;
            made.add(shadow);
        });
        byte[] tone = Files.readAllBytes(Paths.get(System.getProperty("stub.server.files"), "data", "sajde.mp3"));
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/data/com.zallebex.quran");
        dir.mkdirs();
        // snd36.bin holds 84 records, one per row of surah index 35; each is an int length
        // followed by that many bytes of the tone file.
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(dir, "snd36.bin")))) {
            for (int row = 0; row < 84; row++) { // the basmala and 83 verses
                out.writeInt(tone.length);
                out.write(tone);
            }
        }
        // lastVersePosition 75 opens the surah with row 75 at the top.
        Activity page = content("surahIndex", 35, "lastVersePosition", 75);
        int first = 75;
        assertEquals(first, list(page).getFirstVisiblePosition());
        click(page, R.id.btn_play);
        click(page, R.id.btn_play); // ignored while it recites
        // Idling on each poll lets the players complete and the next segment start until the
        // playing flag clears.
        await(() -> {
            idle();
            return !playing(page);
        });
        // Rows 75 to 83 are recited, one player each: 84 - 75 = 9.
        assertEquals(84 - first, players[0]);
        assertTrue(list(page).getFirstVisiblePosition() > first);
        // The last row ends up fully highlighted.
        assertEquals(TextNormalizer.normalize(verse(page, 83).getText().toString()), highlighted(page, 83));
        for (ShadowMediaPlayer player : made) // each segment's player and sound file let go
            assertEquals(ShadowMediaPlayer.State.END, player.getState());
        // No temporary sound files are left in the app's "filez" directory.
        assertEquals(0, page.getDir("filez", 0).list().length);

        players[0] = 0;
        page.findViewById(R.id.btn_play).performClick();
        // Waits for the first player only, then stops; no second player may appear afterwards.
        await(() -> players[0] == 1);
        click(page, R.id.btn_stop);
        assertFalse(playing(page));
        idle();
        assertEquals(1, players[0]);

        // No sound file was written for surah index 100, so playback ends without creating a
        // player.
        Activity silent = content("surahIndex", 100);
        click(silent, R.id.btn_play);
        await(() -> !playing(silent));
        assertEquals(1, players[0]);
    }
}
