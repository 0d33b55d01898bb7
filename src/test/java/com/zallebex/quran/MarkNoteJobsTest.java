/*
 * Exercises a reading page's toolbar, its aye long-press dialog, the note editor and the marks
 * screen through Robolectric, starting each test from launch() and clicking views as a user would.
 * Helpers open a surah from the menu list, reach aye rows of lvMatn, press dialog buttons and read
 * started intents. Those intents carry the target aye as a six-digit Suraye string: three digits
 * of surah, then three of aye, e.g. "002142" is surah 2, aye 142. Results are read from toasts,
 * started intents, G's static fields and preferences, and the Bookmark and NoteAye stores. frame()
 * moves the main looper 50 ms on before rows are read, so the lists have laid out.
 */
package com.zallebex.quran;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.zallebex.quran.mark.MarkActivity;
import com.zallebex.quran.model.Bookmark;
import com.zallebex.quran.model.NoteAye;
import com.zallebex.quran.model.QuranAye;
import com.zallebex.quran.model.TranslateText;
import com.zallebex.quran.page.PageActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The page's toolbar, the aye long press, notes and the marks screen. */
public class MarkNoteJobsTest extends AppTest {

    @Test
    public void job6PageToolbarBookmarkInfoAndTafsirGoto() {
        Activity menu = launch();
        // At this point continue-reading shows the invalid-aye toast. After juz 2 has been
        // visited, the last lines show it starting PageActivity at 002001.
        menu.findViewById(R.id.imgContinueReadIcon).performClick();
        assertEquals(s(R.string.آیه_نامعتبر), toast());
        Activity page = openSure(menu, 2);
        tap(page, R.id.imgTarjomeIcon);
        assertEquals(View.GONE, row(page, 1).findViewById(R.id.txtTarjome).getVisibility());
        // The translation toggle hides the row translations, and the mark icon is pressed before
        // the info dialog opens.
        tap(page, R.id.imgMark);
        Dialog info = tap(page, R.id.imgInfoIcon);
        assertEquals(s(R.string.جز) + " 1", text(info.findViewById(R.id.txtJoz)));
        // Read and remaining ayat of juz 1 are 8 and 140. The bar shows 8 * 100 / 148, which is
        // 5.4 truncated to 5.
        assertEquals("8/140", text(info.findViewById(R.id.txtReadAyatJoz)) + "/" + text(info.findViewById(R.id.txtRemainingAyatJoz)));
        assertEquals(5, ((ProgressBar) info.findViewById(R.id.progressJoz)).getProgress());
        // Next-juz finishes this page and opens juz 2 at 002142. That page keeps translations
        // hidden.
        info.findViewById(R.id.txtNextJoz).performClick();
        assertTrue(page.isFinishing());
        Activity juz2 = page(page);
        assertEquals("002142", G.LastReadSuraye);
        assertEquals(View.GONE, row(juz2, 142).findViewById(R.id.txtTarjome).getVisibility());
        info = tap(juz2, R.id.imgInfoIcon);
        assertEquals(s(R.string.جز) + " 2", text(info.findViewById(R.id.txtJoz)));
        // For surah 2, read is 142 and remaining is 144, 286 in all. The bar shows 142 * 100 /
        // 286, which is 49.6 truncated to 49.
        assertEquals("142/144", text(info.findViewById(R.id.txtReadAyat)) + "/" + text(info.findViewById(R.id.txtRemainingAyat)));
        assertEquals(49, ((ProgressBar) info.findViewById(R.id.progressSure)).getProgress());
        info.findViewById(R.id.txtPrevSure).performClick();
        // Prev-sure from surah 2 starts surah 1 at its first aye.
        started(juz2, ".page.PageActivity", "001001");
        Dialog go = tap(juz2, R.id.imgTafsirIcon);
        EditText box = go.findViewById(R.id.goto_box);
        // The goto box is prefilled with the current aye. Empty input asks for a number, 300 is
        // beyond surah 2 and is rejected, and 5 starts LibraryActivity at 002005.
        assertEquals("142", box.getText().toString());
        box.setText("");
        go.findViewById(R.id.imgGotoBtn).performClick();
        assertEquals(s(R.string.شماره_آیه_را_وارد_کنید), toast());
        box.setText("300");
        go.findViewById(R.id.imgGotoBtn).performClick();
        assertEquals(s(R.string.آیه_نامعتبر), toast());
        box.setText("5");
        go.findViewById(R.id.imgGotoBtn).performClick();
        assertFalse(open(started(juz2, ".library.LibraryActivity", "002005")).isFinishing());
        menu.findViewById(R.id.imgContinueReadIcon).performClick();
        started(menu, ".page.PageActivity", "002001");
    }

