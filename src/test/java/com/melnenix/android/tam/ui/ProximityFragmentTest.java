/*
 * Robolectric tests that start MainActivity, hand it an intent for the proximity screen, and check
 * its four tabs' rows and the map's markers against the test network and the stub server's data.
 * Each test calls open, which builds the activity, delivers the intent and finds the
 * ProximityFragment; tab and map then wait for the tab fragment and the GoogleMap to come. Rows
 * are read back from each tab's adapter as strings by rows and texts, and positions and
 * markerPositions compare the listed places with the markers as sets. The controller in main and
 * the static arguments of the drawer's proximity item are shared across each test's steps; setUp
 * resets the arguments, refills the database and fixes the server clock before any screen opens.
 */
package com.melnenix.android.tam.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.SphericalUtil;
import com.melnenix.android.tam.AppTestCase;
import com.melnenix.android.tam.R;
import com.melnenix.android.tam.logic.navigation.NavigationItems;
import com.melnenix.android.tam.logic.search.SearchResult;
import com.melnenix.android.tam.model.Place;
import com.melnenix.android.tam.model.StopOnLine;
import com.melnenix.android.tam.persistence.database.DatabaseHelper;
import com.melnenix.android.tam.persistence.database.TestNetwork;
import com.melnenix.android.tam.ui.proximity.ProximityTabBikeFragment;
import com.melnenix.android.tam.ui.proximity.ProximityTabCarFragment;
import com.melnenix.android.tam.ui.proximity.ProximityTabSelfCarFragment;
import com.melnenix.android.tam.ui.proximity.ProximityTabTamFragment;
import com.melnenix.android.tam.ui.widget.LineIcon;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.time.Clock;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import server.StubApiServer;

/**
 * Proximity, the main screen's third tab: a map and four tabs (transit, car parks, bikes, car
 * sharing) around a point, with the stub server's live data (a weekday at 10:00).
 */
public class ProximityFragmentTest extends AppTestCase {

    /** Next to Gare Centrale: its four stops lie 8 to 26 m away, in this order. */
    private static final LatLng GARE = new LatLng(43.6081, 3.8801);
    /**
     * A second point, used as a searched place and as the point of a later intent; from it Pont
     * Neuf becomes the nearest car park, at 1.1 km.
     */
    private static final LatLng UNIVERSITE = new LatLng(43.5980, 3.9020);

    /**
     * The Robolectric application, source of the system services, intents and permissions every
     * test uses.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by each call to open; helpers read main.get() and so must run after it.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        // The item's arguments live on a static object and outlive a test, so they are cleared
        // before each test as well as after it.
        tearDown();
        // Fills the database with the referential the expected rows are computed from; some tests
        // then delete or add rows before opening the screen.
        TestNetwork.insert();
        // A fixed clock keeps the minutes to the next passages in the expected rows stable.
        server.setClock(at("2026-01-15T10:00:00"));
    }

    /** The drawer's proximity item keeps the point an intent gave it (MainActivity.onNewIntent). */
    @After
    public void tearDown() {
        // Without this a point given by one test's intent would be where a drawer-opened screen
        // starts in the next test.
        NavigationItems.mainTabThreeItem.arguments.remove("EXTRA_BUNDLE_FOR_PROXIMITY_SCREEN");
    }

