/*
 * Robolectric tests of the itinerary results and details screens: earlier and later pages,
 * swapping the ends, the favourite toggle, connection and server errors, the road map and map of a
 * chosen itinerary, and the parsing of stored ride paths. start() builds ItineraryResultActivity
 * from ItineraryParameters leaving next Tuesday at 8:00 by walk and TAM, and keeps the controller
 * so a test can replay leaving and returning. Page lookups, result lists, texts and snackbar waits
 * come from ItineraryFormFragmentTest's static helpers. Before each test, the test network is
 * inserted and the two stop places are recorded in the search history.
 */
package com.melnenix.android.tam.ui.itinerary;

import static com.melnenix.android.tam.ui.itinerary.ItineraryFormFragmentTest.app;
import static com.melnenix.android.tam.ui.itinerary.ItineraryFormFragmentTest.firstPage;
import static com.melnenix.android.tam.ui.itinerary.ItineraryFormFragmentTest.results;
import static com.melnenix.android.tam.ui.itinerary.ItineraryFormFragmentTest.snackbar;
import static com.melnenix.android.tam.ui.itinerary.ItineraryFormFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.melnenix.android.base.async.TaskCompletionListener;
import com.melnenix.android.play.utils.LineStringIterable;
import com.melnenix.android.tam.AppTestCase;
import com.melnenix.android.tam.R;
import com.melnenix.android.tam.logic.favorites.FavoritesHelper;
import com.melnenix.android.tam.logic.search.SearchResult;
import com.melnenix.android.tam.model.StopOnLine;
import com.melnenix.android.tam.model.favorites.FavoriteItinerary;
import com.melnenix.android.tam.model.remote.itinerary.Itinerary;
import com.melnenix.android.tam.model.remote.itinerary.ItineraryTransportMode;
import com.melnenix.android.tam.model.remote.itinerary.TripSegment;
import com.melnenix.android.tam.model.remote.parameter.ItineraryParameters;
import com.melnenix.android.tam.persistence.database.TestNetwork;
import com.melnenix.android.tam.ui.ScheduleActivity;
import com.melnenix.android.tam.ui.adapter.TabPagerAdapter;
import com.melnenix.android.tam.ui.adapter.itinerary.ItineraryResultPageAdapter;
import com.melnenix.android.tam.ui.widget.FavoriteCheckBox;

import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Job 5, the results (earlier and later pages, swap, favourite) and the details (road map, map). */
public class ItineraryResultActivityTest extends AppTestCase {

    /**
     * Next Tuesday at 08:00, fixed when the test instance is made. Both start() and the departure
     * checks use it.
     */
    private final LocalDateTime eight = ItineraryFormFragmentTest.nextTuesday().toLocalDateTime(new LocalTime(8, 0));
    private SearchResult tilleuls, ecoparc;
    /**
     * Set by each start() call, so it always drives the screen built last.
     */
    private ActivityController<ItineraryResultActivity> controller;

    @Before
    public void ends() throws Exception {
        TestNetwork.insert();
        tilleuls = ItineraryFormFragmentTest.tilleuls();
        ecoparc = ItineraryFormFragmentTest.ecoparc();
    }

    @Test
    public void storedRidePathsWestOrSouthOfZeroKeepTheirSign() {
        List<LatLng> points = new ArrayList<>();
        // The string holds space-separated "longitude,latitude" pairs. In the second pair the
        // extra ",12" is ignored, so "-1.54900,-0.50000,12" gives LatLng(-0.5, -1.549) and both
        // minus signs survive.
        for (LatLng point : new LineStringIterable("-1.55300,47.21800 -1.54900,-0.50000,12")) {
            points.add(point);
        }
        assertEquals(Arrays.asList(new LatLng(47.218, -1.553), new LatLng(-0.5, -1.549)), points);
    }

    /** The screen as the form opens it: these ends, leaving next Tuesday at 8:00. */
    private ItineraryResultActivity start(SearchResult departure, SearchResult arrival) {
        ItineraryParameters parameters = new ItineraryParameters();
        parameters.setDeparture(departure);
        parameters.setArrival(arrival);
        parameters.setDepartureTime(eight);
        parameters.setModes(EnumSet.of(ItineraryTransportMode.WALK, ItineraryTransportMode.TAM));
        // The intent is built the way the form builds it, through createIntent.
        controller = Robolectric.buildActivity(ItineraryResultActivity.class, ItineraryResultActivity.createIntent(app, parameters)).setup();
        return controller.get();
    }

