/*
 * Robolectric tests of the search logic. Each test loads the TestNetwork rows and takes the
 * Searcher and SearchFavorites from a search screen that has only been injected, never started.
 * The listener records a copy of every delivery together with its completion flag. Tests then seed
 * favourites and history, run a search and wait through awaitComplete for the last delivery. They
 * check the order, source and flags of the results and how many deliveries came before the
 * complete one.
 */
package com.melnenix.android.tam.logic.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.melnenix.android.base.injection.ActivityInjector;
import com.melnenix.android.base.injection.Injector;
import com.melnenix.android.tam.AppTestCase;
import com.melnenix.android.tam.injection.module.ActivityScopedModule;
import com.melnenix.android.tam.model.Poi;
import com.melnenix.android.tam.model.Stopzone;
import com.melnenix.android.tam.persistence.database.DataAccess;
import com.melnenix.android.tam.persistence.database.TestNetwork;
import com.melnenix.android.tam.persistence.database.criteria.PoiCriteria;
import com.melnenix.android.tam.persistence.database.criteria.StopzoneCriteria;
import com.melnenix.android.tam.persistence.user.UserDatabaseHelper;
import com.melnenix.android.tam.ui.SearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

public class SearcherTest extends AppTestCase {

    private Searcher searcher;
    private SearchFavorites searchFavorites;
    private DataAccess dataAccess;
    /**
     * One copy per delivery, so later changes to a delivered collection cannot alter what was
     * recorded; completes holds each delivery's completion flag at the same index.
     */
    private final List<List<SearchResult>> deliveries = new ArrayList<>();
    private final List<Boolean> completes = new ArrayList<>();
    /**
     * The first delivered collection itself, kept uncopied so a test can check that later
     * deliveries left it unchanged.
     */
    private Collection<SearchResult> firstDelivered;

    @Before
    public void setUp() throws Exception {
        TestNetwork.insert();
        dataAccess = Injector.get().get(DataAccess.class);
        // As SearchActivity gets them from its activity-scoped graph.
        SearchActivity screen = new SearchActivity();
        // The built activity only hosts the activity-scoped module; the screen object is injected
        // and nothing else.
        new ActivityInjector(new ActivityScopedModule(Robolectric.buildActivity(FragmentActivity.class).get())).inject(screen);
        // Reads the screen's field named searcher, so the test uses the instance the screen would
        // use.
        searcher = TestNetwork.injected(screen, "searcher");
        searchFavorites = TestNetwork.injected(screen, "searchFavorites");
        // Runs on every delivery; only the first sets firstDelivered, and later ones never replace
        // it.
        searcher.setListener((results, complete) -> {
            deliveries.add(new ArrayList<>(results));
            if (firstDelivered == null) {
                firstDelivered = results;
            }
            completes.add(complete);
        });
    }

    /**
     * Loads the first stop zone matching the search name and converts it into a search result; if
     * nothing matches, get(0) throws.
     */
    private SearchResult zone(String searchName) throws Exception {
        return SearchResultConverter.convert(dataAccess.getEntities(null, Stopzone.class,
                new StopzoneCriteria().setSearchName(searchName), null).get().get(0));
    }

    /**
     * Same for a place by its cityway id, wrapped in a one-element list of ids.
     */
    private SearchResult poi(long citywayId) throws Exception {
        return SearchResultConverter.convert(dataAccess.getEntities(null, Poi.class,
                new PoiCriteria().setPoiIds(Collections.singletonList(citywayId)), null).get().get(0));
    }

    /**
     * Turns results into "SOURCE TYPE name" lines so a whole list is compared in one assertion.
     */
    private static List<String> describe(List<SearchResult> results) {
        List<String> lines = new ArrayList<>();
        for (SearchResult result : results) {
            lines.add(result.getSource() + " " + result.getType() + " " + result.getName());
        }
        return lines;
    }

    /** Waits for the search's last delivery, letting the address request go after its delay. */
    private List<SearchResult> awaitComplete() throws Exception {
        waitFor(() -> !deliveries.isEmpty());
        // Advances the main looper's clock by 500 ms, past the address request's delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> completes.contains(true));
        // The last delivery holds everything, local results followed by the server's.
        return deliveries.get(deliveries.size() - 1);
    }

