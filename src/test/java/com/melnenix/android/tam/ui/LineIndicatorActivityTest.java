/*
 * Drives the real-time line screen end to end against a stub server whose clock prepare pins. Each
 * test goes through openLine, which opens the main screen's second tab via openRealTimeTab, taps a
 * grid cell, picks up the started intent with started, pauses the main screen and only then builds
 * LineIndicatorActivity from that intent. Assertions read the stop rows through rows and row,
 * which inflate fresh views from the list adapter and read their content descriptions. prepare,
 * openRealTimeTab and started are static and package-visible, so LocateStopzoneActivityTest reuses
 * them through its own instance holding main.
 */
package com.melnenix.android.tam.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melnenix.android.tam.AppTestCase;
import com.melnenix.android.tam.R;
import com.melnenix.android.tam.logic.navigation.NavigationItems;
import com.melnenix.android.tam.persistence.database.DatabaseHelper;
import com.melnenix.android.tam.persistence.database.TestNetwork;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Clock;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import server.StubApiServer;

/**
 * Real time: the second tab's grid of lines opens a line's stops in one direction, with next
 * passages from the stub server (bus 10 leaves Hôtel de Ville every 20 minutes on a weekday
 * morning; its disruption concerns the forward direction only).
 */
public class LineIndicatorActivityTest extends AppTestCase {

    /** The main screen, paused when it starts another screen as Android does. */
    ActivityController<MainActivity> main;

    /**
     * Every test starts from the same rows and the same pinned time, so the minute counts in the
     * expected rows never drift.
     */
    @Before
    public void setUp() throws Exception {
        prepare();
    }

    /** The referential updater every activity binds, the network's rows, a weekday at 10:00. */
    static void prepare() throws Exception {
        TestNetwork.insert();
        // A fixed clock never advances by itself; a test that needs later passages, like the
        // refresh check, moves it with another setClock call.
        server.setClock(at("2026-01-15T10:00:00"));
    }

    @Test
    public void lineShowsItsStopsNextPassagesRefreshedDisruptionAndOtherDirection() throws Exception {
        // Grid position 2 is bus 10 here; its five stops come in forward order, and the last one,
        // the terminus, has no passages.
        LineIndicatorActivity activity = openLine(2);
        List<String> expected = Arrays.asList("Hôtel de Ville 1 min, 20 min", "Cathédrale 05 min, 25 min",
                "Pont Neuf 09 min, 29 min", "Parc des Expositions 14 min, 34 min", "Les Garrigues");
        waitFor(() -> rows(activity).equals(expected));
        // Hôtel de Ville is also served by tram 1.
        assertEquals(1, ((ViewGroup) row(activity, 0).findViewById(R.id.connections)).getChildCount());

        // Ten minutes later the periodic updater has asked again.
        server.setClock(at("2026-01-15T10:10:00"));
        // Moving the stub clock alone changes nothing on screen; idling the main looper for 30 s
        // runs the activity's periodic request, after which the first stop reads 10 and 30 min
        // instead of 1 and 20.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitFor(() -> rows(activity).get(0).equals("Hôtel de Ville 10 min, 30 min"));

        // The banner is shown for the forward direction, and tapping it must start
        // DisruptionLineActivity with the line's row id, 3 here, as EXTRA_LINE_ID.
        assertEquals(View.VISIBLE, activity.txtDisruption.getVisibility());
        assertEquals("Perturbation en cours sur la ligne 10", activity.txtDisruption.getText().toString());
        activity.txtDisruption.performClick();
        Intent disruptions = shadowOf(activity).getNextStartedActivity();
        assertEquals(DisruptionLineActivity.class.getName(), disruptions.getComponent().getClassName());
        assertEquals(3L, disruptions.getLongExtra("EXTRA_LINE_ID", 0));

        // A stop opens the locator on its zone among the zones of the line.
        activity.listStops.performItemClick(null, 2, 2);
        // Position 2 is Pont Neuf; the locator gets the zone ids of all the direction's stops in
        // list order plus the tapped index, so zone 4 is element 2 of {2, 11, 4, 12, 13}.
        Intent locator = shadowOf(activity).getNextStartedActivity();
        assertArrayEquals(new long[]{2, 11, 4, 12, 13}, locator.getLongArrayExtra("EXTRA_STOPZONES"));
        assertEquals(2, locator.getIntExtra("EXTRA_STOPZONE_POSITION", -1));

        // The other direction: its stops, and no disruption there.
        activity.findViewById(R.id.btnInverse).performClick();
        // The direction button then names the new terminus, and the rows reload; the wait is on
        // the first row starting with the other end followed by a space, that is, with passages
        // after it.
        assertEquals("Hôtel de Ville", activity.btnDirection.getText().toString());
        waitFor(() -> rows(activity).get(0).startsWith("Les Garrigues "));
        waitFor(() -> activity.txtDisruption.getVisibility() == View.GONE);
        // In this direction Hôtel de Ville is the terminus at row 4 and shows no passages, as Les
        // Garrigues did at the end of the forward list.
        assertEquals("Hôtel de Ville", rows(activity).get(4));
    }

