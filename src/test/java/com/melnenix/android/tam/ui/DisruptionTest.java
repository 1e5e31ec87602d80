/*
 * Robolectric tests of the disruption screens. setUp writes four lines into the app's database and
 * pins the stub server's clock. Each test then opens the main activity on the disruption drawer
 * item, waits for the fragment's list, taps rows and checks the intents they start. Intents passed
 * from one screen to the next go through handedOver, a Parcel round trip, so the receiving
 * activity reads them as it would after the system delivered them. No connection is simulated
 * through the ConnectivityManager shadow, and an unreachable server through the "tam.server"
 * system property.
 */
package com.melnenix.android.tam.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcel;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.melnenix.android.tam.AppTestCase;
import com.melnenix.android.tam.R;
import com.melnenix.android.tam.logic.navigation.NavigationItems;
import com.melnenix.android.tam.persistence.database.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Clock;
import java.time.LocalDateTime;
import java.util.concurrent.CountDownLatch;

import server.StubApiServer;

/**
 * Disruptions: the drawer's list of disrupted lines, one line's disruptions, one disruption's page.
 * The stub server holds disruptions for lines 102 and 110 (and one ended for 101).
 */
public class DisruptionTest extends AppTestCase {

    private static final String DATES = "Du 06 \\S+ 2025 au 31 \\S+ 2030";

