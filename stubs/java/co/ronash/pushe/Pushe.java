// Stand-in for the push-notification SDK co.ronash.pushe (legacy Pushe 1.x), which no registry
// serves. There is no push server here, so it only records that the app asked to start it.
package co.ronash.pushe;

import android.content.Context;
import android.util.Log;

public class Pushe {
    private static boolean initialized;

    public static void initialize(Context context, boolean flag) {
        if (initialized)
            return;
        initialized = true;
        Log.i("Pushe", "push service stand-in started for " + context.getPackageName());
    }
}
