package com.zallebex.quran.utils;

import android.content.Context;
import android.widget.Toast;

/** Text shown in Arabic script. Android shapes Arabic letters itself, so reshape keeps the text. */
public class ArabicTextUtils {
    public static String reshape(String text) {
        return text;
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, reshape(text), Toast.LENGTH_LONG).show();
    }
}
