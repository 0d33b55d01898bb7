/*
 * Opens each listed screen from an intent built like the one its caller sends, and checks it
 * against its own source. The check scans the screen class's Java source with a regex for
 * findViewById calls on R.id names and requires each id to be in the inflated window. Where the
 * code casts the view, the found view must be of that type. The source path is built relative to
 * the working directory, so the test must run from the module folder.
 */
package com.zallebex.quran;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The other version's screens open from their callers' intents. */
public class OtherScreensTest extends AppTest {
    /**
     * Group 1 is an optional cast type and group 2 is the id name, with an optional qualifier
     * before the call: "(TextView) v.findViewById(R.id.title)" gives TextView and title.
     */
    static final Pattern LOOKUP = Pattern.compile("(?:\\((\\w+)\\)\\s*)?(?:\\w+\\.)?findViewById\\(\\s*R\\.id\\.(\\w+)\\)");

    static Intent intent(String screen, Object... extras) {
        Intent i = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.zallebex.quran.app." + screen);
        // The extras are name and value pairs. Integer values become int extras and any other
        // value is cast to String, so an odd count or a value of another type throws.
        for (int k = 0; k < extras.length; k += 2)
            if (extras[k + 1] instanceof Integer)
                i.putExtra((String) extras[k], (Integer) extras[k + 1]);
            else
                i.putExtra((String) extras[k], (String) extras[k + 1]);
        return i;
    }

    /** Every id that the screen's class looks up is on the screen, of the type the code casts it to. */
    static void assertLookups(Activity a) throws Exception {
        String path = "src/main/java/" + a.getClass().getName().replace('.', '/') + ".java";
        Matcher m = LOOKUP.matcher(Files.readString(Paths.get(path)));
        while (m.find()) {
            // Looks up the id constant by name through reflection; a name absent from R.id throws
            // NoSuchFieldException and fails the test.
            int id = R.id.class.getField(m.group(2)).getInt(null);
            View v = a.findViewById(id);
            assertNotNull(path + ": " + m.group(2), v);
            // Casts to View prove nothing and are skipped. RibbonImg maps to its own package, and
            // every other cast name is looked up in android.widget.
            if (m.group(1) != null && !m.group(1).equals("View"))
                assertTrue(path + ": " + m.group(2) + " is " + v.getClass(),
                        Class.forName(m.group(1).equals("RibbonImg") ? "com.zallebex.quran.utils.controls.RibbonImg"
                                : "android.widget." + m.group(1)).isInstance(v));
        }
    }

    @Test
    public void everyScreenOpensFromItsCallersIntentWithItsViews() throws Exception {
        Intent[] intents = {intent("SplashScreen"), intent("MemberPage"), intent("IndexPage"),
                intent("ContentPage", "surahIndex", 1, "verse", 141), intent("ContentPage", "surahIndex", 0, "lastVersePosition", 3),
                intent("BookmarksPage"), intent("SearchContentResultPage", "filterStr", "\u0627\u0644\u0644\u0647"),
                intent("SearchIndexResultPage", "filterStr", "\u0627\u0644"), intent("SearchPage"),
                intent("TafsirPage", "surahIndex", 1, "verse", 2, "verseCount", 286), intent("LanguagePage"),
                intent("about.AboutSelectCategoryPage"), intent("about.AboutIntroPage"),
                intent("about.AboutIntroContentPage", "contentId", 2), intent("about.AboutZalleBexPage"), intent("about.AboutMyBaloot"),
                intent("settings.SettingsCategoryPage"), intent("settings.SettingsSelectGhariPage"),
                intent("settings.SettingsSelectTafsirPage"), intent("settings.SettingsDownloadAudioPage")};
        for (Intent i : intents)
            assertLookups(open(i));
    }
}
