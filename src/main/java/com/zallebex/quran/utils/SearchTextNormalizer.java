/*
 * Hands text to TextNormalizer.normalize and returns its result unchanged.
 */
package com.zallebex.quran.utils;

/** SearchPage's name for TextNormalizer.normalize. */
public class SearchTextNormalizer {
    public static String normalize(String text) {
        return TextNormalizer.normalize(text);
    }
}
