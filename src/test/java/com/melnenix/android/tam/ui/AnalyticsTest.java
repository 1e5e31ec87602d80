/*
 * Checks that opening the app and then the disruptions screen records both screen views in that
 * order. It does so by reading the hits sent by the tracker held in the graph's AnalyticsHelper.
 */
package com.melnenix.android.tam.ui;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;

import com.google.android.gms.analytics.Tracker;
import com.melnenix.android.base.injection.Injector;
import com.melnenix.android.tam.AppTestCase;
import com.melnenix.android.tam.logic.analytics.AnalyticsHelper;
import com.melnenix.android.tam.logic.navigation.NavigationItems;
import com.melnenix.android.tam.persistence.preferences.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Job 18: the screens a user opens are recorded as screen views. */
public class AnalyticsTest extends AppTestCase {

    @Test
    public void openedScreensAreRecorded() throws Exception {
        // Marks the first launch as done so the main screen opens without the first-launch flow;
        // commit writes synchronously, before the activity is built.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(Preferences.firstLaunch.getKey(), false).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.createNavigationRunnable(NavigationItems.disruptionItem).run();
        // The disruptions view is recorded asynchronously, so the test waits for its name before
        // comparing the whole list.
        waitFor(() -> screens().contains("per-touteslignes"));
        assertEquals(Arrays.asList("accueil", "per-touteslignes"), screens());
    }

    /**
     * Reads the private tracker by reflection from the graph's AnalyticsHelper and collects the
     * &cd value of each sent hit, in send order.
     */
    private static List<String> screens() throws Exception {
        Field field = AnalyticsHelper.class.getDeclaredField("tracker");
        field.setAccessible(true);
        Tracker tracker = (Tracker) field.get(Injector.get().get(AnalyticsHelper.class));
        List<String> names = new ArrayList<>();
        for (Map<String, String> hit : tracker.getSentHits()) {
            names.add(hit.get("&cd"));
        }
        return names;
    }
}
