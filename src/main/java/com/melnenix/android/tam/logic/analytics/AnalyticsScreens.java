/*
 * Holds the one shared table from activity and fragment classes to the screen names
 * AnalyticsHelper reports for them. The static initializer fills it once, the first time the class
 * is used, and AnalyticsHelper reads it by exact class. The grouping comments inside only aid
 * reading; the map itself has no sections, and lookup does not depend on order.
 */
package com.melnenix.android.tam.logic.analytics;

import androidx.collection.ArrayMap;

import com.melnenix.android.tam.ui.AccountFragment;
import com.melnenix.android.tam.ui.ContactActivity;
import com.melnenix.android.tam.ui.DisruptionDetailActivity;
import com.melnenix.android.tam.ui.DisruptionFragment;
import com.melnenix.android.tam.ui.DisruptionLineActivity;
import com.melnenix.android.tam.ui.FirstLaunchDialogActivity;
import com.melnenix.android.tam.ui.HomeFragment;
import com.melnenix.android.tam.ui.LegalesFragment;
import com.melnenix.android.tam.ui.LineIndicatorActivity;
import com.melnenix.android.tam.ui.LocateStopzoneActivity;
import com.melnenix.android.tam.ui.PlanFragment;
import com.melnenix.android.tam.ui.QuickStepFragment;
import com.melnenix.android.tam.ui.RealTimeSelectionFragment;
import com.melnenix.android.tam.ui.ScheduleActivity;
import com.melnenix.android.tam.ui.SearchActivity;
import com.melnenix.android.tam.ui.SettingsFragment;
import com.melnenix.android.tam.ui.itinerary.ItineraryDetailsMapFragment;
import com.melnenix.android.tam.ui.itinerary.ItineraryDetailsRoadmapFragment;
import com.melnenix.android.tam.ui.itinerary.ItineraryFormFragment;
import com.melnenix.android.tam.ui.itinerary.ItineraryResultActivity;
import com.melnenix.android.tam.ui.proximity.ProximityTabBikeFragment;
import com.melnenix.android.tam.ui.proximity.ProximityTabCarFragment;
import com.melnenix.android.tam.ui.proximity.ProximityTabSelfCarFragment;
import com.melnenix.android.tam.ui.proximity.ProximityTabTamFragment;

import java.util.Map;

public class AnalyticsScreens {

    /**
     * Public and mutable, so any code can add or replace entries after the initializer runs, and a
     * second put for the same class replaces the earlier name. Keys are Class objects compared by
     * identity, so only the exact classes listed here are found.
     */
    public static final Map<Class, AnalyticsScreen> screens = new ArrayMap<>();

    static {
        // Home
        screens.put(HomeFragment.class, new AnalyticsScreen("accueil"));

        // Itinerary
        screens.put(ItineraryFormFragment.class, new AnalyticsScreen("iti-formulaire-acc"));
        // Activities and fragments sit in the same map. trackActivity and trackFragment differ
        // only in argument type and warning text, so each finds an entry of its own kind here.
        screens.put(SearchActivity.class, new AnalyticsScreen("iti-destination"));
        screens.put(ItineraryResultActivity.class, new AnalyticsScreen("iti-resultat"));
        screens.put(ItineraryDetailsRoadmapFragment.class, new AnalyticsScreen("iti-trajet"));
        screens.put(ItineraryDetailsMapFragment.class, new AnalyticsScreen("iti-carte"));

        // Proximity
        screens.put(ProximityTabTamFragment.class, new AnalyticsScreen("proximite-tc"));
        screens.put(ProximityTabCarFragment.class, new AnalyticsScreen("proximite-parking"));
        screens.put(ProximityTabBikeFragment.class, new AnalyticsScreen("proximite-velo"));
        screens.put(ProximityTabSelfCarFragment.class, new AnalyticsScreen("proximite-autopartage"));

        // Real Time
        screens.put(RealTimeSelectionFragment.class, new AnalyticsScreen("tpsreel-acc"));
        screens.put(LocateStopzoneActivity.class, new AnalyticsScreen("tpsreel-arret"));
        screens.put(LineIndicatorActivity.class, new AnalyticsScreen("tpsreel-ligne"));
        // Names are stored as given. Nothing checks that they are unique, so two classes could
        // report under one name.
        screens.put(ScheduleActivity.class, new AnalyticsScreen("fichehoraires"));

        // Disruption
        screens.put(DisruptionFragment.class, new AnalyticsScreen("per-touteslignes"));
        // Each class gets its own new AnalyticsScreen; no instance is shared between entries.
        screens.put(DisruptionLineActivity.class, new AnalyticsScreen("per-ligne"));
        screens.put(DisruptionDetailActivity.class, new AnalyticsScreen("per-detail"));

        // My account
        screens.put(AccountFragment.class, new AnalyticsScreen("moncompte-accueil"));

        // Quick steps
        screens.put(QuickStepFragment.class, new AnalyticsScreen("demarches-accueil"));

        // Contact
        screens.put(ContactActivity.class, new AnalyticsScreen("nous-ecrire"));

        // Plan
        screens.put(PlanFragment.class, new AnalyticsScreen("plan-sommaire"));

        // Settings
        screens.put(SettingsFragment.class, new AnalyticsScreen("vocalisation"));
        // An activity listed among settings entries; the kind of class does not affect grouping,
        // only the key does.
        screens.put(FirstLaunchDialogActivity.class, new AnalyticsScreen("vocalisation-video"));

        // Legales
        screens.put(LegalesFragment.class, new AnalyticsScreen("infos-legales"));
    }

}
