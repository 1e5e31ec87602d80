/*
 * Exercises the stop locator, which shows one pager page per stop zone, each listing the zone's
 * lines with their direction and next passages. It reuses LineIndicatorActivityTest for setup:
 * prepare pins the data and the stub clock, openRealTimeTab opens the main screen's second tab,
 * and started picks the next started intent of a given class. Pages are found with page by their
 * zone argument and read with rows; while a page isn't ready these return null or an empty list,
 * so waitFor can poll on them.
 */
package com.melnenix.android.tam.ui;

import static com.melnenix.android.tam.ui.LineIndicatorActivityTest.started;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.melnenix.android.tam.AppTestCase;
import com.melnenix.android.tam.R;
import com.melnenix.android.tam.logic.search.SearchResult;
import com.melnenix.android.tam.model.StopOnLine;
import com.melnenix.android.tam.ui.widget.FavoriteCheckBox;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The stop locator: one page per stop zone with the zone's lines and their next passages (stub
 * server at 10:00 on a weekday: tram 1 every 6 minutes, tram 2 every 8).
 */
public class LocateStopzoneActivityTest extends AppTestCase {

    /**
     * The Robolectric application, used to build locator intents and to grant permissions.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The same data and the same pinned time as the line screen tests, so the passage minutes
        // are fixed.
        LineIndicatorActivityTest.prepare();
    }

    @Test
    public void stopSearchOpensTheZoneWithItsLinesAndNextPassages() throws Exception {
        // This instance only holds the main screen's controller, which openRealTimeTab stores, so
        // the test can pause it.
        LineIndicatorActivityTest tabs = new LineIndicatorActivityTest();
        RealTimeSelectionFragment tab = LineIndicatorActivityTest.openRealTimeTab(tabs);
        Activity main = tab.getActivity();
        // Validation stays disabled until a stop has been chosen.
        assertFalse(tab.btnValidate.isEnabled());
        tab.txtStop.performClick();
        Intent search = started(main, SearchActivity.class);
        // The search screen's answer is delivered by hand: a local stop result with id 1003, which
        // the tab shows as its name followed by the city in brackets.
        shadowOf(main).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("RESULT_EXTRA_SELECTED_PLACE",
                new SearchResult(SearchResult.Source.LOCAL, 1003, "Gare Centrale", "Valbelle", SearchResult.Type.STOP, null)));
        assertEquals("Gare Centrale (Valbelle)", tab.txtStop.getText().toString());

        tab.btnValidate.performClick();
        Intent intent = started(main, LocateStopzoneActivity.class);
        // A chosen stop gives a single zone, 3, so the locator has one page.
        assertArrayEquals(new long[]{3}, intent.getLongArrayExtra("EXTRA_STOPZONES"));
        // Paused as Android would pause it once the locator comes to the front.
        tabs.main.pause();
        LocateStopzoneActivity activity = Robolectric.buildActivity(LocateStopzoneActivity.class, intent).setup().get();
        waitFor(() -> "Gare Centrale".equals(String.valueOf(activity.getSupportActionBar().getTitle())));
        assertEquals(1, activity.pager.getAdapter().getCount());
        List<String> expected = Arrays.asList("1 Direction Écoparc 1 min, 06 min", "1 Direction Les Tilleuls 1 min, 06 min",
                "2 Direction Château d'Ô 01 min, 09 min", "2 Direction Les Aubépines 05 min, 13 min");
        // The rows list both directions of trams 1 and 2 at this zone in page order; for example,
        // tram 2 toward Château d'Ô comes at 01 and 09 min.
        waitFor(() -> expected.equals(rows(page(activity, 3))));

        // A line opens its timetable at this stop.
        ListView list = page(activity, 3).getListView();
        // Row 2 is tram 2 toward Château d'Ô; its timetable intent carries the StopOnLine inside a
        // bundle, checked here by stop and arrival names.
        list.performItemClick(null, 2, 2);
        Intent schedule = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScheduleActivity.class.getName(), schedule.getComponent().getClassName());
        StopOnLine stop = schedule.getBundleExtra("EXTRA_BUNDLE").getParcelable("EXTRA_BUNDLED_STOP_ON_LINE");
        assertEquals("Gare Centrale", stop.getStopName());
        assertEquals("Château d'Ô", stop.getArrivalName());
    }

    @Test
    public void zonesOfALinePageByPageAndASearchFromTheLocator() throws Exception {
        // As the line view of bus 10 opens it from its third stop.
        Intent intent = LocateStopzoneActivity.createIntent(app, new long[]{2, 11, 4, 12, 13}, 2);
        // Index 2 of the zones is zone 4, so the pager opens on its third page and the title names
        // Pont Neuf.
        LocateStopzoneActivity activity = Robolectric.buildActivity(LocateStopzoneActivity.class, intent).setup().get();
        waitFor(() -> "Pont Neuf".equals(String.valueOf(activity.getSupportActionBar().getTitle())));
        assertEquals(2, activity.pager.getCurrentItem());
        // The fourth row ends with "min" only once its passages have come, which tells it apart
        // from a row still loading.
        waitFor(() -> rows(page(activity, 4)).size() == 4 && rows(page(activity, 4)).get(3).endsWith("min"));
        assertEquals("10 Direction Hôtel de Ville 06 min, 26 min", rows(page(activity, 4)).get(3));

        // Index 3 is zone 12, whose page lists bus 10 in both directions.
        activity.pager.setCurrentItem(3);
        waitFor(() -> "Parc des Expositions".equals(String.valueOf(activity.getSupportActionBar().getTitle())));
        waitFor(() -> Arrays.asList("10 Direction Les Garrigues 14 min, 34 min", "10 Direction Hôtel de Ville 01 min, 21 min")
                .equals(rows(page(activity, 12))));

        // The locator's own search shows the stop found on a single page.
        shadowOf(activity).clickMenuItem(R.id.search);
        // The locator starts its own SearchActivity, and the result replaces the zone list with
        // the found stop's zone alone.
        shadowOf(activity).receiveResult(started(activity, SearchActivity.class), Activity.RESULT_OK, new Intent().putExtra("RESULT_EXTRA_SELECTED_PLACE",
                new SearchResult(SearchResult.Source.LOCAL, 1006, "Écoparc", "Valbelle", SearchResult.Type.STOP, null)));
        waitFor(() -> "Écoparc".equals(String.valueOf(activity.getSupportActionBar().getTitle())));
        assertEquals(1, activity.pager.getAdapter().getCount());
        // Page 6 is the found stop's zone, and it has one row.
        waitFor(() -> rows(page(activity, 6)).size() == 1);
    }

    @Test
    public void permissionAnsweredBeforeTheMapThenTappedZonesShowTheirOwnFavouriteState() throws Exception {
        // The permission dialog pauses the screen before its first lookup has answered; it is
        // granted before the map has come.
        ActivityController<LocateStopzoneActivity> controller = Robolectric.buildActivity(LocateStopzoneActivity.class,
                LocateStopzoneActivity.createIntent(app, new long[]{4}, 0)).create().start().resume().pause();
        // Create, start, resume and then pause replay the screen being covered by the permission
        // dialog before its first lookup has answered.
        LocateStopzoneActivity activity = controller.get();
        // Granting in the shadow first makes later permission checks pass; the result callback is
        // then called directly, as the dialog would call it on return.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(65465, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The screen is resumed and shown only after the grant, so the map, which comes later,
        // must still turn on the location layer.
        controller.resume().visible();
        waitFor(() -> "Pont Neuf".equals(String.valueOf(activity.getSupportActionBar().getTitle())));
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // The my-location layer being on, together with 13 markers, shows the earlier grant was
        // applied once the map loaded.
        waitFor(() -> map[0] != null && map[0].isMyLocationEnabled() && map[0].getMarkers().size() == 13);

        // Pont Neuf made a favourite, Gare Centrale's marker shows Gare Centrale's state, not it.
        FavoriteCheckBox box = (FavoriteCheckBox) activity.toolbar.getMenu().findItem(R.id.favorite).getActionView();
        Thread.sleep(300); // its favourite lookup
        waitFor(() -> true);
        // The favourite checkbox opens a popup, and choosing "Arrêt" marks the zone shown, Pont
        // Neuf, as a favourite.
        box.performClick();
        clickPopupItem("Arrêt");
        assertTrue(box.isChecked());
        // Gare Centrale is tapped first, so its unchecked box is seen after Pont Neuf became a
        // favourite; then Pont Neuf must read checked again, which shows each tapped zone's own
        // state.
        for (String zone : new String[]{"Gare Centrale", "Pont Neuf"}) {
            LatLng at = zone.equals("Pont Neuf") ? new LatLng(43.603, 3.89) : new LatLng(43.608, 3.88);
            for (Marker marker : map[0].getMarkers()) {
                // Markers are matched by exact position against the zone's coordinates.
                if (marker.getPosition().equals(at)) {
                    // The listener is called directly, as a tap on the marker would call it.
                    map[0].getOnMarkerClickListener().onMarkerClick(marker);
                }
            }
            waitFor(() -> zone.equals(String.valueOf(activity.getSupportActionBar().getTitle())) && box.isChecked() == zone.equals("Pont Neuf"));
        }
    }

    /** The page of this stop zone. */
    static StopzoneListFragment page(LocateStopzoneActivity activity, long zone) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Only a fragment with a view is returned, since one without a view has no list to
            // read.
            if (f instanceof StopzoneListFragment && f.getArguments().getLong("ARG_STOPZONE_ROW_ID") == zone && f.getView() != null) {
                return (StopzoneListFragment) f;
            }
        }
        // Null while no page for this zone is shown; rows accepts null.
        return null;
    }

    /** What each line of a page says: the line, its direction, its next passages. */
    static List<String> rows(StopzoneListFragment page) {
        List<String> rows = new ArrayList<>();
        // A null page, list or adapter each yield an empty list rather than an exception, so polls
        // can run before the page has loaded.
        ListView list = page == null ? null : page.getListView();
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Each row joins the line's short name, the direction text and the passages
            // description, e.g. "1 Direction Écoparc 1 min, 06 min"; trim removes any blanks at
            // the ends.
            rows.add((((StopOnLine) list.getAdapter().getItem(i)).getLineShortName() + " "
                    + ((TextView) row.findViewById(R.id.txtDirectionName)).getText() + " "
                    + row.findViewById(R.id.nextPassage).getContentDescription()).trim());
        }
        return rows;
    }
}
