/*
 * Robolectric tests of the itinerary form on the first tab of the main screen: choosing the ends,
 * swapping them, picking the date, time, modes and algorithm, and the location permission. Before
 * each test, openForm() inserts the test network, starts MainActivity, sends it a second intent to
 * show the first main tab, takes the tab's first child fragment as the form and empties the
 * started-activity queues. The form's ends are filled by handing a SearchActivity result back to
 * the activity, and submit() returns whatever intent the validate button starts. The static
 * helpers and app are also imported by ItineraryResultActivityTest, so changing their behaviour
 * affects both classes.
 */
package com.melnenix.android.tam.ui.itinerary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;


import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.R.id;
import com.google.gson.Gson;
import com.melnenix.android.base.injection.ActivityInjector;
import com.melnenix.android.tam.AppTestCase;
import com.melnenix.android.tam.R;
import com.melnenix.android.tam.injection.module.ActivityScopedModule;
import com.melnenix.android.tam.logic.navigation.NavigationItems;
import com.melnenix.android.tam.logic.search.SearchResult;
import com.melnenix.android.tam.logic.search.Searcher;
import com.melnenix.android.tam.model.remote.itinerary.Itinerary;
import com.melnenix.android.tam.persistence.database.TestNetwork;
import com.melnenix.android.tam.ui.MainActivity;
import com.melnenix.android.tam.ui.MainScreenFragment;
import com.melnenix.android.tam.ui.SearchActivity;

import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.net.URLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Job 5, the form (first tab of the main screen): ends, date, time, modes, algorithm. */
public class ItineraryFormFragmentTest extends AppTestCase {

    /**
     * Static and package-visible so ItineraryResultActivityTest can import it.
     */
    static final android.app.Application app = RuntimeEnvironment.getApplication();

    private MainActivity main;
    private ItineraryFormFragment form;