    @Test
    public void transitTabListsStopsAroundTheLocationFixWithNextPassagesRefreshed() throws Exception {
        // Granted before the screen opens, so it uses the fix instead of asking.
        grantLocation();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(GARE.latitude);
        fix.setLongitude(GARE.longitude);
        // This last known fix is the point the 8 to 26 m distances below are measured from.
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // As the drawer's proximity item opens it.
        Intent drawer = new Intent(app, MainActivity.class);
        // The intent names only the screen, with no point, so the screen falls back on the
        // location fix.
        MainActivity.putShowScreenExtra(drawer, NavigationItems.mainTabThreeItem);
        ProximityFragment screen = open(drawer);
        ProximityTabTamFragment tab = tab(screen, ProximityTabTamFragment.class);
        List<String> expected = Arrays.asList(
                "Arrêt Gare Centrale, 8 m, ligne 1 direction Écoparc, 1 min, 06 min",
                "Arrêt Gare Centrale, 12 m, ligne 2 direction Château d'Ô, 01 min, 09 min",
                "Arrêt Gare Centrale, 23 m, ligne 2 direction Les Aubépines, 05 min, 13 min",
                "Arrêt Gare Centrale, 26 m, ligne 1 direction Les Tilleuls, 1 min, 06 min",
                "Agence Espace Mobilité Gare Centrale, 59 m");
        // Rows are compared whole and in order: the four stops by distance, then the agency at 59
        // m.
        waitFor(() -> expected.equals(rows(tab)));
        GoogleMap map = map(screen);
        assertTrue(map.isMyLocationEnabled());
        // As sets: every listed place has a marker at its position and the map has no marker
        // elsewhere.
        assertEquals(positions(tab), markerPositions(map));

        // Next passages are asked again every 30 s.
        server.setClock(at("2026-01-15T10:10:00"));
        // Advancing the main looper by 30 s lets the periodic refresh run; with the server ten
        // minutes later, the first row's passages move from 1 and 06 min to 02 and 08 min.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitFor(() -> rows(tab).get(0).endsWith("ligne 1 direction Écoparc, 02 min, 08 min"));

        // A line of the list opens its timetable at that stop.
        ListView list = (ListView) tab.getView();
        list.performItemClick(null, 1, 1);
        // Robolectric records started activities instead of starting them, so the intent is read
        // back here.
        Intent schedule = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ScheduleActivity.class.getName(), schedule.getComponent().getClassName());
        assertEquals("Château d'Ô", ((StopOnLine) schedule.getBundleExtra("EXTRA_BUNDLE").getParcelable("EXTRA_BUNDLED_STOP_ON_LINE")).getArrivalName());

