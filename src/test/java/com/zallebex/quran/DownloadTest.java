/*
 * Runs settings screens and PageActivity against the server that ServedTest provides. Choosing a
 * missing translation or tafsir must first download and unpack its database; choosing reciters and
 * translation voices updates G.CurrentReciter, G.PlayModeID and preferences; per-sure audio is
 * downloaded and deleted from the sure list. Playback is followed through Player's states, the
 * files it fetches and the position timers it queues on the main looper. The last test turns the
 * network off and checks that downloads and playback report the lost connection. Helpers read the
 * latest alert, open a settings row and build audio paths under G.DEFAULT_PATH.
 */
package com.zallebex.quran;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.view.View;
import android.widget.ListView;

import com.zallebex.quran.model.Player;
import com.zallebex.quran.model.Reciter;
import com.zallebex.quran.model.TaftarItem;
import com.zallebex.quran.page.PageActivity;
import com.zallebex.quran.page.TaftarAdaptor;
import com.zallebex.quran.settings.SettingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Downloads from the stand-in server (stubs/server), recitation choice and playback. */
public class DownloadTest extends ServedTest {

    private static Activity setting(Activity settings, int pos) {
        row(settings, R.id.lvItems, pos).performClick();
        // Tapping a settings row starts a screen, and next returns it.
        return next(settings);
    }

    private static Activity settings() {
        Activity menu = launch();
        menu.findViewById(R.id.imgSettingIcon).performClick();
        return next(menu);
    }

    private static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static String text(int id) {
        return G.context.getString(id);
    }

    private static File audio(String folder, String name) {
        // Audio lives at G.DEFAULT_PATH/Mobin/<folder>/<name>.mp3.
        return new File(G.DEFAULT_PATH + "/Mobin/" + folder, name + ".mp3");
    }

    private static int countAudio(String folder, int sure, int ayat) {
        int n = 0;
        for (int a = 1; a <= ayat; a++)
            n += audio(folder, String.format(Locale.ROOT, "%03d%03d", sure, a)).exists() ? 1 : 0;
        return n;
    }