    @Test
    public void searchListsFavouritesHistoryLocalPlacesThenServerAddresses() throws Exception {
        searchFavorites.addFavorite(poi(4003), 1);          // Parking Gare Centrale
        searchFavorites.addFavorite(poi(4003), 1);          // the same again keeps its type
        SearchResult bikes = poi(4007);                      // Vélostation Gare Centrale, used twice
        searcher.saveToHistory(bikes);
        searcher.saveToHistory(bikes);
        searcher.saveToHistory(zone("gare centrale"));
        // and once two years ago, which no longer counts
        new UserDatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL(
                "INSERT INTO SEARCH_RESULT_USAGE (searchResult, usageDatetime) SELECT _id, datetime('now', '-2 years')"
                        + " FROM SEARCH_RESULT WHERE originalId = '4007'");

        // With all types wanted, stops, places and addresses are searched; the back-dated usage
        // inserted above must not raise the bike station's count.
        searcher.search("Gare", SearchResult.Type.ALL, true);
        List<SearchResult> results = awaitComplete();

        List<String> local = Arrays.asList(
                "FAVORITE POI Parking Gare Centrale",
                "HISTORY POI Vélostation Gare Centrale",
                "HISTORY STOP Gare Centrale",
                "LOCAL STOP Gare Centrale",
                "LOCAL POI Autopartage Gare Centrale",
                "LOCAL POI Espace Mobilité Gare Centrale",
                "LOCAL POI Parking Gare Centrale",
                "LOCAL POI Vélostation Gare Centrale");
        // Local and stored results come first, not held back by the server.
        assertEquals(Arrays.asList(false, true), completes);
        // The first delivery holds exactly the eight local and stored results and is flagged
        // incomplete.
        assertEquals(local, describe(deliveries.get(0)));
        assertEquals(local, describe(results.subList(0, local.size())));
        // The server's answers came in a new list; the first one is left as delivered.
        assertEquals(local, describe(new ArrayList<>(firstDelivered)));
        // Index 1 is the bike station from history: two saves count and the two-year-old usage
        // does not, giving 2.
        assertEquals(2, results.get(1).getUseCount());

        // Stored favourite flags and usage reach the local results of the same place.
        assertEquals(1, results.get(3).getUseCount());
        // Index 6 is the local Parking Gare Centrale, the same place as the favourite, so it
        // carries favourite type 1; index 4, the car-sharing place, was never made a favourite.
        assertTrue(results.get(6).isFavorite());
        assertEquals(1, results.get(6).getFavoriteType());
        assertFalse(results.get(4).isFavorite());

        // Then the server's answers, as addresses, in the server's order.
        List<SearchResult> remote = results.subList(local.size(), results.size());
        assertFalse(remote.isEmpty());
        for (int i = 0; i < remote.size(); i++) {
            assertEquals(SearchResult.Source.REMOTE, remote.get(i).getSource());
            assertEquals(SearchResult.Type.ADDRESS, remote.get(i).getType());
            // getRemoteOrder counts from 0 in the server's order, so it equals each answer's
            // position in the remote tail.
            assertEquals(i, remote.get(i).getRemoteOrder());
        }
        assertEquals("Gare Centrale", remote.get(0).getName());
    }

    @Test
    public void emptyTextOffersMyPositionThenStoredResultsOfTheWantedTypes() throws Exception {
        searcher.saveToHistory(zone("pont neuf"));
        searcher.saveToHistory(poi(4003));
        searcher.setMyPositionEnabled(true);

        // Empty text with only STOP wanted: the place saved to history is left out, and the single
        // delivery is already complete.
        searcher.search("", EnumSet.of(SearchResult.Type.STOP), true);

        // My position comes first, as an address under its fixed label, ahead of the stored stop.
        assertEquals(Arrays.asList("MY_POSITION ADDRESS [MA POSITION]", "HISTORY STOP Pont Neuf"), describe(awaitComplete()));
        assertEquals(Collections.singletonList(true), completes);
    }

    @Test
    public void offlineSearchStillEndsWithTheLocalResults() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the device appears offline to the searcher.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        searcher.search("pont neuf", SearchResult.Type.ALL, true);

        assertEquals(Arrays.asList("LOCAL STOP Pont Neuf", "LOCAL POI Parking Pont Neuf"), describe(awaitComplete()));
        // The local delivery is still followed by a complete one, and no remote result is added to
        // it.
        assertEquals(Arrays.asList(false, true), completes);
    }
}
