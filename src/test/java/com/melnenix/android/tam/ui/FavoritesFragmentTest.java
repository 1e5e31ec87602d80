/*
 * Robolectric tests of the favourites screen. setUp loads the test network and takes the
 * activity-scoped favourites helpers by injecting a FavoritesFragment and a SearchActivity that
 * are never shown. saveOneOfEachKind stores a stop, a stop on a line, two itineraries and four
 * places. open() shows the screen from the main activity's drawer. rows() reads each list row as
 * "name|location|check box description", which the assertions compare. Taps are checked through
 * the intents recorded on the main activity's shadow, so open() first drains the ones started at
 * launch.
 */
package com.melnenix.android.tam.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.melnenix.android.base.async.TaskCompletionListener;
import com.melnenix.android.base.injection.ActivityInjector;
import com.melnenix.android.base.injection.Injector;
import com.melnenix.android.tam.AppTestCase;
import com.melnenix.android.tam.R;
import com.melnenix.android.tam.injection.module.ActivityScopedModule;
import com.melnenix.android.tam.logic.favorites.FavoritesHelper;
import com.melnenix.android.tam.logic.navigation.NavigationItems;
import com.melnenix.android.tam.logic.search.SearchFavorites;
import com.melnenix.android.tam.logic.search.SearchResult;
import com.melnenix.android.tam.logic.search.SearchResultConverter;
import com.melnenix.android.tam.model.Poi;
import com.melnenix.android.tam.model.StopOnLine;
import com.melnenix.android.tam.model.Stopzone;
import com.melnenix.android.tam.model.favorites.FavoriteItinerary;
import com.melnenix.android.tam.model.favorites.FavoritePoi;
import com.melnenix.android.tam.model.favorites.FavoriteStopDirection;
import com.melnenix.android.tam.model.id.TamId;
import com.melnenix.android.tam.model.remote.parameter.ItineraryParameters;
import com.melnenix.android.tam.persistence.database.DataAccess;
import com.melnenix.android.tam.persistence.database.TestNetwork;
import com.melnenix.android.tam.persistence.database.criteria.PoiCriteria;
import com.melnenix.android.tam.persistence.database.criteria.StopOnLineCriteria;
import com.melnenix.android.tam.persistence.database.criteria.StopzoneCriteria;
import com.melnenix.android.tam.ui.itinerary.ItineraryResultActivity;
import com.melnenix.android.tam.ui.widget.FavoriteCheckBox;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Job 10: the favourites screen, opened from the drawer, lists every kind of favourite under its
 * category, opens each, and its check box changes a favourite's type or deletes it.
 */
public class FavoritesFragmentTest extends AppTestCase {

