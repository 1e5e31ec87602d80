package com.melnenix.android.base.utils;

import java.text.Normalizer;

public final class StringUtils {

    private StringUtils() {
    }

    /**
     * The text without its accents, in its own case.
     */
    public static String normalize(String text) {
        if (text == null) {
            return null;
        }
        // NFD splits "é" into "e" plus a combining accent, which the next line removes.
        String decomposed = Normalizer.normalize(text, Normalizer.Form.NFD);
        return decomposed.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }

    /**
     * The address typed by the user as one path segment of the autocomplete call.
     */
    public static String toAddressQuery(String text) {
        // Runs of whitespace, '/', '?' or '#' become one space, e.g. "a / b" gives "a b".
        return normalize(text).trim().replaceAll("[\\s/?#]+", " ");
    }
}