    @Test
    public void sharedAyatAreSpacedApartAndNoAyatTranslateToNothing() {
        Activity menu = launch();
        // Shared ayat are joined with one space. A TranslateText over an empty aye list loads an
        // empty string.
        QuranAye.shareText(menu, new ArrayList<>(Arrays.asList("112001", "112002")), 1);
        assertTrue(sharedText(menu).endsWith(QuranAye.getText(menu, "112001") + " " + QuranAye.getText(menu, "112002")));
        assertEquals("", new TranslateText(menu, null, null, null, null, new ArrayList<>(), false).loadAyat());
    }

    @Test
    public void job7LongPressFavouriteNoteShareCopyTafsir() {
        Activity menu = launch();
        Activity page = openSure(menu, 112);
        // First press on aye 1 adds it. After aye 3 is added, a second press on aye 1 removes it,
        // leaving only 112003 bookmarked.
        longPress(page, 1, R.id.imgAddToFavorites);
        assertEquals(s(R.string.نشانه_ثبت_شد), toast());
        longPress(page, 3, R.id.imgAddToFavorites);
        longPress(page, 1, R.id.imgAddToFavorites);
        assertEquals(s(R.string.نشانه_حذف_شد), toast());
        assertFalse(Bookmark.checkBookmark("112001"));
        assertTrue(Bookmark.checkBookmark("112003"));
        longPress(page, 2, R.id.imgAddNote);
        // Add-note starts the note screen for a result with request code 4010.
        assertEquals(4010, shadowOf(page).getNextStartedActivityForResult().requestCode);
        longPress(page, 4, R.id.imgShare);
        String shared = sharedText(page);
        // The shared text ends with " - " and the aye number, then a line with the app-name
        // string. The copy action puts the same text on the clipboard.
        assertTrue(shared, shared.endsWith(" - 4\n" + s(R.string.قرآن_مبین)));
        longPress(page, 4, R.id.imgCopy);
        assertEquals(s(R.string.در_حافظه_کپی_شد), toast());
        ClipboardManager clip = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(shared, clip.getPrimaryClip().getItemAt(0).getText().toString());
        longPress(page, 4, R.id.imgTafsir);
        assertFalse(open(started(page, ".library.LibraryActivity", "112004")).isFinishing());
        // A reopened page paints the bookmarked aye 3 with FavoritesBackground and the unmarked
        // aye 1 with another colour.
        page = openSure(menu, 112);
        assertEquals(G.FavoritesBackground, ((ColorDrawable) row(page, 3).getBackground()).getColor());
        assertTrue(G.FavoritesBackground != ((ColorDrawable) row(page, 1).getBackground()).getColor());
    }

    @Test
    public void aBookmarkRemovedAtNightLeavesTheRowOnTheNightBackground() {
        // Night mode is stored before launch, so the page opens in it. Removing the bookmark must
        // return the row to the night primary colour.
        G.preferences.edit().putInt("PAGE_MODE", G.SHABKHAN).commit();
        Activity menu = launch();
        Bookmark.addBookmark("112001");
        Activity page = openSure(menu, 112);
        longPress(page, 1, R.id.imgAddToFavorites);
        assertEquals(page.getColor(R.color.colorPrimaryNight), ((ColorDrawable) row(page, 1).getBackground()).getColor());
    }

