/*
 * Sends screen-view hits to a Google Analytics tracker. The screen name comes either from matching
 * a URL against regexes read from an asset JSON file at construction, or from looking up a screen
 * class in a map the caller supplies. The activity, fragment and class entry points each resolve
 * an AnalyticsScreen and hand it to trackScreen, while trackUrl sends directly. Every hit sets the
 * tracker's screen name first and then sends a bare screen-view hit, so the name is carried by the
 * tracker, not by the hit builder.
 */
package com.melnenix.android.tam.logic.analytics;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melnenix.android.base.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class AnalyticsHelper {

    private final Tracker tracker;
    private final StandardExceptionParser exceptionParser;
    /**
     * Kept in insertion order, so trackUrl tries the patterns in file order and the first match
     * wins.
     */
    private final Map<String, Pattern> urlPatterns;
    /**
     * Keyed by the exact class object, so a subclass of a mapped class is not found.
     */
    private final Map<Class, AnalyticsScreen> screens;

    public AnalyticsHelper(Context context, Gson gson, Tracker tracker, Map<Class, AnalyticsScreen> screens) {
        this.tracker = tracker;
        this.screens = screens;
        this.urlPatterns = loadUrlPatterns(context, gson);
        this.exceptionParser = new StandardExceptionParser(context, null);
    }

    /**
     * Any exception, such as a missing asset, malformed JSON or an invalid regex, is logged. The
     * map then holds only the entries compiled before the failure, possibly none, so construction
     * never fails here.
     */
    private Map<String, Pattern> loadUrlPatterns(Context context, Gson gson) {
        Map<String, Pattern> patterns = new LinkedHashMap<>();

        // Declared outside the try so the finally block can close it, which also closes the asset
        // stream beneath it.
        Reader fileReader = null;
        try {
            Type type = new TypeToken<Map<String, String>>() {
            }.getType();

            InputStream is = context.getAssets().open("url_analytics.json");
            fileReader = new InputStreamReader(is, "UTF-8");
            Map<String, String> values = gson.fromJson(fileReader, type);

            for (Map.Entry<String, String> entry : values.entrySet()) {
                patterns.put(entry.getKey(), Pattern.compile(entry.getValue()));
            }
        }
        catch (Exception e) {
            Logger.e("Can't read json file", e);
        }
        finally {
            if (fileReader != null) {
                try {
                    fileReader.close();
                }
                catch (IOException e) {
                    Logger.e("Can't close fileReader", e);
                }
            }
        }

        return patterns;
    }

    public void trackUrl(String url) {
        for (Map.Entry<String, Pattern> entry : urlPatterns.entrySet()) {
            if (entry.getValue().matcher(url).matches()) {
                tracker.setScreenName(entry.getKey());
                Logger.v("Send tag %s for url %s", entry.getKey(), url);
                tracker.send(new HitBuilders.ScreenViewBuilder().build());
                return;
            }
        }

        // Also reached for every URL when loading the patterns failed and the map is empty.
        Logger.w("No tag configured for url %s", url);
    }

    public void trackScreen(AnalyticsScreen analyticsScreen) {
        tracker.setScreenName(analyticsScreen.getName());

        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();
        Logger.v("Send screen %s", analyticsScreen);
        tracker.send(builder.build());
    }

    public void trackActivity(Activity activity) {
        AnalyticsScreen activityScreen = screens.get(activity.getClass());
        if (activityScreen != null) {
            trackScreen(activityScreen);
        }
        else {
            Logger.w("No tag configured for activity %s", activity);
        }
    }

    public void trackFragment(Fragment fragment) {
        AnalyticsScreen fragmentScreen = screens.get(fragment.getClass());
        if (fragmentScreen != null) {
            trackScreen(fragmentScreen);
        }
        else {
            Logger.w("No tag configured for fragment %s", fragment);
        }
    }

    public void trackScreenClass(Class<?> screenClass) {
        String type;
        // Fragment is tested first. The label only feeds the warning, and a class of neither kind
        // throws before any lookup.
        if (Fragment.class.isAssignableFrom(screenClass)) {
            type = "fragment";
        }
        else if (Activity.class.isAssignableFrom(screenClass)) {
            type = "activity";
        }
        else {
            throw new IllegalArgumentException("screenClass must be an Activity or a Fragment class");
        }

        AnalyticsScreen screen = screens.get(screenClass);
        if (screen != null) {
            trackScreen(screen);
        }
        else {
            Logger.w("No tag configured for %s %s", type, screenClass);
        }
    }

}
