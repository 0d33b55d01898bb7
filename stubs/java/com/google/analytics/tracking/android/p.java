/*
 * Stand-in for the screen tracker of Google Analytics v3 under the name the app's code uses (the
 * obfuscated class is not served). It keeps the screen name it is given and sends nothing.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class p {
    private static p instance;
    private final Map<String, String> fields = new HashMap<String, String>();

    public static synchronized p a(Context context) {
        if (instance == null)
            instance = new p();
        return instance;
    }

    /** The activity starts: nothing is sent. */
    public void a(Activity activity) {
    }

    public void a(String name, String value) {
        fields.put(name, value);
    }

    /** A hit to send: nothing is sent. */
    public void a(Map<String, String> hit) {
    }

    /** The activity stops. */
    public void a() {
    }
}
