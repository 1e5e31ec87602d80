/*
 * Robolectric tests that open MainActivity on a navigation item and check the web screens it leads
 * to: the account and quick-step link lists, booking, the network map, document downloads, the
 * picture screen and the legal notes. Each test builds its own MainActivity through open(), which
 * waits until the container holds a fragment of the wanted type. Most checks read the intents the
 * shadow activity recorded and the URL or data the shadow web view last loaded. The download test
 * adds OkHttp network interceptors to the booking fragment's client and a cookie to the WebView
 * cookie store, then follows the saved file through the content provider into PictureActivity. The
 * legal-notes tests change the tam.server system property, a shared preference and the active
 * network, and restore the property afterwards.
 */
package com.melnenix.android.tam.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melnenix.android.tam.AppTestCase;
import com.melnenix.android.tam.R;
import com.melnenix.android.tam.logic.navigation.NavigationItem;
import com.melnenix.android.tam.logic.navigation.NavigationItems;
import com.melnenix.android.tam.remote.TamWebViewClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Web screens: account and quick-step pages, booking, network map, document links, pictures and
 * legal notes.
 */
public class WebScreensTest extends AppTestCase {

    /**
     * The Robolectric application, used for default shared preferences, the connectivity service
     * and the content resolver.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void accountAndQuickStepItemsOpenTheirPagesInTheWebView() throws Exception {
        AccountFragment account = open(NavigationItems.accountItem, AccountFragment.class);
        ListView list = account.lstLink;
        // Six rows: the loop below shows the first five start SimpleWebViewActivity, and the next
        // test shows the sixth, at position 5, starts FineActivity.
        assertEquals(6, list.getCount());
        assertEquals("Informations personnelles", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
        for (int position = 0; position < 5; position++) {
            assertEquals(SimpleWebViewActivity.class.getName(), click(list, position).getComponent().getClassName());
        }
        // click() consumes the started intent it returns, so row 3 is clicked again to get an
        // intent that can build the page as the app would start it.
        SimpleWebViewActivity page = Robolectric.buildActivity(SimpleWebViewActivity.class, click(list, 3)).setup().get();
        assertEquals("Mes commandes", page.toolbar.getTitle().toString());
        // The subtitle joins the parent screen's name and the page title with " › ".
        assertEquals("Mon compte › Mes commandes", page.toolbar.getSubtitle().toString());
        assertEquals("https://www.transit.example/mon-compte/commandes", lastUrl(page));
        // Up leaves the page.
        shadowOf(page).clickMenuItem(android.R.id.home);
        assertTrue(page.isFinishing());

        QuickStepFragment quickStep = open(NavigationItems.quickStepItem, QuickStepFragment.class);
        assertEquals(3, quickStep.lstLink.getCount());
        // Position 2 is the last of the three quick-step rows.
        page = Robolectric.buildActivity(SimpleWebViewActivity.class, click(quickStep.lstLink, 2)).setup().get();
        assertEquals("Payer rapidement", page.toolbar.getTitle().toString());
        assertEquals("https://www.transit.example/demarches/paiement-rapide", lastUrl(page));
    }

    @Test
    public void logoutItemOpensTheFinePageWhoseDisconnectCommandShowsItsPicture() throws Exception {
        AccountFragment account = open(NavigationItems.accountItem, AccountFragment.class);
        // The last row of the account list is the only one that leads to FineActivity rather than
        // SimpleWebViewActivity.
        Intent intent = click(account.lstLink, 5);
        assertEquals(FineActivity.class.getName(), intent.getComponent().getClassName());
        FineActivity fine = Robolectric.buildActivity(FineActivity.class, intent).setup().get();
        assertEquals("Déconnexion", fine.toolbar.getTitle().toString());
        assertEquals("https://www.transit.example/mon-compte/deconnexion", lastUrl(fine));

        fine.findViewById(R.id.cmd_disconnect).performClick();
        // The disconnect command starts PictureActivity, and its intent is used to build that
        // screen.
        Intent picture = shadowOf(fine).getNextStartedActivity();
        assertEquals(PictureActivity.class.getName(), picture.getComponent().getClassName());
        PictureActivity activity = Robolectric.buildActivity(PictureActivity.class, picture).setup().get();
        pictureShown(activity);
        assertFalse(activity.isFinishing());
        // A tap on the picture closes it.
        tap(activity.imageView);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bookingAndNetworkMapLoadTheirAddresses() throws Exception {
        BookingFragment booking = open(NavigationItems.bookingItem, BookingFragment.class);
        assertEquals("https://www.transit.example/reservation", lastUrl(booking.getActivity()));
        PlanFragment plan = open(NavigationItems.planItem, PlanFragment.class);
        assertEquals("https://maps.transit-network.example/", lastUrl(plan.getActivity()));
    }

    @Test
    public void bookingShownAgainKeepsItsLinkHandlingAndACancelledFileChoiceIsAnswered() throws Exception {
        BookingFragment booking = open(NavigationItems.bookingItem, BookingFragment.class);
        MainActivity main = (MainActivity) booking.getActivity();
        // Navigating to the plan replaces the booking fragment. Waiting for a null view shows its
        // view was destroyed, so after the back press the web view checked is a rebuilt one.
        main.createNavigationRunnable(NavigationItems.planItem).run();
        waitFor(() -> booking.getView() == null);
        main.onBackPressed();
        waitFor(() -> booking.isResumed());
        WebView webView = booking.getView().findViewById(R.id.webview);
        assertTrue(shadowOf(webView).getWebViewClient() instanceof TamWebViewClient);

        List<Uri[]> answers = new ArrayList<>();
        // Returning true means the chrome client takes charge of the choice and must later answer
        // through the callback, which here collects each answer into the list.
        assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, answers::add, null));
        // Drains every activity started for a result. Only the chooser gets a cancelled result,
        // and the loop stops once the queue is empty.
        for (ShadowActivity.IntentForResult started; (started = shadowOf(main).getNextStartedActivityForResult()) != null; ) {
            if (Intent.ACTION_CHOOSER.equals(started.intent.getAction())) {
                shadowOf(main).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
            }
        }
        // A cancelled choice gives exactly one answer, a null array, so the page is not left
        // waiting.
        assertEquals(1, answers.size());
        assertNull(answers.get(0));
    }

    @Test
    public void documentLinkIsDownloadedWithTheWebViewCookiesAndOpenedAsAPicture() throws Exception {
        BookingFragment booking = open(NavigationItems.bookingItem, BookingFragment.class);
        List<Request> requests = new ArrayList<>();
        // Records every request that reaches the network, so the download's request count and
        // headers can be checked.
        booking.okHttpClient.networkInterceptors().add(chain -> {
            requests.add(chain.request());
            return chain.proceed(chain.request());
        });
        // The cookie goes into the WebView's store for the test server, and the download must
        // carry it.
        CookieManager.getInstance().setCookie(server.getUrl(), "session=abc123");
        WebView webView = booking.getView().findViewById(R.id.webview);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        Activity activity = booking.getActivity();
        // Empties the started-activity queue so the only intent left later is the one the download
        // starts.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the first-launch dialog MainActivity opened
        }
        // As on a device, the public Download folder lies in the external storage the provider shares.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());

        // Not a document: left to the web view.
        assertFalse(client.shouldOverrideUrlLoading(webView, server.getUrl() + "/media/drawer/bus.png"));
        // A document link (the path may follow a query's "document/get/") of a picture the server serves.
        String document = server.getUrl() + "/media/drawer/bus.png?from=document/get/42";
        // True means the client takes the link itself. The wait uses peek so the intent stays
        // queued for the checks below.
        assertTrue(client.shouldOverrideUrlLoading(webView, document));
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        // Only one request went through the client since the interceptor was added: the document's
        // download.
        assertEquals(1, requests.size());
        assertEquals("session=abc123", requests.get(0).header("Cookie"));
        // The file is saved as Download/TaM/cache/ plus the URL's last path segment. For
        // ".../bus.png?from=document/get/42" that gives bus.png, with the query dropped.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "TaM/cache/bus.png");
        // The server's bytes, fetched directly, must equal the saved file byte for byte.
        try (InputStream served = new URL(server.getUrl() + "/media/drawer/bus.png").openStream()) {
            assertArrayEquals(Okio.buffer(Okio.source(served)).readByteArray(), Files.readAllBytes(saved.toPath()));
        }
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PictureActivity.class.getName(), intent.getComponent().getClassName());
        // The read grant lets PictureActivity open the content URI.
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = intent.getParcelableExtra("EXTRA_IMAGE_URI");
        // The URI is the provider authority, its "external" root and the path relative to external
        // storage. This is why the Download folder was placed under external storage above.
        assertEquals("content://com.melnenix.android.tam.provider/external/Download/TaM/cache/bus.png", uri.toString());
        // The provider's file, as the picture screen reads it (Robolectric cannot close the
        // provider's file descriptor on this JDK without --add-opens java.base/java.io).
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> openFile(saved));
        PictureActivity picture = Robolectric.buildActivity(PictureActivity.class, intent).setup().get();
        pictureShown(picture);
        // 320 is the intrinsic width of the decoded bus.png drawable.
        assertEquals(320, picture.imageView.getDrawable().getIntrinsicWidth());

        // A document the server does not have is not opened, nor one whose download breaks off.
        assertTrue(client.shouldOverrideUrlLoading(webView, server.getUrl() + "/media/none.png?from=document/get/43"));
        // The request has ended once the dispatcher runs no call, so a missing intent at that
        // point means none will come.
        waitFor(() -> booking.okHttpClient.getDispatcher().getRunningCallCount() == 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Added after the recording interceptor, this one wraps each body so its first read throws
        // IOException. The content length of -1 leaves the size unknown.
        booking.okHttpClient.networkInterceptors().add(chain -> {
            Response response = chain.proceed(chain.request());
            return response.newBuilder().body(ResponseBody.create(null, -1, Okio.buffer(new ForwardingSource(response.body().source()) {
                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    throw new IOException("connection reset");
                }
            }))).build();
        });
        // The same document as before, whose earlier copy is still on disk. A broken-off download
        // still opens nothing.
        assertTrue(client.shouldOverrideUrlLoading(webView, document));
        waitFor(() -> booking.okHttpClient.getDispatcher().getRunningCallCount() == 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void legalNotesShowTheVersionTheDatabaseDateAndTheServerText() throws Exception {
        LegalesFragment legal = open(NavigationItems.legalItem, LegalesFragment.class);
        // The text has the form "Version <version> — données <database timestamp> du <day>". With
        // no preference set, the timestamp is the bundled database's.
        assertEquals("Version 1.5.39 — données 1672758694 du " + day(1672758694L), legal.txtVersions.getText().toString());
        WebView webView = legal.getView().findViewById(R.id.webview);
        // The server text is loaded some time after the screen opens, so the test waits for
        // loadDataWithBaseURL.
        waitFor(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.startsWith("<h1>Mentions légales</h1><p>Réseau de transport de Valbelle"));
        // A link of the text opens outside the app.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://www.transit.example/cgv"));
        Intent link = shadowOf(legal.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.transit.example/cgv", link.getDataString());

        // After an update, the applied database's date.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("PREF_DATABASE_TIMESTAMP", 1767268800L).commit();
        legal = open(NavigationItems.legalItem, LegalesFragment.class);
        assertEquals("Version 1.5.39 — données 1767268800 du " + day(1767268800L), legal.txtVersions.getText().toString());
    }

    @Test
    public void legalNotesSayWhenTheyCannotBeLoaded() throws Exception {
        // The property is saved here and restored in finally, so later tests still reach the test
        // server.
        String url = System.getProperty("tam.server");
        // Nothing listens there: the request fails.
        System.setProperty("tam.server", "http://127.0.0.1:1");
        try {
            LegalesFragment legal = open(NavigationItems.legalItem, LegalesFragment.class);
            assertEquals("Impossible de charger les mentions légales", snackbarText(legal.getActivity()));
            assertNull(shadowOf((WebView) legal.getView().findViewById(R.id.webview)).getLastLoadDataWithBaseURL());
        } finally {
            System.setProperty("tam.server", url);
        }
        // Offline: no request.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LegalesFragment legal = open(NavigationItems.legalItem, LegalesFragment.class);
        assertEquals("Impossible de charger les mentions légales", snackbarText(legal.getActivity()));
    }

    /** The main screen, opened on the item's screen as the drawer does. */
    private static <T extends Fragment> T open(NavigationItem item, Class<T> type) throws Exception {
        // A new MainActivity on each call, so two opens in one test give two separate activities.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.createNavigationRunnable(item).run();
        // Returns once the container holds a fragment of the requested type.
        waitFor(() -> type.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.container)));
        return type.cast(main.getSupportFragmentManager().findFragmentById(R.id.container));
    }

    private static Intent click(ListView list, int position) {
        // Builds a fresh, unattached row view for the position and passes the position as the id
        // too.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Pops the next started intent, or returns null when the click started nothing.
        return shadowOf((Activity) list.getContext()).getNextStartedActivity();
    }

    private static String lastUrl(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    private static void tap(View view) throws Exception {
        long now = SystemClock.uptimeMillis();
        // DOWN and then UP 50 ms later, at (10, 10) in view coordinates: a single tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // Runs main-looper tasks due within the next second, so handlers posted by the touch run
        // before the caller's checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Waits for Picasso, whose dispatcher batches its results on the (paused) clock. */
    private static void pictureShown(PictureActivity activity) throws Exception {
        waitFor(Duration.ofMillis(100), () -> activity.imageView.getDrawable() != null);
    }

    private static String day(long seconds) {
        // Formats epoch seconds as dd/MM/yyyy in the default zone, as the screen shows them. For
        // example, 0 gives 01/01/1970 when the zone is UTC.
        return DateTimeFormatter.ofPattern("dd/MM/yyyy").format(Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()));
    }

    private static String snackbarText(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Looks in the decor view, where the material snackbar's text view appears once it is
        // shown.
        waitFor(() -> root.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        return ((TextView) root.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    private static InputStream openFile(File file) {
        try {
            // The supplier lambda that calls this cannot throw a checked exception, so a missing
            // file becomes an AssertionError.
            return new FileInputStream(file);
        } catch (FileNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
