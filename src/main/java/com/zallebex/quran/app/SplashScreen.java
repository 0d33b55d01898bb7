/*
 * Shows the splash layout and starts a SplashTimer with this activity, while isViewed reads the
 * boolean stored under the "viewed" key in PrefStore, defaulting to false when there is no store
 * or no value.
 */
package com.zallebex.quran.app;

import android.app.Activity;
import android.os.Bundle;

import com.zallebex.quran.R;
import com.zallebex.quran.utils.PrefStore;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class SplashScreen extends Activity {

    final boolean isViewed() {
        boolean viewed = false;
        PrefStore store = PrefStore.getInstance(this);
        if (store != null) {
            byte[] buffer = store.getBytes("viewed");
            if (buffer != null) {
                DataInputStream stream = new DataInputStream(new ByteArrayInputStream(buffer));
                try {
                    // readBoolean takes the first byte, non-zero meaning true; an empty array
                    // throws EOFException, an IOException, so the result stays false.
                    viewed = stream.readBoolean();
                }
                catch (IOException e) {
                    // An unreadable value counts as not viewed.
                }
            }
        }
        return viewed;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen);
        new SplashTimer(this).start();
    }
}