    private final Application app = RuntimeEnvironment.getApplication();
    private DataAccess dataAccess;
    private FavoritesHelper favoritesHelper;
    private SearchFavorites searchFavorites;
    /**
     * Never started; it only holds its injected searcher and favourites helper.
     */
    private SearchActivity searchScreen;
    /**
     * Set by open(); screen(), click() and the back presses all act on it.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestNetwork.insert();
        dataAccess = Injector.get().get(DataAccess.class);
        // As the screens that save favourites get their helpers: from their activity-scoped graph.
        ActivityInjector injector = new ActivityInjector(new ActivityScopedModule(Robolectric.buildActivity(FragmentActivity.class).get()));
        FavoritesFragment favoritesScreen = new FavoritesFragment();
        injector.inject(favoritesScreen);
        // The fragment is never attached; it is created only so the injector fills this helper.
        favoritesHelper = favoritesScreen.favoritesHelper;
        searchScreen = new SearchActivity();
        injector.inject(searchScreen);
        searchFavorites = searchScreen.searchFavorites;
    }

    @Test
    public void listsEveryKindUnderItsCategoryAndOpensEach() throws Exception {
        saveOneOfEachKind();
        FavoritesFragment screen = open();
        // Not a titled screen: the app's name is the title.
        assertEquals(app.getString(R.string.app_name), main.getTitle().toString());
        // 8 rows: one stop, one stop on a line, two itineraries and four places.
        waitFor(() -> screen.listView.getCount() == 8);
        assertEquals(Arrays.asList(
                "Gare Centrale|Valbelle|En favori, arrêt",                       // a stop
                "Pont Neuf|Écoparc|En favori, trajet",                          // a stop on a line, one way
                "Gare Centrale|Pont Neuf|En favori, trajet",                     // itineraries
                "Pont Neuf|Ma position|En favori",
                "Parking Gare Centrale|Valbelle|En favori, lieu",                // places: car park,
                "Vélostation Hôtel de Ville|Valbelle|En favori, lieu",           // bikes,
                "Autopartage Gare Centrale|Valbelle|En favori, lieu",            // car sharing,
                "Musée des Beaux-Arts|Valbelle|En favori, lieu"), rows(screen)); // other
        // The line icon of the stop-on-line row is described by its line.
        assertEquals("Ligne 1", row(screen, 1).findViewById(R.id.lineIcon).getContentDescription());

        // A stop: the stop locator on its zone.
        Intent stop = click(screen, 0, LocateStopzoneActivity.class);
        ActivityController<LocateStopzoneActivity> locator = Robolectric.buildActivity(LocateStopzoneActivity.class, stop).setup();
        waitFor(() -> "Gare Centrale".equals(String.valueOf(locator.get().getSupportActionBar().getTitle())));
        assertEquals(1, locator.get().pager.getAdapter().getCount());
        // The locator is destroyed so that only the main activity stays running.
        locator.pause().stop().destroy();   // back to the list
        // A stop on a line: its timetable.
        Intent schedule = click(screen, 1, ScheduleActivity.class);
        ActivityController<ScheduleActivity> timetable = Robolectric.buildActivity(ScheduleActivity.class, schedule).setup();
        waitFor(() -> "Arrêt : Pont Neuf".equals(timetable.get().txtStopLabel.getText().toString()));
        assertEquals("Écoparc", timetable.get().txtDirection.getText().toString());
        timetable.pause().stop().destroy();
        // An itinerary: its results, leaving now.
        for (int row = 2; row <= 3; row++) {
            // Read before the tap, so the itinerary's departure, set at tap time, is not earlier
            // than this.
            long now = System.currentTimeMillis();
            Intent results = click(screen, row, ItineraryResultActivity.class);
            ItineraryParameters parameters = results.getBundleExtra("EXTRA_BUNDLE").getParcelable("EXTRA_BUNDLED_ITINERARY_PARAMETERS");
            // Compares whole minutes with a tolerance of one, so a minute boundary crossed during
            // the tap still passes.
            assertEquals(now / 60000, parameters.getDepartureTime().toDateTime().getMillis() / 60000, 1);
            ActivityController<ItineraryResultActivity> activity = Robolectric.buildActivity(ItineraryResultActivity.class, results).setup();
            assertEquals(row == 2 ? "Gare Centrale (Valbelle)" : "Pont Neuf (Valbelle)", ((TextView) activity.get().findViewById(R.id.txtFrom)).getText().toString());
            assertEquals(row == 2 ? "Pont Neuf (Valbelle)" : "Ma position", ((TextView) activity.get().findViewById(R.id.txtTo)).getText().toString());
            activity.pause().stop().destroy();
        }
        // A place: the proximity screen around it, on the tab of its kind.
        for (int row = 4; row <= 7; row++) {
            // Looked up again on each pass because a new favourites fragment is shown after each
            // back press.
            FavoritesFragment favourites = (FavoritesFragment) screen();
            waitFor(() -> favourites.listView.getCount() == 8);
            Intent proximity = click(favourites, row, MainActivity.class);
            // The place intent targets MainActivity. Since it is already running, the test
            // delivers the intent through onNewIntent.
            main.onNewIntent(proximity);   // the running main screen takes it
            waitFor(() -> screen() instanceof MainScreenFragment);
            ProximityFragment tab = proximityTab();
            // Rows 4 to 6 (car park, bikes, car sharing) open tabs 1 to 3, and row 7 (other) opens
            // tab 0. For example, row 5 gives tab 2.
            assertEquals(row == 7 ? 0 : row - 3, tab.pager.getCurrentItem());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // the map comes
            main.onBackPressed();
            waitFor(() -> screen() instanceof FavoritesFragment);
        }
    }

    @Test
    public void checkBoxRetypesOrDeletesAtOnceAndTheChangeLasts() throws Exception {
        saveOneOfEachKind();
        FavoritesFragment screen = open();
        waitFor(() -> screen.listView.getCount() == 8);
        // Unchecked then checked again, the box offers the types: the stop on a line becomes a stop
        // favourite, the itinerary a place one.
        for (int position = 1; position <= 2; position++) {
            // Uses the laid-out child, since the click must hit the view the list really shows.
            FavoriteCheckBox box = shown(screen, position).findViewById(R.id.checkBox);
            box.performClick();
            // Unchecking and then checking again opens the popup of favourite types.
            box.performClick();
            // Row 1 is the stop on a line, retyped as a stop; row 2 is the first itinerary,
            // retyped as a place.
            clickPopupItem(position == 1 ? "Arrêt" : "Lieu");
            waitFor(() -> true);
            assertTrue(box.isChecked());
        }
        // Retyping is saved in the background, so the test waits until row 2's description ends in
        // "lieu".
        waitFor(() -> rows(screen).get(2).endsWith("lieu"));
        assertEquals("Pont Neuf|Écoparc|En favori, arrêt", rows(screen).get(1));
        assertEquals("En favori, arrêt", shown(screen, 1).findViewById(R.id.checkBox).getContentDescription());
        // Unchecking deletes: the stop, the other itinerary and the car park.
        for (int position : new int[]{0, 3, 4}) {
            FavoriteCheckBox box = shown(screen, position).findViewById(R.id.checkBox);
            box.performClick();
            // The description changes at once, without waiting for the delete to be stored.
            assertEquals("Pas en favori", shown(screen, position).findViewById(R.id.checkBox).getContentDescription());
        }

        // Back on the screen later: the changes were kept.
        main.onBackPressed();
        waitFor(() -> screen() instanceof HomeFragment);
        main.createNavigationRunnable(NavigationItems.favoritesItem).run();
        // After the three deletes, 8 - 3 = 5 rows are left.
        waitFor(() -> screen() instanceof FavoritesFragment && ((FavoritesFragment) screen()).listView.getCount() == 5);
        assertEquals(Arrays.asList(
                "Pont Neuf|Écoparc|En favori, arrêt",
                "Gare Centrale|Pont Neuf|En favori, lieu",
                "Vélostation Hôtel de Ville|Valbelle|En favori, lieu",
                "Autopartage Gare Centrale|Valbelle|En favori, lieu",
                "Musée des Beaux-Arts|Valbelle|En favori, lieu"), rows((FavoritesFragment) screen()));
    }

    @Test
    public void retypingWhenAnotherOfItsKindWasSavedSinceTheListWasRead() throws Exception {
        saveOneOfEachKind();
        FavoritesFragment screen = open();
        waitFor(() -> screen.listView.getCount() == 8);
        // Saves another stop-on-line favourite after the list was read, while the screen still
        // shows the old rows.
        favoritesHelper.save(new FavoriteStopDirection(dataAccess.getEntities(null, StopOnLine.class,
                new StopOnLineCriteria().setStopId(TamId.intern(10031)), null).get().get(0), 1));
        FavoriteCheckBox box = shown(screen, 1).findViewById(R.id.checkBox);
        box.performClick();
        box.performClick();
        clickPopupItem("Arrêt");
        readsAnswered();
        assertEquals("Pont Neuf|Écoparc|En favori, arrêt", rows(screen).get(1));
        // The count read before that save stays 8 after the retype.
        assertEquals(8, screen.listView.getCount());
    }

    @Test
    public void noFavouritesShowsAnEmptyList() throws Exception {
        FavoritesFragment screen = open();
        readsAnswered();
        assertEquals(0, screen.listView.getCount());
        assertEquals(View.VISIBLE, screen.listView.getVisibility());
        // The list stays visible but has no child views; the test expects no separate empty view.
        assertEquals(0, screen.listView.getChildCount());
    }

    /**
     * The screen's reads are queued on the user database's one thread: once a later read has
     * answered, theirs have too.
     */
    private void readsAnswered() throws Exception {
        AtomicBoolean read = new AtomicBoolean();
        // Queued after the screen's own reads, so its answer arrives only once theirs have.
        favoritesHelper.loadFavorites(SearchResult.class, new TaskCompletionListener<List<SearchResult>>() {
            @Override
            public void onSuccess(List<SearchResult> result) {
                read.set(true);
            }
        });
        waitFor(read::get);
    }