    private static void downloadAndChoose(Activity settings, int settingPos, int pos, String name, int mustDownload) throws Exception {
        Activity chooser = setting(settings, settingPos);
        // Choosing a row that has not been downloaded only shows an alert saying it must be
        // downloaded.
        tapRow(chooser, R.id.lstTafTar, pos);
        assertEquals(text(mustDownload), message());
        row(chooser, R.id.lstTafTar, pos).findViewById(R.id.imgRowDownload).performClick();
        // Success is reported by a new alert, polled until it appears.
        await(() -> text(R.string.دانلود_موفق).equals(message()));
        assertTrue(new File(G.WRITABLE_PATH, name + ".db3").exists());
        assertFalse(new File(G.WRITABLE_PATH, name + ".zip").exists());
        assertEquals(View.VISIBLE, row(chooser, R.id.lstTafTar, pos).findViewById(R.id.imgRowTick).getVisibility());
        // Once downloaded, tapping the row chooses it and closes the chooser.
        tapRow(chooser, R.id.lstTafTar, pos);
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void missingTafsirAndTranslationAreDownloadedUnpackedAndChosen() throws Exception {
        Activity settings = settings();
        // Row 3 is tr_35, and choosing it sets G.MTarjomeID to 3; tafsir row 2 is tf_kholase,
        // stored as MTafsirID 2.
        downloadAndChoose(settings, SettingActivity.TARJOME_POS, 3, "tr_35", R.string.ترجمه_باید_دانلود_شود);
        assertEquals(3, G.MTarjomeID);
        downloadAndChoose(settings, SettingActivity.TAFSIR_POS, 2, "tf_kholase", R.string.تفسیر_باید_دانلود_شود);
        assertEquals(2, G.preferences.getInt("MTafsirID", 0));
    }

    @Test
    public void deletingADownloadedFileThatIsGoneLeavesItsRow() {
        TaftarItem item = new TaftarItem("tr", "tr_99", false, true);
        ArrayList<TaftarItem> items = new ArrayList<>(Collections.singletonList(item));
        Activity menu = launch();
        View row = new TaftarAdaptor(menu, R.id.lstTafTar, items, true).getView(0, null, new ListView(menu));
        // The tr_99 file does not exist; deleting it and confirming must still leave the item
        // enabled.
        row.findViewById(R.id.imgRowDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        assertTrue(item.Enabled);
    }

    @Test
    public void recitersAreChosenAndSuresDownloadedAndDeleted() throws Exception {
        Activity settings = settings();
        row(setting(settings, SettingActivity.QARI_POS), R.id.lstvuRecitation, 1).performClick();
        row(setting(settings, SettingActivity.QARI_POS), R.id.lstvuTranslate, 1).performClick();
        // The second recitation row is reciter 45, and the second translation row selects
        // text-only play mode.
        assertEquals(45, G.CurrentReciter.id);
        assertEquals(Player.PLAY_MODE_MATN, G.PlayModeID);
        Activity rec = setting(settings, SettingActivity.QARI_POS);
        row(rec, R.id.lstvuTranslate, 0).performClick();
        // The first translation row stores voice 203 and switches to text-with-translation mode.
        assertEquals(203, G.preferences.getInt("GoTarjomeID", 0));
        assertEquals(Player.PLAY_MODE_MATN_TARJOME, G.PlayModeID);

        rec = setting(settings, SettingActivity.QARI_POS);
        row(rec, R.id.lstvuTranslate, 0).findViewById(R.id.imgRowDownload).performClick();
        // Keeps the intent so a canceled result can be returned to rec later, which refreshes its
        // list.
        Intent started = shadowOf(rec).peekNextStartedActivity();
        Activity sures = next(rec);
        for (int sure : new int[]{108, 112}) {
            // The sure list has one row per sure, so sure n is row n - 1.
            tapRow(sures, R.id.p1lstvu, sure - 1);
            await(() -> text(R.string.دانلود_موفق).equals(message()));
        }
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof ProgressDialog).findFirst().get();
        assertTrue(shadowOf(progress).getMessage().toString().startsWith(text(R.string.درحال_دانلود_آیه_از)));
        // All 4 ayat of sure 112 and all 3 of sure 108 are now in folder t203.
        assertEquals(4, countAudio("t203", 112, 4));
        assertEquals(3, countAudio("t203", 108, 3));
        tapRow(sures, R.id.p1lstvu, 1); // the server has no sure 2
        await(() -> text(R.string.دانلود_ناموفق).equals(message()));
        // Row 111 is sure 112, already complete, so an alert says all its files are there.
        tapRow(sures, R.id.p1lstvu, 111);
        assertEquals(text(R.string.کلیه_فایلها_هست), message());

        Dialog last = ShadowDialog.getLatestDialog();
        row(sures, R.id.p1lstvu, 113).findViewById(R.id.imgDeleteFile).performClick();
        // Sure 114 has no files, so its delete icon opens no dialog.
        assertEquals(last, ShadowDialog.getLatestDialog());
        row(sures, R.id.p1lstvu, 111).findViewById(R.id.imgDeleteFile).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        await(() -> text(R.string.با_موفقیت_حذف_شد).equals(toast()));
        // Confirming the delete removes only sure 112's files.
        assertEquals(0, countAudio("t203", 112, 4));
        assertEquals(3, countAudio("t203", 108, 3));

        shadowOf(rec).receiveResult(started, Activity.RESULT_CANCELED, null);
        ListView translators = rec.findViewById(R.id.lstvuTranslate);
        // After the canceled result, translator row 0 reports 3 for existFileCount.
        assertEquals(3, ((Reciter) translators.getAdapter().getItem(0)).existFileCount);
    }

    private static Activity openSure(int sure) {
        Activity menu = launch();
        row(menu, R.id.lvSureha, sure - 1).performClick();
        return next(menu);
    }

    /** Taps the play button, first showing the toolbar if it has hidden itself. */
    private static void play(Activity page) {
        if (PageActivity.toolbarHided)
            ((ListView) page.findViewById(R.id.lvMatn)).getChildAt(1).performClick();
        page.findViewById(R.id.imgPlayPauseIcon).performClick();
    }

    @Test
    public void playButtonPlaysTheSureFromTheCurrentAyeAndPauses() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Activity page = openSure(108);
        View loadBar = page.findViewById(R.id.prgSongLoadBar);
        // Idling lets the toolbar hide itself, so the direct tap on the play icon below does
        // nothing.
        idle();
        assertTrue(PageActivity.toolbarHided);
        page.findViewById(R.id.imgPlayPauseIcon).performClick();
        assertEquals(Player.PLAY_STATE_STOP, G.player.getPlayState());
        play(page);
        assertEquals(Player.PLAY_STATE_PLAY_QURAN, G.player.getPlayState());
        assertEquals(View.VISIBLE, loadBar.getVisibility());
        // once aye 1 plays, the player fetches the next item: aye 2 or, with a translation voice, its translation
        await(() -> audio("r27", "108002").exists() || audio("t203", "108001").exists());
        assertEquals(View.GONE, loadBar.getVisibility());
        play(page);
        assertEquals(Player.PLAY_STATE_PAUSE_QURAN, G.player.getPlayState());
        idle();
        // Pausing records aye 1 as the last read position, and idling does not resume play.
        assertEquals("108001", G.LastReadSuraye);
        assertEquals(Player.PLAY_STATE_PAUSE_QURAN, G.player.getPlayState());
        play(page);
        assertEquals(Player.PLAY_STATE_PLAY_QURAN, G.player.getPlayState());
        await(() -> {
            idle();
            return G.player.getPlayState() == Player.PLAY_STATE_STOP;
        });
        // Played to the end, sure 108 stops at its third aye with all 3 files downloaded.
        assertEquals("108003", G.LastReadSuraye);
        assertEquals(3, countAudio("r27", 108, 3));
        assertEquals(View.GONE, loadBar.getVisibility());
    }

