/*
 * Stand-in for the hit builder of Google Analytics v3 under the name the app's code uses (the
 * obfuscated class is not served): b() starts a screen-view hit, a() gives its fields.
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class au {
    private final Map<String, String> hit = new HashMap<String, String>();

    public static au b() {
        au builder = new au();
        builder.hit.put("&t", "appview");
        return builder;
    }

    public Map<String, String> a() {
        return hit;
    }
}