        // A stop's marker shows its name, then its lines.
        Marker stop = marker(map, "Gare Centrale");
        // The stop's marker is tapped as the map would, returning the view the adapter builds for
        // it.
        View window = tapMarker(map, stop);
        assertEquals("Gare Centrale", ((TextView) window.findViewById(R.id.titleTextView)).getText().toString());
        // The lines grid fills later than the title, so the contents are rebuilt until the first
        // child is a LineIcon, within 200 ms.
        waitFor(Duration.ofMillis(200), () -> ((ViewGroup) map.getInfoWindowAdapter().getInfoContents(stop).findViewById(R.id.linesGridLayout)).getChildAt(0) instanceof LineIcon);
    }

    @Test
    public void carParksAroundThePointOfTheIntentAndTheirMarkersInfoWindows() throws Exception {
        grantLocation();
        // As a favourite car park opens it: its point and the car park tab, no location fix.
        ProximityFragment screen = open(MainActivity.createProximityIntent(app, GARE, 1));
        ProximityTabCarFragment tab = tab(screen, ProximityTabCarFragment.class);
        List<String> expected = Arrays.asList("Parking Parking Gare Centrale, 134 m, 123 places libres",
                "Parking Parking Pont Neuf, 996 m, 57 places libres", "Parking Parking relais Écoparc, 3.3 km, 0 places libres");
        waitFor(() -> expected.equals(rows(tab)));
        // Elevator in service, out of order, none.
        assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE, View.GONE), visibilities(tab, R.id.imgElevatorIcon));
        GoogleMap map = map(screen);
        assertEquals(positions(tab), markerPositions(map));

        // Tapping a marker shows its info window and moves the point there: the list follows.
        Marker pontNeuf = marker(map, "Parking Pont Neuf");
        // Tapping both shows the info window and, for a car park, makes its position the new
        // point.
        View window = tapMarker(map, pontNeuf);
        assertTrue(pontNeuf.isInfoWindowShown());
        assertEquals("Parking Pont Neuf", ((TextView) window.findViewById(R.id.titleTextView)).getText().toString());
        // title reads row 0's txtDistance view; Pont Neuf being first shows the list was rebuilt
        // around it.
        waitFor(() -> title(tab, 0).equals("Parking Pont Neuf"));
        // Gare Centrale is now second, measured from Pont Neuf: 870 m instead of 134 m.
        assertEquals("Parking Parking Gare Centrale, 870 m, 123 places libres", rows(tab).get(1));
    }

    @Test
    public void bikeStationsWithTheirStatusesThenCarSharingFromTheTabStrip() throws Exception {
        grantLocation();
        ProximityFragment screen = open(MainActivity.createProximityIntent(app, GARE, 2));
        ProximityTabBikeFragment bikes = tab(screen, ProximityTabBikeFragment.class);
        // Two stations; the wait ends only once the first one's counts have come.
        waitFor(() -> rows(bikes).size() == 2 && rows(bikes).get(0).endsWith("vélos, 0 places libres"));
        assertEquals("Station vélo Vélostation Gare Centrale, 60 m, 24 vélos, 0 places libres", rows(bikes).get(0));
        // The nearest stations outside the 300 m around the point complete the list; their statuses
        // come with the next round, 30 s later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // The 30 s idle drives the next round, which brings the far station's counts.
        waitFor(() -> rows(bikes).get(1).equals("Station vélo Vélostation Hôtel de Ville, 1.5 km, 13 vélos, 7 places libres"));
        assertEquals(positions(bikes), markerPositions(map(screen)));

        // The strip's last tab: car sharing, its markers instead of the stations'.
        clickTab(screen, 3);
        // Tab index 3 was clicked above; the fragment is looked up only after the pager has
        // settled on it.
        ProximityTabSelfCarFragment cars = tab(screen, ProximityTabSelfCarFragment.class);
        // Both rows and the markers must match, so the bike stations' markers are gone and only
        // the car-sharing places are shown.
        waitFor(() -> rows(cars).size() == 2 && positions(cars).equals(markerPositions(map(screen))));
        assertEquals(Arrays.asList("Autopartage Gare Centrale - 151 m 12 Avenue de la Gare",
                "Autopartage Université - 2.2 km 30 Boulevard Émile Zola"), rows(cars));

        // A row moves the point to its place.
        ((ListView) cars.getView()).performItemClick(null, 1, 1);
        // Row 1 was Université; once it is the point it comes first and its row carries no
        // distance.
        waitFor(() -> rows(cars).get(0).equals("Autopartage Université 30 Boulevard Émile Zola"));
    }

    @Test
    public void searchedPlaceMovesThePoint() throws Exception {
        grantLocation();
        ProximityFragment screen = open(MainActivity.createProximityIntent(app, GARE, 1));
        ProximityTabCarFragment tab = tab(screen, ProximityTabCarFragment.class);
        waitFor(() -> rows(tab).size() == 3);

        // The search menu item starts SearchActivity for a result rather than searching in place.
        shadowOf(main.get()).clickMenuItem(R.id.action_search);
        ShadowActivity.IntentForResult search = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(SearchActivity.class.getName(), search.intent.getComponent().getClassName());
        // The result is delivered between pause and resume, as Android does when the search screen
        // returns.
        main.pause();
        shadowOf(main.get()).receiveResult(search.intent, Activity.RESULT_OK, new Intent().putExtra("RESULT_EXTRA_SELECTED_PLACE",
                new SearchResult(SearchResult.Source.LOCAL, 1005, "Université", "Valbelle", SearchResult.Type.STOP, UNIVERSITE)));
        main.resume();
        // Measured from Université the car parks reorder: Pont Neuf at 1.1 km, then the relais at
        // 1.3 km.
        waitFor(() -> rows(tab).get(0).startsWith("Parking Parking Pont Neuf, 1.1 km"));
        assertTrue(rows(tab).get(1).startsWith("Parking Parking relais Écoparc, 1.3 km"));
    }

    @Test
    public void withoutLocationPermissionTheTabsCentreOnTheDefaultPoint() throws Exception {
        Intent drawer = new Intent(app, MainActivity.class);
        MainActivity.putShowScreenExtra(drawer, NavigationItems.mainTabThreeItem);
        ProximityFragment screen = open(drawer);
        // No permission was granted, so opening the screen must have asked for fine location.
        ShadowActivity.PermissionsRequest asked = shadowOf(main.get()).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION), Arrays.asList(asked.requestedPermissions));
        // Answering with a denial leaves the screen with no fix, so it centres on its default
        // point.
        main.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        ProximityTabTamFragment tab = tab(screen, ProximityTabTamFragment.class);
        // Five rows with the last ending in " min" means the passages of every stop have come;
        // from the default point the agency is nearest, so a stop is last.
        waitFor(() -> rows(tab).size() == 5 && rows(tab).get(4).endsWith(" min"));
        assertEquals("Agence Espace Mobilité Gare Centrale, 70 m", rows(tab).get(0));
        assertEquals("Arrêt Gare Centrale, 91 m, ligne 1 direction Écoparc, 1 min, 06 min", rows(tab).get(1));
        // With the permission denied the map does not show the user's location.
        assertFalse(map(screen).isMyLocationEnabled());
    }

    @Test
    public void withNoPlaceInTheReferentialEveryTabIsEmpty() throws Exception {
        DatabaseHelper helper = new DatabaseHelper(app);
        // Emptying these three tables leaves no stop or place for any tab to list.
        for (String table : new String[]{"POI", "STOP", "FLATTEN_LINE_STOP"}) {
            helper.getWritableDatabase().delete(table, null, null);
        }
        helper.close();
        grantLocation();
        // Opened on the transit tab at GARE, which every camera check below compares against.
        ProximityFragment screen = open(MainActivity.createProximityIntent(app, GARE, 0));
        GoogleMap map = map(screen);
        List<Class<? extends Fragment>> tabs = Arrays.asList(ProximityTabTamFragment.class, ProximityTabCarFragment.class,
                ProximityTabBikeFragment.class, ProximityTabSelfCarFragment.class);
        for (int i = 0; i < tabs.size(); i++) {
            // Each tab's load ends by fitting the camera to its radius (300, 3000, 300, 600 m) around the point.
            float zoom = i == 0 ? -1 : map.getCameraPosition().zoom;
            clickTab(screen, i);
            // Waits for the camera fit on this tab's radius, centred on GARE within 1e-5 degrees.
            waitFor(() -> map.getCameraPosition().zoom != zoom && Math.abs(map.getCameraPosition().target.latitude - GARE.latitude) < 1e-5);
            // The pause leaves time for a late load, so the empty checks below cannot pass before
            // it arrives.
            Thread.sleep(200);
            waitFor(() -> true);
            assertEquals(0, ((ListView) tab(screen, tabs.get(i)).getView()).getAdapter().getCount());
            assertTrue(map.getMarkers().isEmpty());
        }
        // An empty result is not an error, so no snackbar text is shown.
        assertNull(main.get().findViewById(com.google.android.material.R.id.snackbar_text));
    }

    @Test
    public void offlineBikeStatusesWaitThenComeOnceConnected() throws Exception {
        grantLocation();
        // The active network is kept to be restored later in the test.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network makes the app see the device as offline before the screen opens.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ProximityFragment screen = open(MainActivity.createProximityIntent(app, GARE, 2));
        ProximityTabBikeFragment tab = tab(screen, ProximityTabBikeFragment.class);
        // The two stations still come from the database; only their counts need the network.
        waitFor(() -> rows(tab).size() == 2);
        // The pause gives any status request time to fail, so the no-error check is meaningful.
        Thread.sleep(300);
        waitFor(() -> true);
        // Nothing asked: blank counts with their spinners, no error.
        assertEquals("Station vélo Vélostation Gare Centrale, 60 m", rows(tab).get(0));
        // Each row keeps its spinner while its counts are unknown.
        assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE), visibilities(tab, R.id.progressBarsBikes));
        assertNull(main.get().findViewById(com.google.android.material.R.id.snackbar_text));

        // Back online, the next try (5 s later) brings the statuses.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // 5 s of looper time drives the next try, now online.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> rows(tab).get(0).endsWith("24 vélos, 0 places libres"));
        // With counts in place both spinners are hidden.
        assertEquals(Arrays.asList(View.GONE, View.GONE), visibilities(tab, R.id.progressBarsBikes));
    }

    @Test
    public void stationsTheServerDoesNotKnowSaySo() throws Exception {
        DatabaseHelper helper = new DatabaseHelper(app);
        // Two stations near the chosen point whose ids the stub server has no status for.
        helper.getWritableDatabase().execSQL("INSERT INTO POI (_id, poi_id, tam_id, poi_name, search_name, address, city, insee, zip_code, latitude, longitude,"
                + " url, poi_code, type_id) VALUES (90, 4090, 390, 'Vélostation Mas Neuf', 'velostation mas neuf', '1 Rue Neuve',"
                + " 'Valbelle', '34990', '34990', 43.6500, 3.8000, NULL, NULL, 2), (91, 4091, 391, 'Vélostation Les Prés',"
                + " 'velostation les pres', '2 Rue Neuve', 'Valbelle', '34990', '34990', 43.6505, 3.8005, NULL, NULL, 2)");
        helper.close();
        grantLocation();
        // A point between the two added stations, so both fall in the bike tab's list.
        ProximityFragment screen = open(MainActivity.createProximityIntent(app, new LatLng(43.6502, 3.8002), 2));
        ProximityTabBikeFragment tab = tab(screen, ProximityTabBikeFragment.class);
        // Waits for the snackbar the failed status load shows.
        waitFor(() -> main.get().findViewById(com.google.android.material.R.id.snackbar_text) != null);
        assertEquals("Impossible de charger l'état des stations vélo",
                ((TextView) main.get().findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        // The failure keeps both stations listed.
        assertEquals(2, rows(tab).size());
    }

    @Test
    public void permissionGrantedBeforeTheMapComesShowsWhereTheUserIs() throws Exception {
        // The step grants the permission and answers the proximity screen's request before the map
        // is added.
        ProximityFragment screen = open(drawerProximity(), () -> {
            grantLocation();
            ShadowActivity.PermissionsRequest asked = shadowOf(main.get()).getLastRequestedPermission();
            main.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        });
        // Once the map comes it shows where the user is.
        waitFor(() -> map(screen).isMyLocationEnabled());
    }

    @Test
    public void deniedBeforeTheMapComesATappedStopStaysThePointAfterAPause() throws Exception {
        // Its own request is cancelled while the main screen's dialog is open: a denial.
        ProximityFragment screen = open(drawerProximity());
        // Without the permission the screen uses its default point, listing five rows.
        ProximityTabTamFragment tab = tab(screen, ProximityTabTamFragment.class);
        waitFor(() -> rows(tab).size() == 5);
        // Tapping the stop's marker makes the stop the point, so its row comes first.
        tapMarker(map(screen), marker(map(screen), "Gare Centrale"));
        waitFor(() -> rows(tab).get(0).startsWith("Arrêt Gare Centrale"));
        // A pause and resume must not reset the point to the default or to a fix.
        main.pause();
        main.resume();
        // The pause gives a reload time to run before the check.
        Thread.sleep(300);
        waitFor(() -> true);
        assertTrue(rows(tab).get(0).startsWith("Arrêt Gare Centrale"));
    }

    @Test
    public void aLoneCarSharingStationInsideTheRadiusKeepsTheWholeRadiusInView() throws Exception {
        DatabaseHelper helper = new DatabaseHelper(app);
        // After this deletion the car-sharing tab lists a single station, as the wait below
        // checks.
        helper.getWritableDatabase().delete("POI", "_id = 12", null);
        helper.close();
        grantLocation();
        ProximityFragment screen = open(MainActivity.createProximityIntent(app, GARE, 3));
        waitFor(() -> rows(tab(screen, ProximityTabSelfCarFragment.class)).size() == 1);
        // The pause lets the camera fit finish; 590 m north lies inside the 600 m radius but far
        // beyond the station at 151 m.
        Thread.sleep(300);
        waitFor(() -> true);
        // 600 m around the point, not only the 151 m to the station.
        assertTrue(map(screen).getProjection().getVisibleRegion().latLngBounds.contains(SphericalUtil.computeOffset(GARE, 590, 0)));
    }

    @Test
    public void aPlaceOpenedWhileTheScreenIsShownMovesItsPointAndTab() throws Exception {
        grantLocation();
        ProximityFragment screen = open(MainActivity.createProximityIntent(app, GARE, 1));
        // Waits for the first tab's load so the new intent arrives at a settled screen.
        waitFor(() -> rows(tab(screen, ProximityTabCarFragment.class)).size() == 3);
        // As Android hands it over: a copy of the intent, to the paused screen.
        Parcel parcel = Parcel.obtain();
        MainActivity.createProximityIntent(app, UNIVERSITE, 2).writeToParcel(parcel, 0);
        // Rewinds the parcel so the read starts at the intent's first byte.
        parcel.setDataPosition(0);
        main.pause();
        main.get().onNewIntent(Intent.CREATOR.createFromParcel(parcel));
        main.resume();
        // The new intent's tab index 2 moves the pager to the bike tab.
        waitFor(() -> screen.pager.getCurrentItem() == 2);
        ProximityTabBikeFragment bikes = tab(screen, ProximityTabBikeFragment.class);
        // The Université station first shows the list was rebuilt around the new point.
        waitFor(() -> !rows(bikes).isEmpty() && rows(bikes).get(0).startsWith("Station vélo Vélostation Université"));
    }

    /** As the drawer's proximity item opens it. */
    private Intent drawerProximity() {
        Intent drawer = new Intent(app, MainActivity.class);
        MainActivity.putShowScreenExtra(drawer, NavigationItems.mainTabThreeItem);
        return drawer;
    }

    private void grantLocation() {
        // Granted on the application, so every permission check in the activity sees them.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private ProximityFragment open(Intent intent) throws Exception {
        // No step before the map.
        return open(intent, null);
    }

    /**
     * Starts the main screen, then hands it the intent as Android hands a new one to it. With a
     * step, the main screen's own permission dialog has been answered and the step runs before
     * the map comes.
     */
    private ProximityFragment open(Intent intent, Runnable beforeMap) throws Exception {
        // setup runs the activity through create, start and resume with a plain intent, so the
        // proximity screen is not yet shown.
        main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        // Lets the work posted during setup run before the intent is handed over.
        waitFor(() -> true);
        if (beforeMap != null) {
            // Clearing this private flag through reflection is how the main screen's dialog counts
            // as answered.
            ReflectionHelpers.setField(main.get(), "mHasCurrentPermissionsRequest", false);
        }
        // The proximity intent comes as a new intent to a running activity, as the drawer or a
        // notification delivers it.
        main.get().onNewIntent(intent);
        waitFor(() -> true);
        if (beforeMap != null) {
            beforeMap.run();
        }
        // The map is added 100 ms after the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The proximity screen is a child of the fragment in the container, not of the activity.
        Fragment mainScreen = main.get().getSupportFragmentManager().findFragmentById(R.id.container);
        for (Fragment f : mainScreen.getChildFragmentManager().getFragments()) {
            if (f instanceof ProximityFragment) {
                return (ProximityFragment) f;
            }
        }
        // Reached if no child is a ProximityFragment after the 100 ms idle.
        throw new AssertionError("no proximity screen");
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T tab(ProximityFragment screen, Class<T> type) throws Exception {
        Fragment[] tab = new Fragment[1];
        waitFor(() -> {
            for (Fragment f : screen.getChildFragmentManager().getFragments()) {
                // A fragment without a view is skipped, since callers cast its view to a ListView;
                // if several match, the last one wins.
                if (type.isInstance(f) && f.getView() != null) {
                    tab[0] = f;
                }
            }
            return tab[0] != null;
        });
        return (T) tab[0];
    }

    /**
     * getMapAsync answers through a callback, so the map is kept in an array and awaited.
     */
    private static GoogleMap map(ProximityFragment screen) throws Exception {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        waitFor(() -> map[0] != null);
        return map[0];
    }

    /** Taps the tab as a user does and lets the pager settle, drawing frames. */
    private void clickTab(ProximityFragment screen, int position) throws Exception {
        ((ViewGroup) screen.tabs.getChildAt(0)).getChildAt(position).performClick();
        // The tab click starts the pager's scroll; drawing the decor view each frame lets the
        // scroll advance, 40 frames of 16 ms, 640 ms in all.
        View window = main.get().getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 40; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            window.draw(canvas);
        }
        // Fails if the pager did not settle on the clicked tab.
        assertEquals(position, screen.pager.getCurrentItem());
    }

    /** What each shown row says: its spoken description, else its texts. */
    private static List<String> rows(Fragment tab) {
        // Each row is built anew from the adapter with no recycled view, so it reflects the
        // adapter's current data.
        ListView list = (ListView) tab.getView();
        List<String> rows = new ArrayList<>();
        // A tab with no adapter yet gives an empty list.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Hidden rows are left out, so counts and indices only cover shown rows.
            if (row.getVisibility() == View.VISIBLE) {
                rows.add(row.getContentDescription() != null ? row.getContentDescription().toString() : texts(row).trim());
            }
        }
        return rows;
    }

    /**
     * Each visible TextView adds a space and its text, in child order, depth first; views that are
     * neither add nothing. Two texts "A" and "B" give " A B", which rows trims to "A B".
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return view.getVisibility() == View.VISIBLE ? " " + ((TextView) view).getText() : "";
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    private static String title(Fragment tab, int position) {
        ListView list = (ListView) tab.getView();
        // Builds row position anew and reads the text of its txtDistance view.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.txtDistance)).getText().toString();
    }

    /**
     * One entry per adapter item, in order, unlike rows this includes hidden rows.
     */
    private static List<Integer> visibilities(Fragment tab, int id) {
        ListView list = (ListView) tab.getView();
        List<Integer> visibilities = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            visibilities.add(list.getAdapter().getView(i, null, list).findViewById(id).getVisibility());
        }
        return visibilities;
    }

    private static Set<LatLng> positions(Fragment tab) {
        ListView list = (ListView) tab.getView();
        Set<LatLng> positions = new HashSet<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every adapter item must be a Place, or the cast fails.
            positions.add(((Place) list.getAdapter().getItem(i)).getLatLng());
        }
        return positions;
    }

    private static Set<LatLng> markerPositions(GoogleMap map) {
        Set<LatLng> positions = new HashSet<>();
        for (Marker marker : map.getMarkers()) {
            // Hidden markers count too, since all of the map's markers are read.
            positions.add(marker.getPosition());
        }
        return positions;
    }

    private static Marker marker(GoogleMap map, String title) {
        for (Marker marker : map.getMarkers()) {
            // The first marker whose title matches exactly is returned.
            if (title.equals(marker.getTitle())) {
                return marker;
            }
        }
        throw new AssertionError("no marker " + title);
    }

    /** A tap on a marker, as the map gives it: its click listener, then its info window. */
    private static View tapMarker(GoogleMap map, Marker marker) {
        // As on the map, a listener returning false lets the default behaviour, showing the info
        // window, happen.
        if (!map.getOnMarkerClickListener().onMarkerClick(marker)) {
            marker.showInfoWindow();
        }
        // The adapter's full window is used when it gives one, else its contents.
        View window = map.getInfoWindowAdapter().getInfoWindow(marker);
        return window != null ? window : map.getInfoWindowAdapter().getInfoContents(marker);
    }

    private static Clock at(String time) {
        // The local time is read in the stub server's zone and fixed there, so the server sees
        // that wall-clock time.
        return Clock.fixed(LocalDateTime.parse(time).atZone(StubApiServer.ZONE).toInstant(), StubApiServer.ZONE);
    }
}