    /** Player's position timers queued on the main looper. */
    private static int timers() {
        MessageQueue queue = Looper.getMainLooper().getQueue();
        int n = 0;
        // Walks the main looper's private message list under the queue's lock, counting callbacks
        // of Player's nested or anonymous classes.
        synchronized (queue) {
            for (Message m = ReflectionHelpers.getField(queue, "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next"))
                n += m.getCallback() != null && m.getCallback().getClass().getName().startsWith(Player.class.getName() + "$") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void reciter500KeepsOnePositionTimerFromAyeToAye() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        launch();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(G.WRITABLE_PATH + "QuranMobin.db3", null, 0);
        // Moves reciter 27's row to id 500 and selects it through the preference, so playback uses
        // reciter 500.
        db.execSQL("UPDATE reciter SET r_id = 500 WHERE r_id = 27");
        db.close();
        G.preferences.edit().putInt("ReciterID", 500).commit();
        play(openSure(108));
        int[] most = {0};
        await(() -> {
            idle();
            // Records the most timers queued at any poll; it must never exceed one while ayat
            // follow one another.
            most[0] = Math.max(most[0], timers());
            return G.player.getPlayState() == Player.PLAY_STATE_STOP;
        });
        assertEquals(500, G.CurrentReciter.id);
        assertEquals(1, most[0]);
    }

    @Test
    public void withoutNetworkDownloadsSayNoConnectionAndNothingCrashes() throws Exception {
        Activity settings = settings();
        // With no active network, both the download and playback must report the lost connection.
        shadowOf((ConnectivityManager) G.context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity chooser = setting(settings, SettingActivity.TARJOME_POS);
        row(chooser, R.id.lstTafTar, 3).findViewById(R.id.imgRowDownload).performClick();
        await(() -> text(R.string.عدم_اتصال_به_اینترنت).equals(message()));
        assertFalse(new File(G.WRITABLE_PATH, "tr_35.db3").exists());

        Activity page = openSure(114);
        play(page);
        idle();
        assertFalse(audio("r27", "114001").exists());
        // Playing without a network leaves the page open, fetches nothing, shows the toast, stops
        // the player and hides the load bar.
        assertFalse(page.isFinishing());
        assertEquals(text(R.string.عدم_اتصال_به_اینترنت), toast());
        assertEquals(Player.PLAY_STATE_STOP, G.player.getPlayState());
        assertEquals(View.GONE, page.findViewById(R.id.prgSongLoadBar).getVisibility());
    }
}
