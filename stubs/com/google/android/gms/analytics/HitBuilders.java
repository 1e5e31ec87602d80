// Stand-in for the Google Play services class com.google.android.gms.analytics.HitBuilders, written
// for this project: keeps state only, no rendering; nothing is sent anywhere.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    /** A screen view hit: "&t" is "screenview". */
    public static class ScreenViewBuilder {
        private final Map<String, String> fields = new HashMap<>();

        public ScreenViewBuilder() {
            fields.put("&t", "screenview");
        }

        public Map<String, String> build() {
            return new HashMap<>(fields);
        }
    }
}
