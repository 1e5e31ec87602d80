/*
 * Robolectric tests of the referential database update and of the newer-app notice. The updater
 * service checks the server's version file and downloads a newer database archive in the
 * background. On later resumes the main screen starts UpdatePendingActivity, where the user can
 * postpone or apply the update. Each test points the tam.server system property at a stub or
 * hand-built HTTP server and creates a fresh service, which the shadow application binds to. The
 * After method stops those servers and restores the default server and app version code. The
 * helpers drive the activity lifecycle, pass results back and wait for snack bars and grid
 * contents.
 */
package com.melnenix.android.tam.persistence.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melnenix.android.base.injection.Injector;
import com.melnenix.android.tam.AppTestCase;
import com.melnenix.android.tam.R;
import com.melnenix.android.tam.logic.navigation.NavigationItem;
import com.melnenix.android.tam.logic.navigation.NavigationItems;
import com.melnenix.android.tam.model.Line;
import com.melnenix.android.tam.persistence.database.criteria.LineCriteria;
import com.melnenix.android.tam.ui.MainActivity;
import com.melnenix.android.tam.ui.UpdatePendingActivity;
import com.squareup.okhttp.Dispatcher;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import server.StubApiServer;

/** Job 17: referential database update (check, download, apply), notice of a newer app version. */
public class ReferentialUpdateTest extends AppTestCase {

    /**
     * Any value above APP_DATABASE_VERSION makes the server's database newer; stored timestamps
     * are compared against it.
     */
    private static final long NEWER_VERSION = APP_DATABASE_VERSION + 86400;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Stop actions for servers started during a test, run after it so no server outlives its test.
     */
    private final List<Runnable> stops = new ArrayList<>();
    /**
     * Recreated by useServer; tests read its preferences and httpClient fields directly.
     */
    private ReferentialUpdaterService service;

    @After
    public void restoreServer() {
        for (Runnable stop : stops) {
            stop.run();
        }
        // The shared stub server goes back to announcing no app version code, and the property
        // back to its URL, so the next test starts from the defaults.
        server.setCurrentAppVersionCode(null);
        System.setProperty("tam.server", server.getUrl());
    }

