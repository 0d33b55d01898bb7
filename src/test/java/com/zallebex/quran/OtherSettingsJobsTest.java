/*
 * Robolectric tests for the settings, language, search and about pages and for two IntentServices,
 * run against files served for the test. Before each test the two per-app singletons are cleared
 * by reflection, so saved settings are read afresh. The Clicks shadow counts key-click sounds for
 * the settings menu. Network state, time zone and static fields that a test changes are put back,
 * in finally blocks where a failure could skip the reset.
 */
package com.zallebex.quran;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.analytics.tracking.android.p;
import com.welrivo.network.CheckConnectionService;
import com.welrivo.network.CheckValidReceive;
import com.zallebex.quran.app.IndexPage;
import com.zallebex.quran.app.SearchPage;
import com.zallebex.quran.app.settings.AppSettings;
import com.zallebex.quran.utils.adapters.SearchResultItem;
import com.zallebex.quran.utils.download.AudioDownloadManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;


import static com.zallebex.quran.OtherScreensTest.intent;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The other version's settings, language, search and about pages and its two services. */
public class OtherSettingsJobsTest extends ServedTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The settings and the download manager are one per app: each test starts with new ones. */
    @Before
    public void fresh() throws Exception {
        // Two different AppSettings classes are involved. This one and the download manager each
        // keep a static field named instance, and setting it to null makes the next lookup build a
        // new object.
        for (Class<?> c : new Class<?>[]{com.zallebex.quran.utils.AppSettings.class, AudioDownloadManager.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** Counts the system click sounds, which ShadowAudioManager does not keep. */
    @Implements(AudioManager.class)
    public static class Clicks extends ShadowAudioManager {
        /**
         * Static, so the test resets it before counting.
         */
        static int count;

        @Implementation
        protected void playSoundEffect(int effect) {
            // Only key clicks are counted; other sound effects are ignored.
            if (effect == AudioManager.FX_KEY_CLICK)
                count++;
        }
    }

    private ShadowConnectivityManager net() {
        return shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    private static boolean checked(Activity a, int pos) {
        // Scrolls to the row and reads its radio button.
        return ((RadioButton) row(a, R.id.content_listview, pos).findViewById(R.id.row_radio)).isChecked();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    @Test
    @Config(shadows = Clicks.class)
    public void settingsMenuShowsItsRowsInTheSavedLanguageAndOpensEachPage() throws Exception {
        // The expected title of row 3 for languages 1 to 3, at index lang - 1.
        String[] language = {"\u0627\u0646\u062a\u062e\u0627\u0628 \u0632\u0628\u0627\u0646", "\u0627\u062e\u062a\u0627\u0631 \u0627\u0644\u0644\u063a\u0629", "Select Language"};
        Activity menu = open(intent("settings.SettingsCategoryPage"));
        // A fresh install has no language saved: the Persian rows.
        assertEquals(4, ((ListView) menu.findViewById(R.id.content_listview)).getCount());
        assertEquals(language[0], text(row(menu, R.id.content_listview, 3), R.id.row_title));
        // Reads the private map named fields from the object p.a(app) returns; its "&cd" entry
        // must be a fixed prefix followed by the settings title.
        Field fields = p.class.getDeclaredField("fields");
        fields.setAccessible(true);
        assertEquals("\u0635\u0641\u062d\u0647 " + app.getString(R.string.settings), ((Map<?, ?>) fields.get(p.a(app))).get("&cd"));

        for (int lang = 1; lang <= 3; lang++) {
            // The language is saved before the page is reopened, so each open shows that
            // language's title.
            AppSettings.get(app).saveLanguage(lang, app);
            menu = open(intent("settings.SettingsCategoryPage"));
            assertEquals(language[lang - 1], text(row(menu, R.id.content_listview, 3), R.id.row_title));
        }
        String[] pages = {"settings.SettingsSelectGhariPage", "settings.SettingsDownloadAudioPage", "settings.SettingsSelectTafsirPage", "LanguagePage"};
        Clicks.count = 0;
        // Rows 0 to 3 each start one page, in the order of pages, and each tap plays one click, so
        // the count is 4.
        for (int pos = 0; pos < 4; pos++) {
            tapRow(menu, R.id.content_listview, pos);
            assertEquals("com.zallebex.quran.app." + pages[pos], shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
        assertEquals(4, Clicks.count);
    }

    @Test
    public void reciterAndTafsirPagesShowTheSavedChoiceAndSaveTheTappedOne() {
        Activity reciters = open(intent("settings.SettingsSelectGhariPage"));
        // With nothing saved, row 0 is checked.
        assertTrue(checked(reciters, 0) && !checked(reciters, 1));
        tapRow(reciters, R.id.content_listview, 1);
        assertTrue(reciters.isFinishing());
        // Tapping row 1 saves reciter 1 and closes the page, and a reopened page shows row 1
        // checked.
        assertEquals(1, AppSettings.getInstance(app).getReciter());
        assertTrue(checked(open(intent("settings.SettingsSelectGhariPage")), 1));

        Activity tafsirs = open(intent("settings.SettingsSelectTafsirPage"));
        assertTrue(checked(tafsirs, 0) && !checked(tafsirs, 2));
        tapRow(tafsirs, R.id.content_listview, 2);
        assertTrue(tafsirs.isFinishing());
        assertTrue(checked(open(intent("settings.SettingsSelectTafsirPage")), 2));
        // With tafsir row 2 saved, the tafsir page shows text from that tafsir.
        Activity tafsir = open(intent("TafsirPage", "surahIndex", 111, "verse", 2, "verseCount", 4));
        assertTrue(text(tafsir, R.id.content_textview).contains("\u0627\u0644\u0645\u06cc\u0632\u0627\u0646"));
    }

    @Test
    public void languagePageSavesTheLanguageAndOpensIndexInItsEdition() {
        int[] buttons = {R.id.lang_farsi, R.id.lang_arabic, R.id.lang_english};
        for (int lang = 1; lang <= 3; lang++) {
            // Widths of 360, 480 and 600 dp for languages 1 to 3. Each button is 233 × w / 480
            // wide, so 360 dp gives 83880 / 480 = 174 after integer division.
            RuntimeEnvironment.setQualifiers("+w" + (240 + 120 * lang) + "dp");
            Activity page = open(intent("LanguagePage"));
            View button = page.findViewById(buttons[lang - 1]);
            assertEquals(233 * (240 + 120 * lang) / 480, button.getLayoutParams().width);
            button.performClick();
            assertTrue(page.isFinishing());
            Intent index = shadowOf(page).peekNextStartedActivity();
            // The mask keeps just the clear-top bit, which must be set.
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, index.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
            assertTrue(next(page) instanceof IndexPage);
            assertEquals(lang, AppSettings.getLanguage(app));
            assertEquals(lang - 1, IndexPage.edition);
        }
    }

    @Test
    public void downloadPageListsTheRecitersAndDownloadsTheChosenOnesSounds() throws Exception {
        // Keeps the current network so it can be restored after the offline check.
        NetworkInfo online = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        net().setActiveNetworkInfo(null);
        Activity page = open(intent("settings.SettingsDownloadAudioPage"));
        assertEquals("1 - " + app.getString(R.string.mansouri), text(row(page, R.id.content_listview, 0), R.id.row_title));
        // With no active network, each row's info line reports no connection.
        assertEquals(app.getString(R.string.عدم_اتصال_به_اینترنت), text(row(page, R.id.content_listview, 0), R.id.row_info));

        net().setActiveNetworkInfo(online);
        AppSettings.getInstance(app).setReciter(app, 1);
        AppSettings.get(app).saveLanguage(3, app);
        Activity english = open(intent("settings.SettingsDownloadAudioPage"));
        // Rows are numbered from 1, so reciter 1 is "2 - " with its English name.
        assertEquals("2 - Alafasi", text(row(english, R.id.content_listview, 1), R.id.row_title));
        // The chosen reciter's download runs in the background, so the test waits until its row
        // shows success.
        await(() -> app.getString(R.string.دانلود_موفق).equals(text(row(english, R.id.content_listview, 1), R.id.row_info)));
        File folder = new File(Environment.getExternalStorageDirectory(), "Android/data/com.zallebex.quran");
        // Each saved file must match the served file byte for byte, for suras 1 and 112, and no
        // file for sura 2 is written.
        for (int surah : new int[]{1, 112})
            assertArrayEquals(Files.readAllBytes(Paths.get(System.getProperty("stub.server.files"), "data/snd/2/snd" + surah + ".bin")),
                    Files.readAllBytes(new File(folder, "snd" + surah + ".bin").toPath()));
        assertFalse(new File(folder, "snd2.bin").exists());
    }

    /** Searches the box's text with the tab and returns the hits. */
    private static ListView search(SearchPage page, int tab, String query, boolean ime) {
        EditText box = page.findViewById(R.id.searchTextField);
        // The tab must be selected before the query is set. The query is sent by the keyboard's
        // search action or by the button, and the wait relies on the box being enabled again when
        // the search ends.
        page.findViewById(tab).performClick();
        assertTrue(page.findViewById(tab).isSelected());
        box.setText(query);
        if (ime)
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        else
            page.findViewById(R.id.btnSearch).performClick();
        await(box::isEnabled);
        return page.findViewById(R.id.searchList);
    }

    @Test
    public void searchPageSearchesTheTextTranslationAndTafsirAndOpensAHit() {
        AppSettings.getInstance(app).setTafsir(app, 3);
        SearchPage page = (SearchPage) open(intent("SearchPage"));
        // An empty query only shows a toast.
        page.findViewById(R.id.btnSearch).performClick();
        assertEquals(app.getString(R.string.enterSearchStr), toast());
        // A one-letter query finds nothing and shows the short-term toast.
        assertEquals(0, search(page, R.id.btnSearchInContent, "\u0642", false).getCount());
        assertEquals(app.getString(R.string.shortSearchTerm), toast());

        assertEquals(2, search(page, R.id.btnSearchInContent, "\u0642\u0644 \u0627\u0639\u0648\u0630", false).getCount());
        // After a search the progress label ends at 100%.
        assertEquals(app.getString(R.string.searching) + " 100%", text(page, R.id.search_progress_label));
        tapRow(page, R.id.searchList, 1);
        // A text hit opens the content page with its sura index, verse and search type 1.
        Intent content = shadowOf(page).getNextStartedActivity();
        assertEquals(113, content.getIntExtra("surahIndex", -1));
        assertEquals(0, content.getIntExtra("verse", -1));
        assertEquals(1, content.getIntExtra("searchContentType", -1));

        // A translation hit gives search type 2, and picking that tab deselects the text tab.
        assertEquals(3, search(page, R.id.btnSearchInTranslate, "daybreak", true).getCount());
        assertFalse(page.findViewById(R.id.btnSearchInContent).isSelected());
        tapRow(page, R.id.searchList, 2);
        content = shadowOf(page).getNextStartedActivity();
        assertEquals(112, content.getIntExtra("surahIndex", -1));
        assertEquals(2, content.getIntExtra("searchContentType", -1));
        // the English edition searches the English translation it shows, not the main app's French one
        AppSettings.get(app).saveLanguage(3, app);
        G.MTarjomeID = 1;
        try {
            assertEquals(6, search(page, R.id.btnSearchInTranslate, "with hardship", false).getCount());
            assertEquals(0, search(page, R.id.btnSearchInTranslate, "difficult\u00e9", false).getCount());
        } finally { // both outlive this test's app
            G.MTarjomeID = 0;
            IndexPage.edition = 0;
        }

        // A tafsir search opens the tafsir page with the verse, the sura's verse count and the
        // match positions.
        assertEquals(6, search(page, R.id.btnSearchInTafsir, "\u0627\u0644\u0641\u0644\u0642", false).getCount());
        assertTrue(((SearchResultItem) SearchPage.searchAdapter.getItem(1)).text.contains("\u0645\u062c\u0645\u0639 \u0627\u0644\u0628\u06cc\u0627\u0646"));
        tapRow(page, R.id.searchList, 1);
        Intent tafsir = shadowOf(page).getNextStartedActivity();
        assertEquals("com.zallebex.quran.app.TafsirPage", tafsir.getComponent().getClassName());
        assertEquals(112, tafsir.getIntExtra("surahIndex", -1));
        assertEquals(1, tafsir.getIntExtra("verse", -1));
        assertEquals(5, tafsir.getIntExtra("verseCount", -1));
        assertTrue(tafsir.getIntArrayExtra("positions").length > 0);
    }

    @Test
    public void aboutMyBalootShowsItsTextAndOpensTheSite() {
        Activity page = open(intent("about.AboutMyBaloot"));
        assertEquals(app.getString(R.string.mybaloot_page), text(page, R.id.content_title_black));
        assertEquals(app.getString(R.string.mybaloot), text(page, R.id.content_textview));
        // The site button starts a VIEW intent for the site address.
        page.findViewById(R.id.mybaloot_site).performClick();
        Intent site = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://www.appsite.example", site.getDataString());
    }

    /** Handles an intent with the service, then waits for the update's notification, which opens the store page. */
    private void updates(Class<? extends android.app.IntentService> service) {
        // handleIntent runs on the test thread, but the notification may come later, hence the
        // wait for exactly one.
        Robolectric.buildIntentService(service, new Intent()).create().handleIntent();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> shadowOf(manager).size() == 1);
        // The notification's PendingIntent must open the app's store page.
        Intent store = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals("market://details?id=com.zallebex.quran", store.getDataString());
        // Cancels the notifications, so the next call waits for a single new one.
        manager.cancelAll();
    }

    @Test
    public void servicesStartTheUpdateThatNotifiesOfTheNewerVersion() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        NetworkInfo online = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        TimeZone zone = TimeZone.getDefault();
        try {
            // a time zone in which it is now 14:00:05, an update minute
            long day = 86_400_000L, offset = Math.floorMod(14 * 3_600_000L + 5_000 - System.currentTimeMillis(), day);
            TimeZone.setDefault(new SimpleTimeZone((int) (offset >= day / 2 ? offset - day : offset), "update"));
            net().setActiveNetworkInfo(null);
            // Offline, the service records a failed update.
            Robolectric.buildIntentService(CheckConnectionService.class, new Intent()).create().handleIntent();
            assertTrue(prefs.getBoolean("lastUpdateFailed", false));
            net().setActiveNetworkInfo(online);
            // Online, it notifies and clears the failure flag; a second run notifies again.
            updates(CheckConnectionService.class);
            assertFalse(prefs.getBoolean("lastUpdateFailed", true));
            updates(CheckConnectionService.class);
        } finally {
            // The default zone is restored even if an assertion fails.
            TimeZone.setDefault(zone);
        }
        // The second service also posts the update notification, and its checkValid then throws
        // SecurityException.
        updates(CheckValidReceive.class);
        assertThrows(SecurityException.class, () -> CheckValidReceive.checkValid(app));
    }
}
