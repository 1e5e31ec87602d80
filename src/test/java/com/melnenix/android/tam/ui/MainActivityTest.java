/*
 * Checks the app's start and its main navigation: the launcher's splash screen and its delay, the
 * main screen with its home grid and first-launch dialog, drawer rows and Back, home tiles and
 * outside addresses, and the drawer header's pictures from the stub server. Most tests go through
 * launchMain, which builds MainActivity, waits for home, keeps the first-launch dialog's intent
 * and empties the queue of started activities so later checks see only what they trigger. Drawer
 * steps use until, which draws the window every 16 ms so drawer animations progress. Picture
 * checks read the header's centre pixel with centreColour, which relies on the native graphics
 * mode drawing real pixels.
 */
package com.melnenix.android.tam.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.youtube.player.YouTubePlayerView;
import com.melnenix.android.tam.AppTestCase;
import com.melnenix.android.tam.R;
import com.melnenix.android.tam.logic.navigation.NavigationItem;
import com.melnenix.android.tam.logic.navigation.NavigationItems;
import com.melnenix.android.tam.logic.navigation.Titled;
import com.melnenix.android.tam.model.remote.ImageResult;
import com.melnenix.android.tam.persistence.preferences.PreferenceAccessor;
import com.melnenix.android.tam.persistence.preferences.Preferences;
import com.melnenix.android.tam.remote.TamService;
import com.melnenix.android.tam.ui.itinerary.ItineraryFormFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import retrofit.Callback;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/** Jobs 1-3: start (splash, main screen, first-launch dialog), drawer, home grid. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest extends AppTestCase {

    /** The stub server's drawer pictures are plain colours: tramway blue, bus yellow, park green. */
    private static final Set<Integer> SERVED_PICTURES = new HashSet<>(Arrays.asList(0xFF005CA9, 0xFFF7A600, 0xFF3C8D2F));
    /**
     * Indexed by ARGUMENT_INITIAL_TAB: tab 0 holds the itinerary form, 1 the real-time selection
     * and 2 proximity.
     */
    private static final Class<?>[] TAB_SCREENS = {ItineraryFormFragment.class, RealTimeSelectionFragment.class, ProximityFragment.class};

    private final android.app.Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by launchMain to the FirstLaunchDialogActivity intent the main screen asked for, or null
     * if it asked for none; the dialog test delivers its results against this intent.
     */
    private Intent firstLaunchDialog;

    @Test
    public void launcherShowsSplashThenOpensMainWithHomeAndFirstLaunchDialog() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The launcher entry is resolved from the manifest, so this checks which activity is
        // declared for MAIN and LAUNCHER.
        String launcher = app.getPackageManager().resolveActivity(launch, 0).activityInfo.name;
        assertEquals(SplashScreenActivity.class.getName(), launcher);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        // The layout named by the manifest's meta-data is shown until the delay (1.5 s) passes.
        View content = ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(app.getColor(R.color.primary), ((ColorDrawable) content.getBackground()).getColor());
        // 1400 ms falls before the 1.5 s delay, so nothing is started yet; 200 ms more, 1600 ms in
        // all, passes it, and the splash starts MainActivity and finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(screen(main) instanceof HomeFragment);
        // The toolbar is the action bar, styled for home: the logo instead of the title.
        assertNotNull(main.toolbar.getLogo());
        assertEquals(app.getString(R.string.app_name), main.getTitle().toString());
        // First launch: the tutorial dialog is asked for, once.
        assertNotNull(startedForResult(main, FirstLaunchDialogActivity.class));
        // A second main screen no longer asks for the dialog.
        MainActivity again = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        assertNull(startedForResult(again, FirstLaunchDialogActivity.class));

        // Back on the splash before its delay: nothing else opens.
        while (shadowOf(app).getNextStartedActivity() != null) {
            continue;
        }
        SplashScreenActivity left = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        // Back comes before the delay, then 2 s of idling passes it; the splash finishes and the
        // pending start never happens.
        left.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(left).getNextStartedActivity());
        assertTrue(left.isFinishing());
    }

    @Test
    public void firstLaunchDialogShowsTheVideoAndItsAnswerIsSaved() throws Exception {
        MainActivity main = launchMain();
        Intent dialogIntent = firstLaunchDialog;
        // The dialog is built from the very intent the main screen asked for, so its result can be
        // handed back with receiveResult.
        FirstLaunchDialogActivity dialog = Robolectric.buildActivity(FirstLaunchDialogActivity.class, dialogIntent).setup().get();
        waitFor(() -> true);
        YouTubePlayerView player = dialog.findViewById(R.id.youtube_player);
        assertEquals(app.getString(R.string.youtube_tutorial_video_id), player.getPlayer().getVideoId());
        PreferenceAccessor preferences = main.preferenceAccessor;
        // Voice is on before any answer.
        assertTrue(preferences.readBoolean(Preferences.vocalEnabled));

        dialog.findViewById(R.id.btn_no).performClick();
        waitFor(() -> true);
        assertTrue(dialog.isFinishing());
        // The dialog's result code and intent are handed to the main screen, as the system would
        // do on its return; the main screen then saves the answer and clears the first-launch
        // flag.
        shadowOf(main).receiveResult(dialogIntent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        assertFalse(preferences.readBoolean(Preferences.vocalEnabled));
        assertFalse(preferences.readBoolean(Preferences.firstLaunch));

        // "Oui" turns it back on; a dialog left without an answer changes nothing.
        dialog = Robolectric.buildActivity(FirstLaunchDialogActivity.class, dialogIntent).setup().get();
        dialog.findViewById(R.id.btn_yes).performClick();
        waitFor(() -> true);
        shadowOf(main).receiveResult(dialogIntent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        assertTrue(preferences.readBoolean(Preferences.vocalEnabled));
        // A cancel with no data leaves the saved answer as it was.
        shadowOf(main).receiveResult(dialogIntent, Activity.RESULT_CANCELED, null);
        assertTrue(preferences.readBoolean(Preferences.vocalEnabled));
    }

    @Test
    public void drawerItemsOpenTheirScreensAndAddresses() throws Exception {
        MainActivity main = launchMain();
        DrawerFragment drawer = (DrawerFragment) main.getSupportFragmentManager().findFragmentById(R.id.drawer);
        ListView list = drawer.drawerList;
        // The toolbar's menu button opens the drawer.
        navigationButton(main).performClick();
        // isDrawerOpen turns true only once the opening animation ends, which until drives by
        // drawing frames.
        until(main, () -> main.drawerLayout.isDrawerOpen(GravityCompat.START));

        // Every drawer row is visited in order; null items are separators and must be disabled.
        for (int position = 0; position < list.getCount(); position++) {
            NavigationItem item = (NavigationItem) list.getItemAtPosition(position);
            if (item == null) {
                assertFalse(list.getAdapter().isEnabled(position));
                continue;
            }
            // clickDrawerRow returns the container's fragment after the drawer has closed and the
            // navigation has run.
            Fragment screen = clickDrawerRow(main, position);
            if (item.isCustomAction()) {
                // Facebook, website (checked below) and others open an address or an activity.
                assertNotNull(shadowOf(main).getNextStartedActivity());
                continue;
            }
            assertEquals(item.fragmentClass, screen.getClass());
            // Titled screens name themselves; the others fall back to a fixed title.
            int title = screen instanceof Titled ? item.titleRes : R.string.app_name;
            assertEquals(app.getString(title), main.toolbar.getTitle().toString());
            if (screen instanceof MainScreenFragment) {
                // The tab of the item is shown, with its own screen in the pager.
                ViewPager pager = screen.getView().findViewById(R.id.pager);
                // The item's ARGUMENT_INITIAL_TAB picks both the pager page and, through
                // TAB_SCREENS, the fragment class that must be among the child fragments; the
                // pager must have three pages.
                int tab = item.arguments.getInt("ARGUMENT_INITIAL_TAB");
                assertEquals(tab, pager.getCurrentItem());
                assertEquals(3, pager.getAdapter().getCount());
                assertTrue(screen.getChildFragmentManager().getFragments().stream().anyMatch(TAB_SCREENS[tab]::isInstance));
            }
        }
        // The drawer of another screen brings the main screen back with the item to show.
        Intent fromOtherScreen = new Intent(app, MainActivity.class);
        // putShowScreenExtra marks the intent with the item, and onNewIntent on the running screen
        // must switch to that item's screen.
        MainActivity.putShowScreenExtra(fromOtherScreen, NavigationItems.disruptionItem);
        main.onNewIntent(fromOtherScreen);
        waitFor(() -> screen(main) instanceof DisruptionFragment);

        // Facebook: its page in the browser, or in the Facebook app when that is installed.
        int facebookRow = rowOf(list, NavigationItems.facebookItem);
        clickDrawerRow(main, facebookRow);
        Intent facebook = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        assertEquals(app.getString(R.string.facebook_url), facebook.getDataString());
        PackageInfo facebookApp = new PackageInfo();
        facebookApp.packageName = "com.facebook.katana";
        facebookApp.applicationInfo = new ApplicationInfo();
        facebookApp.applicationInfo.packageName = "com.facebook.katana";
        facebookApp.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(facebookApp);
        clickDrawerRow(main, facebookRow);
        assertEquals("fb://facewebmodal/f?href=" + app.getString(R.string.facebook_url), shadowOf(main).getNextStartedActivity().getDataString());
        // Website.
        clickDrawerRow(main, rowOf(list, NavigationItems.websiteItem));
        Intent website = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        assertEquals(app.getString(R.string.website_url), website.getDataString());

        // The header opens home.
        navigationButton(main).performClick();
        until(main, () -> main.drawerLayout.isDrawerOpen(GravityCompat.START));
        // Tapping the header picture leads back to home.
        drawer.imgDrawer.performClick();
        until(main, () -> screen(main) instanceof HomeFragment);
    }

    @Test
    public void backGoesThroughTheNavigatorScreensThenLeaves() throws Exception {
        MainActivity main = launchMain();
        ListView list = ((DrawerFragment) main.getSupportFragmentManager().findFragmentById(R.id.drawer)).drawerList;
        // Account and then settings give two screens to go back through.
        clickDrawerRow(main, rowOf(list, NavigationItems.accountItem));
        clickDrawerRow(main, rowOf(list, NavigationItems.settingsItem));
        assertTrue(screen(main) instanceof SettingsFragment);
        // Back pops settings to account, and the title follows the screen; the next Back reaches
        // home without finishing.
        main.onBackPressed();
        waitFor(() -> screen(main) instanceof AccountFragment);
        assertEquals(app.getString(NavigationItems.accountItem.titleRes), main.getTitle().toString());
        main.onBackPressed();
        waitFor(() -> screen(main) instanceof HomeFragment);
        assertFalse(main.isFinishing());
        // An open drawer is closed first; on the root screen Back leaves the app.
        main.drawerLayout.openDrawer(GravityCompat.START);
        until(main, () -> main.drawerLayout.isDrawerOpen(GravityCompat.START));
        main.onBackPressed();
        until(main, () -> !main.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());
        // With the drawer closed on home, Back finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void homeTilesOpenTheirScreensTicketAppAndPass() throws Exception {
        MainActivity main = launchMain();
        // Tiles are listed in grid order, so position i must open tiles[i]'s screen.
        NavigationItem[] tiles = {NavigationItems.mainTabOneItem, NavigationItems.mainTabThreeItem,
                NavigationItems.mainTabTwoItem, NavigationItems.favoritesItem, NavigationItems.planItem,
                NavigationItems.accountItem, NavigationItems.quickStepItem, NavigationItems.bookingItem};
        for (int position = 0; position < tiles.length; position++) {
            // The grid is looked up each turn from the screen shown after Back, not kept from the
            // first home view.
            GridView grid = screen(main).getView().findViewById(R.id.grid_home);
            assertEquals(tiles.length, grid.getCount());
            // Any non-null view serves as the clicked view; the position and id pick the tile.
            grid.performItemClick(grid.getChildAt(0), position, position);
            NavigationItem tile = tiles[position];
            waitFor(() -> tile.fragmentClass.isInstance(screen(main)));
            // The screen must carry the item's arguments.
            assertEquals(tile.arguments, screen(main).getArguments());
            // A second of idling lets the new screen's startup work run before Back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            main.onBackPressed();
            waitFor(() -> screen(main) instanceof HomeFragment);
        }

        View home = screen(main).getView();
        String ticketApp = app.getString(R.string.flash_pass_url);
        // Ticket app not installed: its store page, in the store app or else on the web.
        shadowOf(app).checkActivities(true);
        // With only a browser for https, the tile opens the store page on the web.
        addHandler(new ComponentName("com.android.browser", "com.android.browser.Browser"), "https");
        click(home, R.id.img_mticket);
        assertEquals("https://play.google.com/store/apps/details?id=" + ticketApp, shadowOf(main).getNextStartedActivity().getDataString());
        // Once a store app handles market:, its market address is used instead.
        addHandler(new ComponentName("com.android.vending", "com.android.vending.Store"), "market");
        click(home, R.id.img_mticket);
        assertEquals("market://details?id=" + ticketApp, shadowOf(main).getNextStartedActivity().getDataString());
        // Installed: the app itself.
        ComponentName ticketLauncher = new ComponentName(ticketApp, ticketApp + ".Main");
        // A MAIN and LAUNCHER activity in the ticket app's package makes the app count as
        // installed, and the tile starts that component.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(ticketLauncher);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(ticketLauncher, launcher);
        click(home, R.id.img_mticket);
        assertEquals(ticketLauncher, shadowOf(main).getNextStartedActivity().getComponent());
        // The pass tile opens its address.
        click(home, R.id.img_generate_tp);
        Intent pass = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pass.getAction());
        assertEquals(app.getString(R.string.covid_tp_url), pass.getDataString());
    }

    @Test
    public void drawerHeaderCyclesThePicturesOfTheServer() throws Exception {
        MainActivity main = launchMain();
        DrawerFragment drawer = (DrawerFragment) main.getSupportFragmentManager().findFragmentById(R.id.drawer);
        // The first picture arrives asynchronously; waiting for a served colour skips the
        // placeholder, whose centreColour is not in the set.
        until(main, () -> SERVED_PICTURES.contains(centreColour(drawer.imgDrawer)));
        Set<Integer> shown = new HashSet<>();
        // Three turns record three colours, each different from the one before; together they must
        // equal all three served pictures, so none comes twice in one cycle.
        for (int i = 0; i < 3; i++) {
            int colour = centreColour(drawer.imgDrawer);
            shown.add(colour);
            // Each closing of the drawer shows the next picture.
            openAndCloseDrawer(main);
            until(main, () -> SERVED_PICTURES.contains(centreColour(drawer.imgDrawer)) && centreColour(drawer.imgDrawer) != colour);
        }
        assertEquals(SERVED_PICTURES, shown);
    }

    @Test
    public void drawerHeaderAsksForPicturesOnceConnected() throws Exception {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Offline from the start, so the header keeps its placeholder drawable.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity main = launchMain();
        DrawerFragment drawer = (DrawerFragment) main.getSupportFragmentManager().findFragmentById(R.id.drawer);
        Drawable placeholder = drawer.imgDrawer.getDrawable();
        openAndCloseDrawer(main);
        // The very same drawable object is still shown, so closing the drawer offline loaded
        // nothing.
        assertSame(placeholder, drawer.imgDrawer.getDrawable());
        // Back online: the next closing asks the server and shows its first picture.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        openAndCloseDrawer(main);
        until(main, () -> SERVED_PICTURES.contains(centreColour(drawer.imgDrawer)));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void drawerHeaderAsksOnceWhenTheServerListsNoPicture() throws Exception {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity main = launchMain();
        DrawerFragment drawer = (DrawerFragment) main.getSupportFragmentManager().findFragmentById(R.id.drawer);
        // Counts calls to the service; it is an array so the handler lambda can change it.
        int[] asked = new int[1];
        // A server that lists no picture (answering at most five times).
        drawer.tamService = (TamService) Proxy.newProxyInstance(TamService.class.getClassLoader(), new Class<?>[]{TamService.class}, (proxy, method, args) -> {
            if (++asked[0] < 5) {
                ((Callback<List<ImageResult>>) args[0]).success(new ArrayList<>(), null);
            }
            return null;
        });
        shadowOf(connectivity).setActiveNetworkInfo(network);
        openAndCloseDrawer(main);
        until(main, () -> asked[0] > 0);
        // Exactly one request after the closing: an empty list is not asked for again right away.
        assertEquals(1, asked[0]);
    }

    /** Starts the main screen as the splash does; keeps the first-launch dialog's intent. */
    private MainActivity launchMain() throws Exception {
        // Built with the same intent the splash sends.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        waitFor(() -> screen(main) instanceof HomeFragment);
        // Taken before the queue is emptied; null if the dialog was not asked for.
        firstLaunchDialog = startedForResult(main, FirstLaunchDialogActivity.class);
        // Drains other started activities, such as permission requests, so tests see only the ones
        // they trigger.
        while (shadowOf(main).getNextStartedActivity() != null) {
            continue;
        }
        return main;
    }

    private static Fragment screen(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Opens the drawer, taps a row and lets the drawer close; returns the screen then shown. */
    private static Fragment clickDrawerRow(MainActivity main, int position) throws Exception {
        main.drawerLayout.openDrawer(GravityCompat.START);
        until(main, () -> main.drawerLayout.isDrawerOpen(GravityCompat.START));
        ListView list = ((DrawerFragment) main.getSupportFragmentManager().findFragmentById(R.id.drawer)).drawerList;
        // Any child view serves as the clicked view; the position picks the row.
        list.performItemClick(list.getChildAt(0), position, position);
        // isDrawerVisible turns false only once the closing animation has ended, not when it
        // begins.
        until(main, () -> !main.drawerLayout.isDrawerVisible(GravityCompat.START));
        waitFor(() -> true); // the navigation's fragment transaction
        return screen(main);
    }

    private static void openAndCloseDrawer(MainActivity main) throws Exception {
        // Each end state is waited for, so the drawer goes through a full open and a full close,
        // which the header tests count on.
        main.drawerLayout.openDrawer(GravityCompat.START);
        until(main, () -> main.drawerLayout.isDrawerOpen(GravityCompat.START));
        main.drawerLayout.closeDrawer(GravityCompat.START);
        until(main, () -> !main.drawerLayout.isDrawerVisible(GravityCompat.START));
    }

    private static int rowOf(ListView list, NavigationItem item) {
        for (int position = 0; position < list.getCount(); position++) {
            // Compared by identity: the row's item must be that very constant; a missing item
            // raises an AssertionError that names it.
            if (list.getItemAtPosition(position) == item) {
                return position;
            }
        }
        throw new AssertionError("not in the drawer: " + item);
    }

    /** Waits as waitFor does, letting the clock run and drawing frames (drawer animations). */
    private static void until(Activity activity, Callable<Boolean> condition) throws Exception {
        View window = activity.getWindow().getDecorView();
        // The canvas matches the decor view's size at the time of the call and is reused for every
        // frame.
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        // Each 16 ms step, about one frame at 60 fps, draws the whole window before checking, so
        // drawer animations advance between checks.
        waitFor(Duration.ofMillis(16), () -> {
            window.draw(canvas);
            return condition.call();
        });
    }

    private static View navigationButton(MainActivity main) {
        // The first ImageButton among the toolbar's children is taken as its navigation button.
        for (int i = 0; i < main.toolbar.getChildCount(); i++) {
            if (main.toolbar.getChildAt(i) instanceof ImageButton) {
                return main.toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no navigation button");
    }

    private static Intent startedForResult(Activity activity, Class<?> type) {
        // Consumes for-result starts until one of the wanted class appears; the others are
        // dropped, and null comes back once the queue is empty.
        for (org.robolectric.shadows.ShadowActivity.IntentForResult started;
             (started = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            if (started.intent.getComponent() != null && started.intent.getComponent().getClassName().equals(type.getName())) {
                return started.intent;
            }
        }
        return null;
    }

    private static void click(View root, int id) throws Exception {
        root.findViewById(id).performClick();
        // A condition that is already true, so the only effect is the waiting waitFor does itself,
        // giving the click's follow-up work a chance to run before the caller checks.
        waitFor(() -> true);
    }

    private void addHandler(ComponentName activity, String scheme) {
        // Registers the component with a VIEW and DEFAULT filter for one URI scheme, so intents
        // with that scheme resolve to it.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    private static int centreColour(ImageView view) {
        Drawable drawable = view.getDrawable();
        // Any drawable other than a bitmap, such as the placeholder, gives 0, which is not among
        // SERVED_PICTURES.
        if (!(drawable instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // The centre pixel of a plain-colour picture is its colour; a 200x100 bitmap is read at
        // (100, 50).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