    private void saveOneOfEachKind() throws Exception {
        Poi[] places = new Poi[4];
        List<Poi> pois = dataAccess.getEntities(null, Poi.class, new PoiCriteria().setPoiIds(Arrays.asList(4003L, 4006L, 4011L, 4013L)), null).get();
        for (Poi poi : pois) {
            // Places each POI by its id's index in the list, so places[0..3] are 4003, 4006, 4011
            // and 4013 whatever order the query returns.
            places[Arrays.asList(4003L, 4006L, 4011L, 4013L).indexOf(poi.getCitywayId().longValue())] = poi;
        }
        // The first stop-on-line entry for stop 10041 becomes the one-way favourite.
        StopOnLine stop = dataAccess.getEntities(null, StopOnLine.class, new StopOnLineCriteria().setStopId(TamId.intern(10041)), null).get().get(0);
        SearchResult station = zone(1003);
        SearchResult bridge = zone(1004);
        // Stops chosen for an itinerary are kept in the search history.
        searchScreen.searcher.saveToHistory(station);
        searchScreen.searcher.saveToHistory(bridge);
        searchFavorites.addFavorite(station, 2);
        favoritesHelper.save(new FavoriteStopDirection(stop, 1));
        // The history saves answer in the background, so the ids are polled.
        waitFor(() -> station.getRowId() != null && bridge.getRowId() != null);
        favoritesHelper.save(new FavoriteItinerary(app, station, bridge, 1));
        // A null destination is the itinerary that the list shows as going to "Ma position".
        favoritesHelper.save(new FavoriteItinerary(app, bridge, null, 0));
        // Place favourites in an order other than the list's.
        favoritesHelper.save(new FavoritePoi(places[3], 3, FavoritePoi.PoiFavoriteType.DEFAULT));
        favoritesHelper.save(new FavoritePoi(places[2], 3, FavoritePoi.PoiFavoriteType.CAR));
        favoritesHelper.save(new FavoritePoi(places[0], 3, FavoritePoi.PoiFavoriteType.PARKING));
        favoritesHelper.save(new FavoritePoi(places[1], 3, FavoritePoi.PoiFavoriteType.BIKE));
    }