    private static Fragment shownPage(ItineraryResultActivity activity) {
        // The page the pager currently shows, taken from the adapter, whereas firstPage scans the
        // fragment manager.
        return ((ItineraryResultPageAdapter) activity.pager.getAdapter()).getFragment(activity.pager.getCurrentItem());
    }

    private static LocalDateTime departure(Itinerary itinerary) {
        return new LocalDateTime(itinerary.getTrip().getDepartureTime());
    }

    private static void click(View view) throws Exception {
        view.performClick();
        waitFor(() -> true);
    }

    @Test
    public void earlierAndLaterPagesLoadAroundTheAskedTime() throws Exception {
        ItineraryResultActivity activity = start(tilleuls, ecoparc);
        Fragment asked = firstPage(activity);
        waitFor(() -> !results(asked).isEmpty());
        List<Itinerary> shown = results(asked);
        // The first itinerary of the asked page does not leave before 8:00.
        assertFalse(departure(shown.get(0)).isBefore(eight));
        // An earlier page goes in front and a later one behind; the asked page stays shown.
        waitFor(() -> activity.btnPrevious.getVisibility() == View.VISIBLE && activity.btnNext.getVisibility() == View.VISIBLE);
        assertEquals(asked, shownPage(activity));

        click(activity.btnNext);
        Fragment later = shownPage(activity);
        waitFor(() -> !results(later).isEmpty());
        LocalDateTime lastArrival = new LocalDateTime(shown.get(shown.size() - 1).getTrip().getArrivalTime());
        for (Itinerary itinerary : results(later)) {
            // Every itinerary on the later page leaves after the asked page's last arrival.
            assertTrue(departure(itinerary).isAfter(lastArrival));
        }
        // One step back returns to the asked page, and a second step reaches the earlier one.
        click(activity.btnPrevious);
        assertEquals(asked, shownPage(activity));
        click(activity.btnPrevious);
        Fragment earlier = shownPage(activity);
        waitFor(() -> !results(earlier).isEmpty());
        for (Itinerary itinerary : results(earlier)) {
            // Every itinerary on the earlier page arrives before the asked page's first departure.
            assertTrue(new LocalDateTime(itinerary.getTrip().getArrivalTime()).isBefore(departure(shown.get(0))));
        }
    }

