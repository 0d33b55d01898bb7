// Stand-in for the push-notification SDK co.ronash.pushe (legacy Pushe 1.x), which no registry
// serves. There is no push server here, so it only logs that the app asked to start it.
package co.ronash.pushe;

import android.content.Context;
import android.util.Log;

public class Pushe {
    public static void initialize(Context context, boolean flag) {
        Log.i("Pushe", "push service stand-in started for " + context.getPackageName());
    }
}
