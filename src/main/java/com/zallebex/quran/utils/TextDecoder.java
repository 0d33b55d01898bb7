package com.zallebex.quran.utils;

/**
 * Stand-in for the decoder of the app's hidden texts (MemberPage's intro and thank-you, and
 * AboutZalleBexPage's body through TextNormalizer.unpack). Its code table is not in the project,
 * so it decodes nothing and gives empty text.
 */
public class TextDecoder {
    public static String decode(short[] codes) {
        return "";
    }
}