    @Test
    public void swapOpensTheReverseTrip() throws Exception {
        ItineraryResultActivity activity = start(tilleuls, ecoparc);
        click(activity.findViewById(R.id.btnInverse));
        // The swap closes this screen and starts a new one with the ends reversed and the same
        // time.
        assertTrue(activity.isFinishing());
        ItineraryResultActivity reverse = Robolectric.buildActivity(ItineraryResultActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(ecoparc.getDisplayName(app), text(reverse, R.id.txtFrom));
        assertEquals(tilleuls.getDisplayName(app), text(reverse, R.id.txtTo));
        Fragment page = firstPage(reverse);
        waitFor(() -> !results(page).isEmpty());
        Itinerary first = results(page).get(0);
        assertEquals("Écoparc > Les Tilleuls", first.getTrip().getDepartureName() + " > " + first.getTrip().getArrivalName());
        assertFalse(departure(first).isBefore(eight));
    }

    private static FavoriteCheckBox favoriteBox(ItineraryResultActivity activity) throws Exception {
        // The favourite item appears once the toolbar menu is built, and its action view is the
        // check box.
        waitFor(() -> activity.toolbar.getMenu().findItem(R.id.menu_favorite) != null);
        return (FavoriteCheckBox) activity.toolbar.getMenu().findItem(R.id.menu_favorite).getActionView();
    }

    /** The itinerary favourites stored, read after the screen's own writes (same executor). */
    private static List<FavoriteItinerary> favourites(ItineraryResultActivity activity) throws Exception {
        // Set by the completion callback and polled by waitFor.
        AtomicReference<List<FavoriteItinerary>> found = new AtomicReference<>();
        TestNetwork.<FavoritesHelper>injected(activity, "favoritesHelper").loadFavorites(FavoriteItinerary.class,
                new TaskCompletionListener<List<FavoriteItinerary>>() {
                    @Override
                    public void onSuccess(List<FavoriteItinerary> result) {
                        found.set(result);
                    }
                });
        waitFor(() -> found.get() != null);
        return found.get();
    }

    /** Clicks the item of a popup menu shown in this window that has this title. */
    private static boolean clickPopupItem(View view, String title) {
        // A ListView whose first item is a MenuItem is taken to be a popup menu. The first row
        // with a matching title is clicked, and the result of performItemClick is returned.
        if (view instanceof ListView && ((ListView) view).getCount() > 0 && ((ListView) view).getItemAtPosition(0) instanceof MenuItem) {
            ListView menu = (ListView) view;
            for (int i = 0; i < menu.getAdapter().getCount(); i++) {
                if (title.equals(((MenuItem) menu.getAdapter().getItem(i)).getTitle().toString())) {
                    return menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
                }
            }
        }
        // Otherwise the search goes depth-first through the children and stops at the first click.
        // False means no such item was found.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (clickPopupItem(((ViewGroup) view).getChildAt(i), title)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void favouriteIsSavedWithItsTypeAndRemoved() throws Exception {
        ItineraryResultActivity activity = start(tilleuls, ecoparc);
        FavoriteCheckBox box = favoriteBox(activity);
        assertFalse(box.isChecked());
        click(box);
        boolean clicked = false;
        // The popup is not in the activity's view tree, so every root view that
        // WindowManagerGlobal keeps in its mViews field is searched. "|=" records whether any
        // window had the item.
        for (View window : ReflectionHelpers.<List<View>>getField(WindowManagerGlobal.getInstance(), "mViews")) {
            clicked |= clickPopupItem(window, "Trajet");
        }
        assertTrue(clicked);
        // Runs the main looper so the menu choice is handled before the box is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(box.isChecked());
        List<FavoriteItinerary> saved = favourites(activity);
        assertEquals(1, saved.size());
        // The "Trajet" choice is stored with type 1.
        assertEquals(1, saved.get(0).getFavoriteType());
        // Tapped again on the same screen, it is gone; ticked again, it stays.
        click(box);
        assertTrue(favourites(activity).isEmpty());
        click(box);
        clickPopupItem("Trajet");

        // Shown again for the same ends, it is checked with its type; a tap removes it.
        ItineraryResultActivity again = start(tilleuls, ecoparc);
        FavoriteCheckBox shown = favoriteBox(again);
        waitFor(shown::isChecked);
        // The content description gives both the checked state and the favourite's type.
        assertEquals("En favori, trajet", shown.getContentDescription());
        click(shown);
        assertFalse(shown.isChecked());
        assertTrue(favourites(again).isEmpty());
    }

    @Test
    public void noConnectionOrAServerErrorIsTold() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The active network is saved and restored so the rest of the test, and later ones, are
        // online.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Fragment offline = firstPage(start(tilleuls, ecoparc));
        assertEquals(app.getString(R.string.itinerary_no_connection), snackbar(offline.getActivity()));
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Left and shown again once connected, the page loads; shown once more, it keeps its results.
        controller.pause().stop().restart().resume();
        waitFor(() -> !results(offline).isEmpty());
        controller.pause().stop().restart().resume();
        // Child 1 is displayed once loading has ended, here after the second replay, and below
        // after a failure.
        assertEquals(1, ((ViewSwitcher) offline.getView().findViewById(android.R.id.empty)).getDisplayedChild());

        // A stop place the server does not know: the error is told, the page stops loading.
        ItineraryResultActivity failed = start(new SearchResult(SearchResult.Source.LOCAL, 9999L, "Nulle part", "Valbelle",
                SearchResult.Type.STOP, new LatLng(43.6, 3.9)), ecoparc);
        assertEquals(app.getString(R.string.error_loading), snackbar(failed));
        Fragment page = firstPage(failed);
        assertEquals(1, ((ViewSwitcher) page.getView().findViewById(android.R.id.empty)).getDisplayedChild());
        assertTrue(results(page).isEmpty());
        // After the failure, the pager holds only the asked page: no earlier or later page is
        // added.
        assertEquals(1, failed.pager.getAdapter().getCount());
    }