    @Test
    public void lineLeftBeforeItsStopsWereReadShowsThemOnReturn() throws Exception {
        // Stops read while the line screen is paused must still show: the screen is created and
        // paused while the database is held, the hold is released, and only then is it resumed.
        RealTimeSelectionFragment tab = openRealTimeTab(this);
        waitFor(() -> tab.gridlines.getAdapter().getCount() > 2);
        tab.gridlines.performItemClick(null, 2, 2);
        Intent intent = started(tab.getActivity(), LineIndicatorActivity.class);
        main.pause();
        // The latch returned here is counted down only after the pause below, so setup and pause
        // both happen while it is held.
        CountDownLatch database = holdDatabase();
        ActivityController<LineIndicatorActivity> line = Robolectric.buildActivity(LineIndicatorActivity.class, intent).setup();
        line.pause();
        database.countDown();
        line.resume();
        // Five rows with the first stop's passages show that both the stop list and the next
        // passages came through after resume.
        waitFor(() -> rows(line.get()).size() == 5 && rows(line.get()).get(0).startsWith("Hôtel de Ville 1 min"));
    }

    @Test
    public void offlineKeepsWaitingAndAsksAgainOnceConnected() throws Exception {
        // The active network is kept so it can be restored later; setting it to null makes the
        // device look offline.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Disconnecting inside the before runnable keeps the main screen and its grid loaded
        // online; only the line screen starts offline.
        LineIndicatorActivity activity = openLine(0, () -> shadowOf(connectivity).setActiveNetworkInfo(null));
        // The sleep lets background work the screen started run its course before the checks
        // below.
        Thread.sleep(300);
        waitFor(() -> true);

        // Nothing asked: the rows keep their spinner and no error is shown.
        assertEquals("Les Tilleuls", rows(activity).get(0));
        assertEquals(View.VISIBLE, row(activity, 0).findViewById(R.id.progress_real_time).getVisibility());
        assertEquals(View.GONE, activity.txtDisruption.getVisibility());
        assertNull(activity.findViewById(com.google.android.material.R.id.snackbar_text));

        // Back online, the next try (5 s later) brings the passages.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Delayed tasks on Robolectric's main looper run only when it is idled, so idling exactly
        // 5 s is what lets the scheduled retry fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> rows(activity).get(0).startsWith("Les Tilleuls 1 min"));
        // Once passages arrive the row's spinner is hidden.
        assertEquals(View.GONE, row(activity, 0).findViewById(R.id.progress_real_time).getVisibility());
    }