    private SearchResult zone(long tamId) throws Exception {
        return SearchResultConverter.convert(dataAccess.getEntities(null, Stopzone.class,
                new StopzoneCriteria().setTamId(String.valueOf(tamId)), null).get().get(0));
    }

    /** Opens the favourites screen from the main screen's drawer item. */
    private FavoritesFragment open() throws Exception {
        // An explicit intent, so that later onNewIntent calls reach the same activity.
        main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        main.createNavigationRunnable(NavigationItems.favoritesItem).run();
        waitFor(() -> screen() instanceof FavoritesFragment);
        // Empties the intents started at launch, so click() later reads only the one its own tap
        // started.
        while (shadowOf(main).getNextStartedActivity() != null) {
            continue;   // the first-launch dialog
        }
        return (FavoritesFragment) screen();
    }

    private Fragment screen() {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private ProximityFragment proximityTab() throws Exception {
        // The main screen's tabs are its child fragments; the proximity one is found by type.
        List<Fragment> tabs = screen().getChildFragmentManager().getFragments();
        for (Fragment tab : tabs) {
            if (tab instanceof ProximityFragment) {
                return (ProximityFragment) tab;
            }
        }
        throw new AssertionError("no proximity tab in " + tabs);
    }

    /** The rows as the list shows them: name, second line and the check box's state. */
    private static List<String> rows(FavoritesFragment screen) {
        List<String> rows = new ArrayList<>();
        for (int position = 0; position < screen.listView.getCount(); position++) {
            View row = row(screen, position);
            // The check box's content description stands for its state, as in "En favori, lieu" or
            // "Pas en favori".
            rows.add(((TextView) row.findViewById(R.id.name)).getText() + "|" + ((TextView) row.findViewById(R.id.location)).getText()
                    + "|" + row.findViewById(R.id.checkBox).getContentDescription());
        }
        return rows;
    }

    private static View row(FavoritesFragment screen, int position) {
        // A new, unattached view from the adapter, usable for any position without layout.
        return screen.listView.getAdapter().getView(position, null, screen.listView);
    }

    /** The row on the screen, once the list has been laid out. */
    private static View shown(FavoritesFragment screen, int position) {
        // Lets the main looper run for 20 ms so the list can lay out its children.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // getChildAt counts from the first visible row, not from the top of the list.
        return screen.listView.getChildAt(position - screen.listView.getFirstVisiblePosition());
    }

    /** Taps a row; returns the intent it started, which must be for that screen. */
    private Intent click(FavoritesFragment screen, int position, Class<?> target) throws Exception {
        // The tap uses a new row view. The fragment's listener starts the target screen from the
        // main activity.
        screen.listView.performItemClick(row(screen, position), position, position);
        waitFor(() -> true);
        Intent started = shadowOf(main).getNextStartedActivity();
        // A tap that opens the wrong screen fails here with both class names.
        assertEquals(target.getName(), started.getComponent().getClassName());
        return started;
    }
}