    private static String texts(View view) {
        // A text view contributes its text followed by "|", other views contribute nothing, and
        // groups contribute their children in order. A row with "08:10" and "Arrêt Saint-Éloi"
        // gives "08:10|Arrêt Saint-Éloi|".
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    private static String row(ListView list, int position) {
        // Builds a fresh view for the row at that position, so rows can be read without scrolling.
        return texts(list.getAdapter().getView(position, null, list));
    }

    @Test
    public void detailsShowEveryLegOnTheRoadMapAndTheStopsAndLinesOnTheMap() throws Exception {
        // From the hospital: walk, tram 2, tram 1, walk to the park-and-ride.
        ItineraryResultActivity resultScreen = start(
                new SearchResult(SearchResult.Source.LOCAL, 4016L, "Hôpital Saint-Éloi", "Valbelle", SearchResult.Type.POI, new LatLng(43.6003, 3.8731)),
                new SearchResult(SearchResult.Source.LOCAL, 4004L, "Parking relais Écoparc", "Valbelle", SearchResult.Type.POI, new LatLng(43.593, 3.916)));
        Fragment page = firstPage(resultScreen);
        waitFor(() -> !results(page).isEmpty());
        ListView list = page.getView().findViewById(R.id.listItinerary);
        View preview = list.getAdapter().getView(0, null, list);
        // The description lists the departure, the arrival and each leg in order.
        assertEquals("Départ à 08:07, arrivée à 08:27, 3 min à pied, Ligne 2, Ligne 1, 2 min à pied", preview.getContentDescription());
        list.performItemClick(preview, 0, 0);
        TripSegment[] segments = results(page).get(0).getSegments();
        ItineraryDetailsActivity details = Robolectric.buildActivity(ItineraryDetailsActivity.class,
                shadowOf(resultScreen).getNextStartedActivity()).setup().get();
        ItineraryDetailsRoadmapFragment roadMap = null;
        ItineraryDetailsMapFragment map = null;
        for (Fragment fragment : details.getSupportFragmentManager().getFragments()) {
            // A single pass keeps the last fragment of each of the two types.
            roadMap = fragment instanceof ItineraryDetailsRoadmapFragment ? (ItineraryDetailsRoadmapFragment) fragment : roadMap;
            map = fragment instanceof ItineraryDetailsMapFragment ? (ItineraryDetailsMapFragment) fragment : map;
        }

        // Road map: the start, each leg and the stop it leads to, the end, the CO2 footer.
        ListView legs = (ListView) roadMap.getView();
        // 10 rows: the start, then each of the four legs followed by the stop or end it leads to,
        // then the footer, so 1 + 4 × 2 + 1.
        waitFor(() -> legs.getAdapter() != null && legs.getAdapter().getCount() == 10);
        assertEquals("08:07|Hôpital Saint-Éloi (Valbelle)|", row(legs, 0));
        assertTrue(row(legs, 1).contains("3 min à pied|Trajet|Marcher jusqu'à Saint-Éloi|"));
        assertEquals("08:10|Arrêt Saint-Éloi|", row(legs, 2));
        assertTrue(row(legs, 3).startsWith("Prendre le Tramway 2\nDirection Les Aubépines\n3 min|"));
        assertEquals("08:18|Arrêt Gare Centrale|", row(legs, 4));
        // The tram 1 row also lists the stops it passes, Pont Neuf and Université.
        assertTrue(row(legs, 5).matches("Prendre le Tramway 1\nDirection Écoparc\n7 min\\|.*Pont Neuf\\|.*Université\\|.*"));
        assertEquals("08:25|Arrêt Écoparc|", row(legs, 6));
        assertTrue(row(legs, 7).contains("2 min à pied|Trajet|Marcher jusqu'à Parking relais Écoparc|"));
        assertEquals("08:27|Parking relais Écoparc (Valbelle)|", row(legs, 8));
        assertTrue(row(legs, 9).startsWith("Ce trajet émet"));

        // Map: a marker at both ends, at each leg's end and at each stop passed, a line icon per
        // ride; a line per leg, the rides in their line's colour, and one on to the end.
        AtomicReference<GoogleMap> googleMap = new AtomicReference<>();
        map.getMapAsync(googleMap::set);
        // 10 markers: the 2 ends, the 4 leg ends, the 2 stops passed and the 2 untitled line
        // icons. 5 polylines: the 4 legs and the one on to the end.
        waitFor(() -> googleMap.get() != null && googleMap.get().getMarkers().size() == 10 && googleMap.get().getPolylines().size() == 5);
        List<String> titles = new ArrayList<>();
        for (Marker marker : googleMap.get().getMarkers()) {
            titles.add(String.valueOf(marker.getTitle()));
        }
        // String.valueOf turns an untitled marker into "null". "Écoparc" sorts last because String
        // order compares characters, and 'É' comes after all ASCII letters.
        Collections.sort(titles);
        assertEquals(Arrays.asList("Gare Centrale", "Hôpital Saint-Éloi", "Parking relais Écoparc", "Parking relais Écoparc",
                "Pont Neuf", "Saint-Éloi", "Université", "null", "null", "Écoparc"), titles);
        HashSet<Integer> colours = new HashSet<>();
        for (Polyline line : googleMap.get().getPolylines()) {
            colours.add(line.getColor());
        }
        // Three colours for five lines: the two ride colours, and opaque black shared by the other
        // three.
        assertEquals(new HashSet<>(Arrays.asList(0xFF000000, 0xFFE3007A, 0xFF005CA9)), colours);
        // The third polyline runs from the last leg's arrival to the asked end's coordinates,
        // 43.593, 3.916.
        assertEquals(Arrays.asList(new LatLng(segments[3].getArrivalLat(), segments[3].getArrivalLon()), new LatLng(43.593, 3.916)),
                googleMap.get().getPolylines().get(2).getPoints());

        // A ride opens the timetable of its line at the stop where it is boarded.
        legs.performItemClick(legs.getAdapter().getView(3, null, legs), 3, 3);
        Intent schedule = shadowOf(details).getNextStartedActivity();
        assertEquals(ScheduleActivity.class.getName(), schedule.getComponent().getClassName());
        StopOnLine boarding = schedule.getBundleExtra("EXTRA_BUNDLE").getParcelable("EXTRA_BUNDLED_STOP_ON_LINE");
        assertEquals("10094 102", boarding.getStopTamId() + " " + boarding.getLineCitywayId());
    }

    @Test
    public void mapOfAWalkOnlyItineraryIsFittedToItsEnds() throws Exception {
        ItineraryResultActivity resultScreen = start(
                new SearchResult(SearchResult.Source.LOCAL, 1009L, "Saint-Éloi", "Valbelle", SearchResult.Type.STOP, new LatLng(43.601, 3.872)),
                new SearchResult(SearchResult.Source.LOCAL, 1003L, "Gare Centrale", "Valbelle", SearchResult.Type.STOP, new LatLng(43.608, 3.88)));
        Fragment page = firstPage(resultScreen);
        waitFor(() -> !results(page).isEmpty());
        int walk = 0;
        // The index of the first itinerary made of a single leg that is not public transport.
        while (results(page).get(walk).getSegments().length > 1 || results(page).get(walk).getSegments()[0].isPublicTransport()) {
            walk++;
        }
        ((ListView) page.getView().findViewById(R.id.listItinerary)).performItemClick(null, walk, walk);
        ItineraryDetailsActivity details = Robolectric.buildActivity(ItineraryDetailsActivity.class,
                shadowOf(resultScreen).getNextStartedActivity()).setup().get();
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        for (Fragment fragment : details.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ItineraryDetailsMapFragment) {
                ((ItineraryDetailsMapFragment) fragment).getMapAsync(map::set);
            }
        }
        // Three markers, and then the camera has been fitted.
        waitFor(() -> map.get() != null && map.get().getMarkers().size() == 3);
        LatLng target = map.get().getCameraPosition().target;
        // The target is the midpoint of the ends: (43.601 + 43.608) / 2 = 43.6045 and (3.872 +
        // 3.88) / 2 = 3.876.
        assertEquals(43.6045, target.latitude, 1e-4);
        assertEquals(3.876, target.longitude, 1e-4);

        // Arguments kept for a tab that cannot take them do not stop the next tab being made.
        TabPagerAdapter tabs = (TabPagerAdapter) details.pager.getAdapter();
        // An empty bundle is kept as tab 0's arguments, and tab 1 must still be built as the map
        // fragment.
        tabs.updateArguments(details.pager, 0, new Bundle());
        assertTrue(tabs.getItem(1) instanceof ItineraryDetailsMapFragment);
    }
}