    @Test
    public void job8NoteWithAyeTranslationTafsirSavedShowsOnPageAndInMarks() {
        Activity menu = launch();
        Activity page = openSure(menu, 112);
        longPress(page, 1, R.id.imgAddNote);
        Activity note = next(page);
        Spinner sure = note.findViewById(R.id.sipnNavFromSure);
        EditText aye = note.findViewById(R.id.edtNavFromAye), edt = note.findViewById(R.id.edtNote);
        // Spinner positions are zero-based, so position 111 is surah 112, the aye the note was
        // opened from.
        assertEquals(111, sure.getSelectedItemPosition());
        edt.setText("my note");
        // With the cursor at the end, the aye text from item 0 is added on a new line after "my
        // note". Items 1 and 2 go through TafTarActivity for a translation and a tafsir title.
        edt.setSelection(edt.length());
        addText(note, 0);
        assertTrue(edt.getText().toString().startsWith("my note\n" + QuranAye.getText(note, "112001")));
        pick(note, addText(note, 1), 1);
        assertTrue(edt.getText().toString().contains(note.getResources().getStringArray(R.array.MTarjomeTitles)[1]));
        pick(note, addText(note, 2), 1);
        assertTrue(edt.getText().toString().contains(note.getResources().getStringArray(R.array.MTafsirTitles)[1]));
        // Position 112 is surah 113. Changing the surah resets the aye hint to 1.
        sure.setSelection(112);
        frame();
        assertEquals("1", aye.getHint().toString());
        // A typed aye is checked when focus leaves the box: 9 is rejected with a toast, and 5 is
        // accepted and becomes the hint.
        aye.requestFocus();
        aye.setText("9");
        edt.requestFocus();
        assertEquals(s(R.string.آیه_نامعتبر), toast());
        aye.requestFocus();
        aye.setText("5");
        edt.requestFocus();
        assertEquals("5", aye.getHint().toString());
        String written = edt.getText().toString();
        note.findViewById(R.id.imgShareNote).performClick();
        assertEquals(written, sharedText(note));
        // Back saves the note under the chosen aye, 113005, so 112001 stays without a note.
        note.findViewById(R.id.pageBackLL).performClick();
        assertTrue(note.isFinishing());
        assertEquals("", NoteAye.loadNote("112001"));
        page = openSure(menu, 113);
        longPress(page, 5, R.id.imgAddNote);
        note = next(page);
        edt = note.findViewById(R.id.edtNote);
        assertEquals(written, edt.getText().toString());
        // Clearing asks for confirmation. OK empties the box, and cancel then leaves without
        // saving the empty text, since the marks screen still shows the note.
        note.findViewById(R.id.imgClearNote).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        assertEquals("", edt.getText().toString());
        note.findViewById(R.id.btnCancel).performClick();
        Activity marks = marks(menu);
        marks.findViewById(R.id.imgNote).performClick();
        assertEquals(written, text(child(marks, 0).findViewById(R.id.txtRowNote)));
    }

    @Test
    public void job9MarksTabsOpenAyeAndDeleteWithConfirmation() {
        Activity menu = launch();
        Bookmark.addBookmark("002255");
        Bookmark.addBookmark("036001");
        Activity marks = marks(menu);
        ListView lst = marks.findViewById(R.id.lstMarks);
        // Two bookmarks give two rows. The note tab with no notes shows the empty view and hides
        // the list.
        assertEquals(2, lst.getAdapter().getCount());
        marks.findViewById(R.id.imgNote).performClick();
        assertEquals(View.VISIBLE, marks.findViewById(R.id.empty_list_item).getVisibility());
        assertEquals(View.GONE, lst.getVisibility());
        NoteAye.addNote("first", "018010");
        NoteAye.addNote("second", "019002");
        // The marks screen is reopened so that the notes added after it was built are loaded.
        marks = marks(menu);
        lst = marks.findViewById(R.id.lstMarks);
        View r = child(marks, 0);
        // Row order is not assumed: the aye is derived from the text of row 0.
        String first = text(r.findViewById(R.id.txtRowNote)), suraye = first.equals("first") ? "018010" : "019002";
        // Tapping the row opens its page and records that aye as the last read.
        r.performClick();
        page(marks);
        assertEquals(suraye, G.LastReadSuraye);
        // Cancel on the delete confirmation keeps the note. OK removes it, shows a toast and
        // shrinks the list to one row.
        r.findViewById(R.id.imgRowAye).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
        assertEquals(first, NoteAye.loadNote(suraye));
        r.findViewById(R.id.imgRowAye).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        assertEquals(s(R.string.یادداشت_حذف_شد), toast());
        assertEquals("", NoteAye.loadNote(suraye));
        assertEquals(1, lst.getAdapter().getCount());
        // On the bookmark tab, deleting row 1 leaves a single bookmark and one row.
        marks.findViewById(R.id.imgFav).performClick();
        child(marks, 1).findViewById(R.id.imgRowAye).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        assertEquals(s(R.string.نشانه_حذف_شد), toast());
        assertEquals(1, Bookmark.getBookmarkList(1, 1).size());
        assertEquals(1, lst.getAdapter().getCount());
    }