    /**
     * The Robolectric application; the database helper and the connectivity service are both taken
     * from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The network rows the list is read from.
        SQLiteDatabase db = new DatabaseHelper(app).getWritableDatabase();
        // Each row's _id differs from its cityway_id, which is why intents for Bus 10 carry line
        // id 3 rather than 110. display_order fixes the order in which the list shows the lines.
        db.execSQL("INSERT INTO LINE (_id, tam_id, cityway_id, line_name, short_name, mode, color, line_text_color,"
                + " urban, display_order) VALUES (1, '1', 101, 'Tramway 1', '1', 0, '#005CA9', '#FFFFFF', 1, 1),"
                + " (2, '2', 102, 'Tramway 2', '2', 0, '#E3007A', '#FFFFFF', 1, 2),"
                + " (3, '10', 110, 'Bus 10', '10', 3, '#F7A600', '#000000', 1, 3),"
                + " (4, '4', 104, 'Tramway 4', '4', 0, '#7F4F2F', '#FFFFFF', 1, 4)");
        db.close();
        // This fixed instant decides which disruptions count as current. With it, the one for 101
        // has ended and those for 102 and 110 are running.
        server.setClock(at("2026-01-15T10:00:00"));
    }

    @Test
    public void listShowsTheDisruptedLinesOfTheDatabaseAndOpensOne() throws Exception {
        DisruptionFragment fragment = openDisruptions();
        // The adapter is only set once the fetch has answered, so its presence is the signal that
        // the list is ready.
        waitFor(() -> fragment.disruptionList.getAdapter() != null);
        ListView list = fragment.disruptionList;

        // 101's disruption has ended and 104 has none: only 102 and 110, in display order.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Tramway 2", rowText(list, 0, R.id.txtLineDirection));
        assertEquals("Bus 10", rowText(list, 1, R.id.txtLineDirection));
        assertEquals(View.GONE, fragment.progressBar.getVisibility());
        assertEquals(View.GONE, fragment.emptyListText.getVisibility());

        // Row 1 is Bus 10, whose database _id is 3, and it carries its single disruption in the
        // intent.
        Intent intent = click(fragment.getActivity(), list, 1);
        assertEquals(DisruptionLineActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(3L, intent.getLongExtra("EXTRA_LINE_ID", 0));
        assertEquals(1, intent.getParcelableArrayListExtra("EXTRA_DISRUPTIONS").size());
    }

    @Test
    public void lineShowsItsDisruptionsWithTheirDates() throws Exception {
        // The intent comes from a real tap on the drawer list, so it already carries the line's
        // disruptions.
        DisruptionLineActivity activity = Robolectric.buildActivity(DisruptionLineActivity.class, lineIntent()).setup().get();
        View container = activity.findViewById(R.id.container);
        // The container's content description is only filled once the line is known, so the test
        // waits on it.
        waitFor(() -> container.getContentDescription() != null);

        // The description uses the short name "10", not the line name "Bus 10".
        assertEquals("Perturbations de la Ligne 10", container.getContentDescription().toString());
        assertEquals("Perturbations Ligne", ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString());
        ListView list = activity.disruptionList;
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Travaux rue de la Cathédrale", rowText(list, 0, R.id.txtTitle));
        assertTrue(rowText(list, 0, R.id.txtDate).matches(DATES));
        assertEquals(View.GONE, activity.progressBar.getVisibility());

        Intent detail = click(activity, list, 0);
        assertEquals(DisruptionDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(3L, detail.getLongExtra("EXTRA_LINE_ID", 0));
    }

    @Test
    public void lineOpenedWithoutItsDisruptionsFetchesThemOnceConnected() throws Exception {
        // As the detail screen's Up opens it: no disruptions in the intent.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the connection can be restored later in this test.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, the activity cannot fetch, so it stays on its progress bar with
        // no adapter.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ActivityController<DisruptionLineActivity> controller = Robolectric.buildActivity(DisruptionLineActivity.class,
                DisruptionLineActivity.intentForLine(app, 3)).setup();
        DisruptionLineActivity activity = controller.get();
        waitFor(() -> activity.findViewById(R.id.container).getContentDescription() != null);
        assertNull(activity.disruptionList.getAdapter());
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The connection comes back without any new intent. The pause/resume cycle is what this
        // test expects to prompt the fetch.
        controller.pause().resume();
        waitFor(() -> activity.disruptionList.getAdapter() != null);
        assertEquals(1, activity.disruptionList.getAdapter().getCount());
        assertEquals("Travaux rue de la Cathédrale", rowText(activity.disruptionList, 0, R.id.txtTitle));
    }

    @Test
    public void lineReadLateStillShowsAndOpensItsDisruptionsAndALineWithNoneShowsNone() throws Exception {
        Intent intent = lineIntent();
        // Until this latch is counted down, the line is treated as not yet read. Both activities
        // below therefore start before their line is known.
        CountDownLatch database = holdDatabase();
        // Passed in the intent: a row tapped before the line is read opens its detail.
        DisruptionLineActivity passed = Robolectric.buildActivity(DisruptionLineActivity.class, intent).setup().get();
        // The disruptions passed in the intent are shown at once, and a tap still yields line id 3
        // before the line is read.
        assertEquals(3L, click(passed, passed.disruptionList, 0).getLongExtra("EXTRA_LINE_ID", 0));
        // Fetched: the server answers before the line is read.
        DisruptionLineActivity fetched = Robolectric.buildActivity(DisruptionLineActivity.class, DisruptionLineActivity.intentForLine(app, 3)).setup().get();
        // Waits half a second of wall time so the server's answer arrives before the line read is
        // released.
        long answered = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > answered);
        database.countDown();
        waitFor(() -> fetched.disruptionList.getAdapter() != null);
        assertEquals("Travaux rue de la Cathédrale", rowText(fetched.disruptionList, 0, R.id.txtTitle));

        // Tramway 4 (_id 4) has no disruption. Its screen still sets an adapter, with zero rows,
        // rather than leaving the list empty of one.
        DisruptionLineActivity none = Robolectric.buildActivity(DisruptionLineActivity.class, DisruptionLineActivity.intentForLine(app, 4)).setup().get();
        waitFor(() -> none.disruptionList.getAdapter() != null);
        assertEquals(0, none.disruptionList.getAdapter().getCount());
    }

    @Test
    public void detailShowsTitleDatesAndText() throws Exception {
        DisruptionLineActivity lineActivity = Robolectric.buildActivity(DisruptionLineActivity.class, lineIntent()).setup().get();
        Intent intent = handedOver(click(lineActivity, lineActivity.disruptionList, 0));
        DisruptionDetailActivity activity = Robolectric.buildActivity(DisruptionDetailActivity.class, intent).setup().get();

        WebView webView = activity.findViewById(R.id.webview);
        // The shadow keeps the HTML last given to loadDataWithBaseURL.
        String html = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<h3") && html.contains("Travaux rue de la Cathédrale</h3>"));
        // (?s) lets .* cross line breaks, so the date paragraph can sit anywhere in the page.
        assertTrue(html, html.matches("(?s).*>" + DATES + "</p>.*"));
        assertTrue(html, html.contains("l'arrêt <b>Cathédrale</b> est déplacé de 50 m"));
    }

    @Test
    public void noDisruptionShowsTheEmptyState() throws Exception {
        // Every disruption has ended: the server answers an empty map.
        server.setClock(at("2031-02-01T08:00:00"));
        DisruptionFragment fragment = openDisruptions();
        waitFor(() -> fragment.emptyListText.getVisibility() == View.VISIBLE);

        assertEquals("Aucune perturbation en cours", fragment.emptyListText.getText().toString());
        assertEquals(View.GONE, fragment.progressBar.getVisibility());
        assertNull(fragment.disruptionList.getAdapter());
    }

    @Test
    public void noConnectionSaysSo() throws Exception {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        DisruptionFragment fragment = openDisruptions();

        // Without a connection the snackbar appears, but the progress bar stays up and the empty
        // text stays hidden. The failed request below ends the other way round.
        assertEquals("Impossible de charger les données", snackbarText(fragment));
        assertNull(fragment.disruptionList.getAdapter());
        assertEquals(View.VISIBLE, fragment.progressBar.getVisibility());
        assertEquals(View.GONE, fragment.emptyListText.getVisibility());
    }

    @Test
    public void failedRequestSaysSoAndShowsTheEmptyState() throws Exception {
        // Saved and restored in finally, so later tests still reach the stub server.
        String url = System.getProperty("tam.server");
        // Nothing listens there: the request fails.
        System.setProperty("tam.server", "http://127.0.0.1:1");
        try {
            DisruptionFragment fragment = openDisruptions();
            waitFor(() -> fragment.emptyListText.getVisibility() == View.VISIBLE);

            assertEquals("Impossible de charger les données", snackbarText(fragment));
            assertEquals(View.GONE, fragment.progressBar.getVisibility());
        } finally {
            System.setProperty("tam.server", url);
        }
    }

    /** The main screen, opened on the disruptions as the drawer item does. */
    private DisruptionFragment openDisruptions() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the same navigation the drawer item starts.
        main.createNavigationRunnable(NavigationItems.disruptionItem).run();
        // The fragment is swapped in asynchronously, so the test waits until the container holds
        // it.
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof DisruptionFragment);
        return (DisruptionFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The intent the list opens for line 10, as the system hands it over. */
    private Intent lineIntent() throws Exception {
        DisruptionFragment fragment = openDisruptions();
        waitFor(() -> fragment.disruptionList.getAdapter() != null);
        // Row 1 is Bus 10.
        return handedOver(click(fragment.getActivity(), fragment.disruptionList, 1));
    }

    private static Intent click(android.app.Activity activity, ListView list, int position) {
        // Builds a new row view from the adapter and passes the position as the item id too. The
        // list's click listener then starts the next screen.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Removes and returns the next intent the activity started, so each call sees only the
        // latest one.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Intent handedOver(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinds to the start; without this, the read would begin after the written data.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        // Hands the parcel back to the pool once the copy has been made.
        parcel.recycle();
        return copy;
    }

    private static String rowText(ListView list, int position, int id) {
        // Takes a new view from the adapter instead of a laid-out child, so it works for any
        // position before layout.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private static String snackbarText(DisruptionFragment fragment) throws Exception {
        View root = fragment.getActivity().getWindow().getDecorView();
        // The snackbar's text view is added to the decor view later, so the test waits for it to
        // appear.
        waitFor(() -> root.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        return ((TextView) root.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    private static Clock at(String parisTime) {
        // Reads the text as wall time in StubApiServer.ZONE. For example, "2026-01-15T10:00:00"
        // becomes a clock frozen at ten o'clock in that zone, and the server uses it to judge
        // which disruptions are over.
        return Clock.fixed(LocalDateTime.parse(parisTime).atZone(StubApiServer.ZONE).toInstant(), StubApiServer.ZONE);
    }
}
