package com.melnenix.android.base.utils;

import java.text.Normalizer;
import java.util.Locale;

public final class StringUtils {

    private StringUtils() {
    }

    /**
     * Lower case without accents, so names compare as typed.
     */
    public static String normalize(String text) {
        if (text == null) {
            return null;
        }
        String decomposed = Normalizer.normalize(text, Normalizer.Form.NFD);
        return decomposed.replaceAll("\\p{InCombiningDiacriticalMarks}+", "").toLowerCase(Locale.FRENCH);
    }

    /**
     * The address typed by the user as one path segment of the autocomplete call.
     */
    public static String toAddressQuery(String text) {
        return normalize(text).trim().replaceAll("[\\s/?#]+", " ");
    }
}