    @Test
    public void marksExportTheOpenTabsNotesOrBookmarks() throws Exception {
        Activity menu = launch();
        Bookmark.addBookmark("036001");
        NoteAye.addNote("only note", "018010");
        Activity marks = marks(menu);
        marks.findViewById(R.id.imgNote).performClick();
        // Each export writes only the open tab. The notes file holds "(018010)" and the note text,
        // and the bookmarks file holds "(036001)" but not the note's aye.
        String notes = export(marks, "Note_");
        assertTrue(notes, notes.contains("(018010)") && notes.contains("only note"));
        marks.findViewById(R.id.imgFav).performClick();
        String bookmarks = export(marks, "Bookmark_");
        assertTrue(bookmarks, bookmarks.contains("(036001)") && !bookmarks.contains("(018010)"));
    }

    /** Exports the marks' open tab without verse text; returns the file whose name starts with `prefix`. */
    private static String export(Activity marks, String prefix) throws Exception {
        // Cancel on the export dialog starts the export. The write completes later, so the success
        // toast is awaited and then reset, so that a second export waits for its own toast.
        MarkActivity.Export(marks);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
        await(() -> s(R.string.صدور_موفق).equals(toast()));
        ShadowToast.reset();
        // Files are written to the writable path with "Data/" removed. Exactly one file may start
        // with the prefix.
        File[] files = new File(G.WRITABLE_PATH.replace("Data/", "")).listFiles((d, n) -> n.startsWith(prefix));
        assertEquals(1, files.length);
        return new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void pageMarkFollowsTheStoredBookmarkAndSecondTapClearsIt() {
        Activity menu = launch();
        ImageView mark = openSure(menu, 3).findViewById(R.id.imgMark);
        mark.performClick();
        // The mark stores the page's first aye under BookmarkSuraye. A reopened page shows the
        // bookmarked icon.
        assertEquals("003001", G.preferences.getString("BookmarkSuraye", ""));
        mark = openSure(menu, 3).findViewById(R.id.imgMark);
        assertEquals(R.drawable.bookmark_bookmarked, shadowOf(mark.getDrawable()).getCreatedFromResId());
        mark.performClick();
        // The second tap stores "". The "x" default tells an empty value apart from a missing key.
        assertEquals("", G.preferences.getString("BookmarkSuraye", "x"));
        assertEquals(R.drawable.bookmarked_handset, shadowOf(mark.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void infoDialogStaysWithinTheFirstAndLastJuzAndSure() {
        Activity menu = launch();
        Activity first = openSure(menu, 1);
        Dialog info = tap(first, R.id.imgInfoIcon);
        // On surah 1 both prev buttons start nothing, and on surah 114 both next buttons start
        // nothing. Prev-juz from surah 114 starts 067001.
        info.findViewById(R.id.txtPrevJoz).performClick();
        info.findViewById(R.id.txtPrevSure).performClick();
        assertNull(shadowOf(first).getNextStartedActivity());
        Activity last = openSure(menu, 114);
        info = tap(last, R.id.imgInfoIcon);
        info.findViewById(R.id.txtNextJoz).performClick();
        info.findViewById(R.id.txtNextSure).performClick();
        assertNull(shadowOf(last).getNextStartedActivity());
        info.findViewById(R.id.txtPrevJoz).performClick();
        started(last, ".page.PageActivity", "067001");
    }

    @Test
    public void tafsirIconLongPressPicksATafsirThenAsksForTheAye() {
        Activity page = openSure(launch(), 2);
        // A long press starts the tafsir picker for a result with ACTIVE_TAB 0. Picking row 1
        // stores MTafsirID 1 and shows the goto dialog, where 3 starts LibraryActivity at 002003.
        page.findViewById(R.id.imgTafsirIcon).performLongClick();
        Intent intent = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(0, intent.getIntExtra("ACTIVE_TAB", -1));
        pick(page, intent, 1);
        assertEquals(1, G.preferences.getInt("MTafsirID", 0));
        Dialog go = ShadowDialog.getLatestDialog();
        ((EditText) go.findViewById(R.id.goto_box)).setText("3");
        go.findViewById(R.id.imgGotoBtn).performClick();
        started(page, ".library.LibraryActivity", "002003");
    }

    @Test
    public void noteSaveRejectsATypedInvalidAyeAndAnEmptiedNoteLeavesTheMarks() {
        Activity menu = launch();
        NoteAye.addNote("old", "112002");
        Activity page = openSure(menu, 112);
        longPress(page, 2, R.id.imgAddNote);
        Activity note = next(page);
        EditText edt = note.findViewById(R.id.edtNote);
        EditText aye = note.findViewById(R.id.edtNavFromAye);
        // The stored note and its aye load into the editor. Saving with aye 7 is refused by a
        // toast and the editor stays open.
        assertEquals("old", edt.getText().toString());
        assertEquals("2", aye.getHint().toString());
        edt.setText("");
        aye.setText("7");
        note.findViewById(R.id.pageBackLL).performClick();
        assertEquals(s(R.string.آیه_نامعتبر), toast());
        assertFalse(note.isFinishing());
        // Back press closes the editor. With the text emptied the note is removed, so the notes
        // tab shows the empty view.
        note.onBackPressed();
        assertTrue(note.isFinishing());
        assertEquals("", NoteAye.loadNote("112002"));
        Activity marks = marks(menu);
        marks.findViewById(R.id.imgNote).performClick();
        assertEquals(View.VISIBLE, marks.findViewById(R.id.empty_list_item).getVisibility());
    }

    @Test
    public void noteTakesTheSurePickedAfterATypedAye() {
        Activity menu = launch();
        Activity page = openSure(menu, 36);
        longPress(page, 1, R.id.imgAddNote);
        Activity note = next(page);
        EditText aye = note.findViewById(R.id.edtNavFromAye), edt = note.findViewById(R.id.edtNote);
        // The aye 40 is typed before the surah is picked. Position 107 is surah 108, and the note
        // is saved at 108001, so picking a surah resets the aye to 1.
        aye.requestFocus();
        aye.setText("40");
        edt.requestFocus();
        ((Spinner) note.findViewById(R.id.sipnNavFromSure)).setSelection(107);
        frame();
        edt.setText("picked");
        note.findViewById(R.id.pageBackLL).performClick();
        assertEquals("picked", NoteAye.loadNote("108001"));
        Activity marks = marks(menu);
        marks.findViewById(R.id.imgNote).performClick();
        assertEquals("picked", text(child(marks, 0).findViewById(R.id.txtRowNote)));
    }

    @Test
    public void tafsirChosenFromTheIconAsksForAnAyeUpToTheSuresCount() {
        Activity page = openSure(launch(), 18);
        page.findViewById(R.id.imgTafsirIcon).performLongClick();
        pick(page, shadowOf(page).getNextStartedActivityForResult().intent, 1);
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.txtGotoAyeTitlte);
        // The dialog title is formatted with the range 1 to 110, surah 18's aye count.
        assertEquals(page.getString(R.string.نمایش_تفسیر_آیه, "1", "110"), text(title));
    }

    @Test
    public void aPageOpenedFromAHiddenToolbarPageStartsWithWorkingIcons() {
        Activity page = openSure(launch(), 1);
        // Idling twice lets the first page hide its toolbar, which the static toolbarHided then
        // shows. The footer's next page must still open a showing info dialog.
        idle();
        idle();
        assertTrue(PageActivity.toolbarHided);
        page = tap(page, page.findViewById(R.id.btnNextFooter));
        Dialog info = tap(page, R.id.imgInfoIcon);
        assertTrue(info != null && info.isShowing());
    }

    /** Opens the page `from` started, which starts with its toolbar shown. */
    private static Activity page(Activity from) {
        Activity page = next(from);
        // toolbarHided is static, so each page opened through this helper must start with it reset
        // to false.
        assertFalse(PageActivity.toolbarHided);
        return page;
    }

    private static Activity openSure(Activity menu, int sure) {
        ListView lv = menu.findViewById(R.id.lvSureha);
        // The row view for surah n is built at adapter position n - 1 and clicked directly, so no
        // scrolling or layout is needed.
        lv.getAdapter().getView(sure - 1, null, lv).performClick();
        return page(menu);
    }

    private static Activity marks(Activity menu) {
        menu.findViewById(R.id.imgFavoritesIcon).performClick();
        return next(menu);
    }

    private static void frame() {
        // Moves the main looper clock on 50 ms so that posted layout and list work has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static View row(Activity page, int aye) {
        frame();
        ListView lv = page.findViewById(R.id.lvMatn);
        // getChildAt counts only visible children, so the first visible position is subtracted. An
        // aye number is used as its list position, and a row that is not on screen comes back
        // null.
        return lv.getChildAt(aye - lv.getFirstVisiblePosition());
    }

    private static View child(Activity marks, int i) {
        frame();
        return ((ListView) marks.findViewById(R.id.lstMarks)).getChildAt(i);
    }

    private static void longPress(Activity page, int aye, int button) {
        row(page, aye).performLongClick();
        // The long press shows the aye dialog, and the requested button in it is clicked.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    private static Dialog tap(Activity a, int id) {
        a.findViewById(id).performClick();
        // Returns the most recent dialog, which is the one the click showed when it shows one.
        return ShadowDialog.getLatestDialog();
    }

    private static Intent started(Activity a, String cls, String suraye) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // The short class name is relative to the app package, as ".page.PageActivity".
        assertEquals(cls, i.getComponent().getShortClassName());
        assertEquals(suraye, i.getStringExtra("Suraye"));
        return i;
    }

    private static String sharedText(Activity a) {
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Sharing starts a chooser. The shared text sits in the send intent wrapped as
        // EXTRA_INTENT.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    /** Picks a line of NoteActivity's add-text list; returns the TafTarActivity intent it starts, if any. */
    private static Intent addText(Activity note, int item) {
        note.findViewById(R.id.imgAddTextType).performClick();
        ListView lst = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lstDialog);
        lst.performItemClick(lst.getAdapter().getView(item, null, lst), item, item);
        // Item 0 inserts text directly and starts nothing, so no intent is returned for it.
        return item == 0 ? null : shadowOf(note).getNextStartedActivityForResult().intent;
    }

    /** Picks a row of the TafTarActivity that `caller` started and hands its result back. */
    private static void pick(Activity caller, Intent intent, int row) {
        Activity taftar = open(intent);
        ListView lst = taftar.findViewById(R.id.lstTafTar);
        // TafTarActivity must finish once a row is picked. Its result is then delivered to the
        // caller by hand through receiveResult, with the original intent.
        lst.performItemClick(lst.getAdapter().getView(row, null, lst), row, row);
        assertTrue(taftar.isFinishing());
        shadowOf(caller).receiveResult(intent, shadowOf(taftar).getResultCode(), shadowOf(taftar).getResultIntent());
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static String s(int id) {
        // Resolves strings from the application's resources, so the checks follow the app's
        // current locale resources.
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