    @Test
    public void lineTheServerDoesNotKnowSaysSoAndShowsNoPassages() throws Exception {
        insertLineUnknownToServer();
        LineIndicatorActivity activity = openLine(3);
        // Both are awaited together: the snackbar appears for the failed answer, and the first
        // row's spinner is hidden rather than left running.
        waitFor(() -> activity.findViewById(com.google.android.material.R.id.snackbar_text) != null
                && row(activity, 0).findViewById(R.id.progress_real_time).getVisibility() == View.GONE);

        assertEquals("Impossible de charger les données",
                ((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        // The rows hold only the stop names, since no passages were added.
        assertEquals(Arrays.asList("Mas Neuf", "Les Prés"), rows(activity));
        assertEquals(View.GONE, activity.txtDisruption.getVisibility());
    }

    /** Line 7 (zones 14 and 15), in the app's database only: the server answers 404 for it. */
    static void insertLineUnknownToServer() {
        // A writable handle from the app's own helper writes straight into the database the
        // screens read, and it is closed once the rows are in.
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // Each stop joins its zone through stopzone_id, so the line's two stops map to the two new
        // zones 14 and 15.
        db.execSQL("INSERT INTO STOPZONE (_id, tam_id, stopzone_name, latitude, longitude)"
                + " VALUES (14, 1014, 'Mas Neuf', 43.63, 3.84), (15, 1015, 'Les Prés', 43.64, 3.83)");
        db.execSQL("INSERT INTO STOP (_id, tam_id, cityway_id, stop_name, latitude, longitude, stopzone_id)"
                + " VALUES (33, 10147, 80147, 'Mas Neuf', 43.63, 3.84, 14), (34, 10157, 80157, 'Les Prés', 43.64, 3.83, 15)");
        db.execSQL("INSERT INTO LINE (_id, tam_id, cityway_id, commercial_forward_name, short_name, mode, color, line_text_color, display_order)"
                + " VALUES (4, '7', 107, 'Les Prés', '7', 3, '#3C8D2F', '#FFFFFF', 4)");
        // One direction runs from stop 33 to stop 34, and the flattened rows give stop_sequence 1
        // and 2, which puts Mas Neuf before Les Prés in the list.
        db.execSQL("INSERT INTO DIRECTION (_id, line_id, cityway_direction, tripid, departure_stop_id, arrival_stop_id) VALUES (7, 4, 1, 1, 33, 34)");
        db.execSQL("INSERT INTO FLATTEN_LINE_STOP (_id, direction_id, stop_id, stop_sequence) VALUES (33, 7, 33, 1), (34, 7, 34, 2)");
        db.close();
    }

    private LineIndicatorActivity openLine(int position) throws Exception {
        // No change is made before the line screen starts.
        return openLine(position, () -> { });
    }

    /** Opens the line at this grid position from the second tab, with a change made just before. */
    private LineIndicatorActivity openLine(int position, Runnable before) throws Exception {
        RealTimeSelectionFragment tab = openRealTimeTab(this);
        // Waiting until the adapter holds this position makes the click land on a loaded cell.
        waitFor(() -> tab.gridlines.getAdapter().getCount() > position);
        tab.gridlines.performItemClick(null, position, position);
        // The click only records the intent, so the line screen is built by hand from it after the
        // main screen is paused, as Android would pause it.
        Intent intent = started(tab.getActivity(), LineIndicatorActivity.class);
        main.pause();
        before.run();
        LineIndicatorActivity activity = Robolectric.buildActivity(LineIndicatorActivity.class, intent).setup().get();
        // Returning only once the stops are in the adapter lets callers read rows at once;
        // passages may still be loading.
        waitFor(() -> activity.listStops.getAdapter().getCount() > 0);
        return activity;
    }

    /** The second tab of the main screen, opened by the drawer's item. */
    static RealTimeSelectionFragment openRealTimeTab(LineIndicatorActivityTest test) throws Exception {
        // The controller is stored on the given test so that the caller, from either test class,
        // can pause the main screen later.
        test.main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = test.main.get();
        // Runs the same navigation as the drawer item for the second tab.
        activity.createNavigationRunnable(NavigationItems.mainTabTwoItem).run();
        // A one-element array, because the lambda below can capture only effectively final locals.
        RealTimeSelectionFragment[] tab = new RealTimeSelectionFragment[1];
        waitFor(() -> {
            Fragment screen = activity.getSupportFragmentManager().findFragmentById(R.id.container);
            // Child fragments are searched only when the container holds MainScreenFragment; the
            // pager may also keep other tab fragments, so the one kept is the
            // RealTimeSelectionFragment that is resumed.
            for (Fragment f : screen instanceof MainScreenFragment ? screen.getChildFragmentManager().getFragments() : new ArrayList<Fragment>()) {
                tab[0] = f instanceof RealTimeSelectionFragment && f.isResumed() ? (RealTimeSelectionFragment) f : tab[0];
            }
            return tab[0] != null;
        });
        return tab[0];
    }

    /** The next activity of this type the screen started (the main screen also asks permissions). */
    static Intent started(Activity activity, Class<?> type) throws Exception {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Each poll takes one intent off the queue; intents of other classes, such as the
            // permission screen, are dropped, and polling goes on until one of the wanted class
            // comes.
            Intent next = shadowOf(activity).getNextStartedActivity();
            found[0] = next != null && next.getComponent() != null && next.getComponent().getClassName().equals(type.getName()) ? next : null;
            return found[0] != null;
        });
        return found[0];
    }

    private static View row(LineIndicatorActivity activity, int position) {
        // A null convert view makes the adapter inflate a fresh row from its current data, so the
        // result doesn't depend on layout having run.
        return activity.listStops.getAdapter().getView(position, null, activity.listStops);
    }

    /** What each row says: the stop, then its next passages (spaces of the PMR icon dropped). */
    private static List<String> rows(LineIndicatorActivity activity) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < activity.listStops.getAdapter().getCount(); i++) {
            // Whitespace runs collapse to one space and the ends are trimmed, so "Cathédrale  05
            // min, 25 min " becomes "Cathédrale 05 min, 25 min".
            rows.add(row(activity, i).getContentDescription().toString().replaceAll("\\s+", " ").trim());
        }
        return rows;
    }

    static Clock at(String parisTime) {
        // The local time is read in the stub server's zone, so "T10:00:00" means 10:00 there
        // whatever the machine's zone; Clock.fixed then never ticks.
        return Clock.fixed(LocalDateTime.parse(parisTime).atZone(StubApiServer.ZONE).toInstant(), StubApiServer.ZONE);
    }
}
