package com.zallebex.quran.utils;

/**
 * The search form of a text, as the Search table of the Quran database holds it: no vowel or
 * Quranic marks, one alef for its hamza and madda forms, Persian yeh and Arabic kaf. unpack gives
 * a hidden text, which TextDecoder leaves empty.
 */
public class TextNormalizer {
    public static String normalize(String text) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            if ((c >= '\u064b' && c <= '\u065f') || c == '\u0670' || (c >= '\u06d6' && c <= '\u06ed'))
                continue;
            if (c == '\u0671' || c == '\u0622' || c == '\u0623' || c == '\u0625')
                c = '\u0627';
            else if (c == '\u064a' || c == '\u0649')
                c = '\u06cc';
            else if (c == '\u06a9')
                c = '\u0643';
            out.append(c);
        }
        return out.toString().trim().replaceAll("\\s+", " ");
    }

    /** The hidden text of AboutZalleBexPage: TextDecoder's, which is empty. */
    public static StringBuffer unpack(short[] codes) {
        return new StringBuffer(TextDecoder.decode(codes));
    }
}