    @Test
    public void newerDatabaseIsDownloadedThenAppliedFromTheMainScreenAndRead() throws Exception {
        // Port 0 takes a free port; this stub serves the default data file but announces
        // NEWER_VERSION.
        StubApiServer newer = StubApiServer.start(0, Paths.get(StubApiServer.DEFAULT_DATA_FILE), NEWER_VERSION);
        stops.add(newer::stop);
        useServer(newer.getUrl());
        ActivityController<MainActivity> main = launchMain();
        // The app's own database has no network yet.
        assertEquals(Arrays.asList(), lineNames(main));

        SharedPreferences preferences = service.preferences;
        // The download happens without the user; the pending timestamp holds the waiting version,
        // while the applied one is still the app's.
        waitFor(() -> service.isUpdateReady());
        assertEquals(NEWER_VERSION, preferences.getLong("PREF_DATABASE_PENDING_TIMESTAMP", 0));
        // The default is the app's own version, so a missing key also counts as unchanged.
        assertEquals(APP_DATABASE_VERSION, preferences.getLong("PREF_DATABASE_TIMESTAMP", APP_DATABASE_VERSION));

        // Back on the main screen: the update is offered; put off, it stays ready.
        UpdatePendingActivity pending = restartAndOpenUpdatePending(main);
        // Choosing later finishes the update screen, and answer hands its result back to the main
        // screen.
        button(pending, R.string.update_pending_later).performClick();
        answer(main, pending);
        waitForSnack(main.get(), R.string.referential_snack_scheduled);
        assertTrue(service.isUpdateReady());

        // Offered again, accepted: applied, the date moves on and the screens read the new network.
        pending = restartAndOpenUpdatePending(main);
        button(pending, R.string.button_update).performClick();
        // The progress view shows while the archive is applied; the screen then finishes with
        // RESULT_OK.
        assertEquals(View.VISIBLE, pending.findViewById(R.id.updateProgress).getVisibility());
        waitFor(pending::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pending).getResultCode());
        answer(main, pending);
        waitForSnack(main.get(), R.string.account_referential_update_update_downloaded);
        assertEquals(NEWER_VERSION, preferences.getLong("PREF_DATABASE_TIMESTAMP", 0));
        assertFalse(service.isUpdateReady());
        // Once applied, the downloaded archive is removed from the cache directory.
        assertFalse(new File(app.getCacheDir(), "db_update.zip").exists());
        assertEquals(Arrays.asList("1", "2", "10"), lineNames(main));
        // The legal screen's version text names the data version now in use.
        TextView versions = show(main, NavigationItems.legalItem).getView().findViewById(R.id.txt_versions);
        assertTrue(versions.getText().toString(), versions.getText().toString().contains("données " + NEWER_VERSION + " du "));
    }

    @Test
    public void nothingNewerIsNotDownloadedAndANewerAppShowsItsStoreLink() throws Exception {
        useServer(server.getUrl());
        ActivityController<MainActivity> main = launchMain();
        // Waits until the launch check's calls have all been answered.
        checked();
        // Same database, same app version (139): nothing downloaded, no notice, nothing offered.
        assertNull(main.get().findViewById(com.google.android.material.R.id.snackbar_text));
        assertFalse(new File(app.getCacheDir(), "db_update.zip").exists());
        // A resume triggers another check; with nothing ready, no update screen is started.
        main.pause().stop().restart().resume();
        checked();
        assertNull(shadowOf(main.get()).getNextStartedActivityForResult());

        // A newer app in the store: the notice with its store link, still no database download.
        server.setCurrentAppVersionCode(140);
        main.pause().stop().restart().resume();
        TextView notice = waitForSnack(main.get(), R.string.referential_snack_new);
        View action = ((View) notice.getParent()).findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals(app.getString(R.string.button_update), ((TextView) action).getText().toString());
        // The snack bar action starts a view intent on the app's store page.
        action.performClick();
        Intent store = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.melnenix.android.tam", store.getDataString());
        checked();
        assertFalse(service.isUpdateReady());
        assertFalse(new File(app.getCacheDir(), "db_update.zip").exists());
    }

    @Test
    public void brokenVersionFileOrArchiveLeavesTheOldDatabaseInUse() throws Exception {
        // The database in use holds tram lines 1 and 2 only.
        TestNetwork.insert();
        // Removing bus 10 makes the database in use distinguishable from any applied one, which
        // would list three lines.
        DatabaseHelper helper = new DatabaseHelper(app);
        helper.getWritableDatabase().execSQL("DELETE FROM LINE WHERE short_name = '10'");
        helper.close();
        // A server whose version.json is first unreadable, then offers a newer database whose
        // archive is cut short.
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(zipped)) {
            zip.putNextEntry(new ZipEntry("referential_android.sqlite"));
            // Seeded random bytes are the same on every run and barely compress, so the archive
            // stays large.
            byte[] content = new byte[200000];
            new Random(1).nextBytes(content);
            zip.write(content);
        }
        // Keeps the first half of the archive, which ends before the entry's data is complete.
        byte[] broken = Arrays.copyOf(zipped.toByteArray(), zipped.size() / 2);
        // Port 0 on loopback lets the system choose a port, which is read back to build the URL.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String url = "http://127.0.0.1:" + http.getAddress().getPort();
        String versionJson = "{\"currentAppVersionCode\":139,\"databaseUpdates\":{\"2\":{\"version\":" + NEWER_VERSION
                + ",\"url\":\"" + url + "/databases/android/broken.zip\"}}}";
        AtomicInteger checks = new AtomicInteger();
        http.createContext("/databases/android/", exchange -> {
            boolean check = exchange.getRequestURI().getPath().endsWith("version.json");
            // Archive requests get the truncated bytes; the first version request gets an HTML
            // page instead of JSON, and later ones get the valid version file.
            byte[] body = !check ? broken : (checks.getAndIncrement() == 0 ? "<html>maintenance</html>" : versionJson).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
        stops.add(() -> http.stop(0));
        useServer(url);

        ActivityController<MainActivity> main = launchMain();
        checked();
        // Exactly one check ran at launch, and its unreadable answer left nothing ready.
        assertEquals(1, checks.get());
        assertFalse(service.isUpdateReady());
        // The next start checks again.
        main.pause().stop().restart().resume();
        // The second check reads the valid file, and the download alone marks the update ready;
        // the cut archive fails only when applied.
        waitFor(() -> service.isUpdateReady());
        UpdatePendingActivity pending = restartAndOpenUpdatePending(main);
        button(pending, R.string.button_update).performClick();
        waitFor(pending::isFinishing);
        // Applying fails: the screen finishes with RESULT_CANCELED, and the main screen then shows
        // the same snack as after postponing.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pending).getResultCode());
        answer(main, pending);
        waitForSnack(main.get(), R.string.referential_snack_scheduled);
        SharedPreferences preferences = service.preferences;
        assertEquals(APP_DATABASE_VERSION, preferences.getLong("PREF_DATABASE_TIMESTAMP", APP_DATABASE_VERSION));
        assertEquals(Arrays.asList("1", "2"), lineNames(main));
    }

    /** Points the app's setting at the given server; the updater service then starts fresh, as in a new process. */
    private void useServer(String url) {
        System.setProperty("tam.server", url);
        service = Robolectric.buildService(ReferentialUpdaterService.class).create().get();
        // From now on, binding to the service from the app returns this instance's binder, so the
        // screens talk to the new service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ReferentialUpdaterService.class), service.onBind(null));
    }

    /** Waits until the service's calls to the server are answered and their answers shown. */
    private void checked() throws Exception {
        Dispatcher dispatcher = service.httpClient.getDispatcher();
        // Both running and queued calls must reach zero, so no check is still waiting to start.
        waitFor(() -> dispatcher.getRunningCallCount() + dispatcher.getQueuedCallCount() == 0);
        waitFor(() -> true);
    }

    /** Starts the main screen as the splash does and drops what it starts besides (first-launch dialog). */
    private ActivityController<MainActivity> launchMain() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        waitFor(() -> true);
        // Each call removes one intent started for result; emptying the queue leaves later checks
        // seeing only new ones.
        while (shadowOf(main.get()).getNextStartedActivityForResult() != null) {
            continue;
        }
        return main;
    }

    /** The user leaves the app and comes back: the main screen starts the update screen. */
    private UpdatePendingActivity restartAndOpenUpdatePending(ActivityController<MainActivity> main) throws Exception {
        main.pause().stop().restart().resume();
        waitFor(() -> true);
        ShadowActivity.IntentForResult started = shadowOf(main.get()).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(UpdatePendingActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(4789, started.requestCode);
        // The update screen is a dialog over the main screen, which is paused meanwhile.
        main.pause();
        // The update screen is built from the very intent the main screen started.
        UpdatePendingActivity pending = Robolectric.buildActivity(UpdatePendingActivity.class, started.intent).setup().get();
        waitFor(() -> true);
        return pending;
    }

    /**
     * Finds the child of updateButtons whose text equals the given string resource, and fails the
     * test if none matches.
     */
    private static Button button(Activity pending, int text) {
        ViewGroup buttons = pending.findViewById(R.id.updateButtons);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            Button button = (Button) buttons.getChildAt(i);
            if (button.getText().toString().equals(pending.getString(text))) {
                return button;
            }
        }
        throw new AssertionError("no button " + pending.getString(text));
    }

    private static void answer(ActivityController<MainActivity> main, Activity pending) throws Exception {
        assertTrue(pending.isFinishing());
        // Delivers the update screen's result code and intent to the main screen under the update
        // request, then resumes it, since restartAndOpenUpdatePending left it paused.
        shadowOf(main.get()).receiveResult(UpdatePendingActivity.createIntent(main.get()), shadowOf(pending).getResultCode(), shadowOf(pending).getResultIntent());
        main.resume();
        waitFor(() -> true);
    }

    /** Waits, letting the clock run, until the snack bar shows the message. */
    private static TextView waitForSnack(Activity activity, int message) throws Exception {
        TextView[] shown = new TextView[1];
        // Polls with the clock moved 50 ms at a time; the snack bar text must exist and equal the
        // message.
        waitFor(Duration.ofMillis(50), () -> {
            shown[0] = activity.findViewById(com.google.android.material.R.id.snackbar_text);
            return shown[0] != null && shown[0].getText().toString().equals(activity.getString(message));
        });
        return shown[0];
    }

    /**
     * Opens a navigation item through a new intent to the main screen and returns the fragment
     * then in the container.
     */
    private static Fragment show(ActivityController<MainActivity> main, NavigationItem item) throws Exception {
        Intent intent = new Intent(main.get(), MainActivity.class);
        MainActivity.putShowScreenExtra(intent, item);
        main.newIntent(intent);
        waitFor(() -> true);
        return main.get().getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The lines of the real-time screen's grid. */
    private static List<String> lineNames(ActivityController<MainActivity> main) throws Exception {
        Fragment screen = show(main, NavigationItems.mainTabTwoItem);
        GridView grid = screen.getView().findViewById(R.id.gridlines);
        // The screen's query runs on the database's one thread: a query behind it marks its end.
        Injector.get().get(DataAccess.class).getEntities(null, Line.class, new LineCriteria(), null).get();
        waitFor(() -> true);
        List<String> names = new ArrayList<>();
        // The grid's adapter items are Line objects; their short names are collected in grid
        // order.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((Line) grid.getAdapter().getItem(i)).getShortName());
        }
        return names;
    }
}