    @Before
    public void openForm() throws Exception {
        // The test network's stops go into the database before any screen reads them.
        TestNetwork.insert();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        main = controller.get();
        Intent show = new Intent(app, MainActivity.class);
        MainActivity.putShowScreenExtra(show, NavigationItems.mainTabOneItem);
        // The screen to show arrives through newIntent on the running activity, not in the launch
        // intent.
        controller.newIntent(show);
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MainScreenFragment);
        Fragment screen = main.getSupportFragmentManager().findFragmentById(R.id.container);
        waitFor(() -> screen.getChildFragmentManager().getFragments().size() > 0);
        // The form is the first child fragment of the main screen fragment.
        form = (ItineraryFormFragment) screen.getChildFragmentManager().getFragments().get(0);
        // The non-short-circuit '|' polls both queues on each pass, so the loop ends only when
        // both are empty.
        while (shadowOf(main).getNextStartedActivity() != null | shadowOf(main).getNextStartedActivityForResult() != null) {
            continue;
        }
    }

    /** A stop place of the test network as SearchActivity returns it: recorded in the history. */
    static SearchResult stopPlace(long tamId, String name, double lat, double lon) throws Exception {
        // The place uses its stop id and coordinates, with the town "Valbelle".
        SearchResult result = new SearchResult(SearchResult.Source.LOCAL, tamId, name, "Valbelle", SearchResult.Type.STOP, new LatLng(lat, lon));
        // This SearchActivity is never started. It is only injected, through a module built on a
        // plain activity, to reach its searcher, which records the result in the history.
        SearchActivity search = new SearchActivity();
        new ActivityInjector(new ActivityScopedModule(Robolectric.buildActivity(Activity.class).get())).inject(search);
        TestNetwork.<Searcher>injected(search, "searcher").saveToHistory(result);
        return result;
    }

    static SearchResult tilleuls() throws Exception {
        // Stop ids 1001 and 1006 are the depId and arrId in the server query of the first test.
        return stopPlace(1001, "Les Tilleuls", 43.6225, 3.852);
    }

    static SearchResult ecoparc() throws Exception {
        return stopPlace(1006, "Écoparc", 43.5935, 3.915);
    }

    /** A weekday of the timetable, at least tomorrow. */
    static LocalDate nextTuesday() {
        // Counting starts from tomorrow, so if today is a Tuesday the result is the Tuesday a week
        // later.
        LocalDate day = LocalDate.now().plusDays(1);
        while (day.getDayOfWeek() != DateTimeConstants.TUESDAY) {
            day = day.plusDays(1);
        }
        return day;
    }

    /** The first page the result screen opens: the asked time. */
    static Fragment firstPage(ItineraryResultActivity results) {
        // Returns the first result page found in the activity's fragment list and fails the test
        // if there is none.
        for (Fragment fragment : results.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ItineraryResultPageFragment) {
                return fragment;
            }
        }
        throw new AssertionError("no page");
    }

    static List<Itinerary> results(Fragment page) {
        ListView list = page.getView().findViewById(R.id.listItinerary);
        List<Itinerary> shown = new ArrayList<>();
        // Before the page loads, the adapter can be null and the list comes back empty, so callers
        // can wait on isEmpty().
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            shown.add((Itinerary) list.getAdapter().getItem(i));
        }
        return shown;
    }

    static String text(Activity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    /** The message shown, once it has gone again. */
    static String snackbar(Activity activity) throws Exception {
        waitFor(() -> activity.findViewById(id.snackbar_text) != null);
        // The text is read while the snackbar is shown. The second wait lets it go, so a later
        // call cannot read the same message again.
        String text = text(activity, id.snackbar_text);
        waitFor(Duration.ofSeconds(1), () -> activity.findViewById(id.snackbar_text) == null);
        return text;
    }

    /** Taps an end: SearchActivity opens for a result, and its choice is handed back. */
    private void choose(int endView, SearchResult place) throws Exception {
        form.getView().findViewById(endView).performClick();
        // Clicking an end starts SearchActivity for a result.
        ShadowActivity.IntentForResult search = shadowOf(main).getNextStartedActivityForResult();
        // Also pops the plain started-activity entry, so submit() later reads only the intent it
        // causes itself.
        shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.intent.getComponent().getClassName());
        // The chosen place goes back under the selected-place extra with RESULT_OK.
        shadowOf(main).receiveResult(search.intent, Activity.RESULT_OK, new Intent().putExtra(SearchActivity.RESULT_EXTRA_SELECTED_PLACE, place));
        waitFor(() -> true);
    }

    private void click(int viewId) throws Exception {
        form.getView().findViewById(viewId).performClick();
        waitFor(() -> true);
    }

    private Intent submit() throws Exception {
        click(R.id.btnValidate);
        // Null when the form refuses to submit and starts nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void endsDateTimeModesAndAlgorithmGiveTheServersItineraries() throws Exception {
        // The departure starts as the device's position.
        assertEquals("Ma position", text(main, R.id.txtDeparture));
        SearchResult tilleuls = tilleuls(), ecoparc = ecoparc();
        choose(R.id.txtDeparture, ecoparc);
        choose(R.id.txtArrival, tilleuls);
        // Departure Écoparc and arrival Les Tilleuls become Les Tilleuls to Écoparc, which matches
        // depId 1001 and arrId 1006 below.
        click(R.id.btnInverse);
        assertEquals(tilleuls.getDisplayName(app), text(main, R.id.txtDeparture));
        assertEquals(ecoparc.getDisplayName(app), text(main, R.id.txtArrival));

        LocalDate day = nextTuesday();
        click(R.id.txtDate);
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The dialog's month is zero-based while Joda's is one-based, so March, which is 3, is
        // passed as 2.
        datePicker.updateDate(day.getYear(), day.getMonthOfYear() - 1, day.getDayOfMonth());
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(R.id.txtTime);
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 8:00 is shown as "08:00".
        timePicker.updateTime(8, 0);
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("08:00", text(main, R.id.txtTime));
        ((CheckBox) main.findViewById(R.id.chkModeDrive)).setChecked(true);
        ((CheckBox) main.findViewById(R.id.chkModeBike)).setChecked(true);
        ((Spinner) main.findViewById(R.id.spinAlgorithm)).setSelection(1);

        ItineraryResultActivity results = Robolectric.buildActivity(ItineraryResultActivity.class, submit()).setup().get();
        assertEquals(tilleuls.getDisplayName(app), text(results, R.id.txtFrom));
        assertEquals(ecoparc.getDisplayName(app), text(results, R.id.txtTo));
        Fragment page = firstPage(results);
        waitFor(() -> !results(page).isEmpty());

        // The server's own plan for these ends that day at 8:00, car and bike too, fewest changes first.
        URLConnection query = new URL(server.getUrl() + "/api/v1/itinerary?_format=json&depType=STOP_PLACE&depId=1001"
                + "&arrType=STOP_PLACE&arrId=1006&date=" + day + "&departureTime=08-00&car=1&vls=1&algorithm=MINCHANGES").openConnection();
        query.setRequestProperty("appPlateforme", "Android");
        query.setRequestProperty("appVersion", "1");
        // Each itinerary is read as raw maps, so the check does not go through the app's own
        // model.
        List<Map<String, Map<String, String>>> expected = new Gson().fromJson(new InputStreamReader(query.getInputStream(), "UTF-8"), List.class);
        // The answer includes a private-vehicle leg, so the car option really changes the plan.
        assertTrue(new Gson().toJson(expected).contains("PRIVATE_VEHICLE"));
        ListView list = page.getView().findViewById(R.id.listItinerary);
        assertEquals(expected.size(), list.getAdapter().getCount());
        for (int i = 0; i < expected.size(); i++) {
            TextView departure = list.getAdapter().getView(i, null, list).findViewById(R.id.txtDepartureTime);
            // Characters 11 to 16 hold the hour and minute of a value such as
            // "2030-01-01T08-07-00", giving "08-07", which becomes "08:07".
            assertEquals(expected.get(i).get("trip").get("departure_time").substring(11, 16).replace('-', ':'), departure.getText().toString());
            // Each row's itinerary has as many segments as the server's trip_segments.
            assertEquals(((List<?>) ((Map<?, ?>) expected.get(i)).get("trip_segments")).size(), results(page).get(i).getSegments().length);
        }
    }

    @Test
    public void myPositionComesFromTheLocationFixOnceAllowed() throws Exception {
        choose(R.id.txtArrival, ecoparc());
        assertEquals("Ma position", text(main, R.id.txtDeparture));
        // Not allowed yet: the form says so and asks for the permission.
        assertNull(submit());
        assertEquals(app.getString(R.string.itinerary_location_permission_needed), snackbar(main));
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Once the permission is granted, the same submit opens the results with "Ma position" as
        // the start.
        ItineraryResultActivity results = Robolectric.buildActivity(ItineraryResultActivity.class, submit()).setup().get();
        assertEquals("Ma position", text(results, R.id.txtFrom));
        // The device's fix, near Hôtel de Ville, is where the server plans from.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(43.6158);
        fix.setLongitude(3.8660);
        fix.setTime(System.currentTimeMillis());
        // The fix goes to the results activity's LocationManager, and the server plans from its
        // coordinates.
        shadowOf((LocationManager) results.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        Fragment page = firstPage(results);
        waitFor(() -> !results(page).isEmpty());
        for (Itinerary itinerary : results(page)) {
            assertEquals(43.6158, itinerary.getTrip().getDepartureLat(), 1e-6);
            assertEquals(3.8660, itinerary.getTrip().getDepartureLon(), 1e-6);
            assertEquals("Écoparc", itinerary.getTrip().getArrivalName());
        }
    }

    @Test
    public void aMissingOrRepeatedEndGivesTheFormsMessage() throws Exception {
        SearchResult tilleuls = tilleuls();
        choose(R.id.txtDeparture, tilleuls);
        // No arrival: the button is off, and a submit anyway gives the form's message.
        assertEquals("", text(main, R.id.txtArrival));
        assertFalse(main.findViewById(R.id.btnValidate).isEnabled());
        assertNull(submit());
        assertEquals(app.getString(R.string.itinerary_form_incomplete), snackbar(main));
        // The same place at both ends.
        choose(R.id.txtArrival, tilleuls);
        assertTrue(main.findViewById(R.id.btnValidate).isEnabled());
        assertNull(submit());
        assertEquals(app.getString(R.string.itinerary_form_incomplete), snackbar(main));
    }
}
