package com.zallebex.quran;

import android.app.Activity;
import android.widget.ListView;

import com.zallebex.quran.menu.MenuActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The start command: the launcher opens the main menu; its picture is target/screens/menu.png. */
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
}
