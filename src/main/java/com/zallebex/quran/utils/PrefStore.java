package com.zallebex.quran.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

/** Byte values kept under a name in the app's private preferences. */
public class PrefStore {
    private static PrefStore instance;
    private final SharedPreferences prefs;

    private PrefStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("pref_store", Context.MODE_PRIVATE);
    }

    public static synchronized PrefStore getInstance(Context context) {
        if (instance == null)
            instance = new PrefStore(context);
        return instance;
    }

    /** The stored bytes, or null when nothing is stored under the name. */
    public byte[] getBytes(String name) {
        String value = prefs.getString(name, null);
        return value == null ? null : Base64.decode(value, Base64.NO_WRAP);
    }

    public void save(String name, byte[] value) {
        prefs.edit().putString(name, Base64.encodeToString(value, Base64.NO_WRAP)).commit();
    }
}
