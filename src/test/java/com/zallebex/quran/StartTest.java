/*
 * Starts the app two ways under native graphics, and each test saves a screenshot that must not be
 * empty. The launcher path must open MenuActivity, whose sure and juz lists hold 114 and 30 items.
 * SplashScreen is built directly from an explicit intent; after two idle passes it must be
 * finishing, and the screen it started is captured.
 */
package com.zallebex.quran;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.zallebex.quran.app.SplashScreen;
import com.zallebex.quran.menu.MenuActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The start commands: the launcher opens the main menu (target/screens/menu.png); the other
 * version's SplashScreen, started from its intent, leads on after its timer (target/screens/splash.png).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

    @Test
    public void launcherOpensMainMenuWithItsLists() throws Exception {
        Activity menu = launch();
        assertTrue(menu instanceof MenuActivity);
        assertEquals(114, ((ListView) menu.findViewById(R.id.lvSureha)).getAdapter().getCount());
        assertEquals(30, ((ListView) menu.findViewById(R.id.lvJozha)).getAdapter().getCount());
        assertTrue(shot(menu.getWindow().getDecorView(), "menu").length() > 0);
    }

    @Test
    public void splashScreenLeadsOnAfterItsTimer() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashScreen.class);
        Activity splash = Robolectric.buildActivity(SplashScreen.class, intent).setup().get();
        idle();
        idle();
        // Two idle passes run first; the splash must be finishing by then, and next() must return
        // the screen it started.
        assertTrue(splash.isFinishing());
        Activity next = next(splash);
        assertTrue(shot(next.getWindow().getDecorView(), "splash").length() > 0);
    }
}
