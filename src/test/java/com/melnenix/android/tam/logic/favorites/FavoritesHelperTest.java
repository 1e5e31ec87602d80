/*
 * Checks that FavoritesHelper and SearchFavorites store, update, read back and delete favourites
 * in the test network's database. setUp gets both objects the way the favourites and search
 * screens do, by injecting those screens through an activity-scoped injector and reading out their
 * fields. Every asynchronous answer goes through await, which runs the main looper until a
 * listener is called. The first test covers each kind of favourite. The second covers a favourite
 * slot moving from one stop zone to another.
 */
package com.melnenix.android.tam.logic.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.melnenix.android.base.async.TaskCompletionListener;
import com.melnenix.android.base.injection.ActivityInjector;
import com.melnenix.android.base.injection.Injector;
import com.melnenix.android.tam.AppTestCase;
import com.melnenix.android.tam.injection.module.ActivityScopedModule;
import com.melnenix.android.tam.logic.search.SearchFavorites;
import com.melnenix.android.tam.logic.search.SearchResult;
import com.melnenix.android.tam.logic.search.SearchResultConverter;
import com.melnenix.android.tam.model.Poi;
import com.melnenix.android.tam.model.StopOnLine;
import com.melnenix.android.tam.model.Stopzone;
import com.melnenix.android.tam.model.favorites.FavoriteItinerary;
import com.melnenix.android.tam.model.favorites.FavoritePoi;
import com.melnenix.android.tam.model.favorites.FavoriteStopDirection;
import com.melnenix.android.tam.model.favorites.ItineraryIdentifier;
import com.melnenix.android.tam.model.id.TamId;
import com.melnenix.android.tam.persistence.database.DataAccess;
import com.melnenix.android.tam.persistence.database.TestNetwork;
import com.melnenix.android.tam.persistence.database.criteria.PoiCriteria;
import com.melnenix.android.tam.persistence.database.criteria.StopOnLineCriteria;
import com.melnenix.android.tam.persistence.database.criteria.StopzoneCriteria;
import com.melnenix.android.tam.ui.FavoritesFragment;
import com.melnenix.android.tam.ui.SearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

public class FavoritesHelperTest extends AppTestCase {

    /**
     * Used only for direct synchronous lookups of the test entities; favourite writes go through
     * the two helpers below.
     */
    private DataAccess dataAccess;
    private FavoritesHelper favoritesHelper;
    private SearchFavorites searchFavorites;

    @Before
    public void setUp() throws Exception {
        // The tests look up ids 4003, 10041, 1003 and 1004 in this network and each takes the
        // first match.
        TestNetwork.insert();
        dataAccess = Injector.get().get(DataAccess.class);
        // As the favourites screen and the search screen get them from their activity-scoped graph.
        ActivityInjector injector = new ActivityInjector(new ActivityScopedModule(Robolectric.buildActivity(FragmentActivity.class).get()));
        FavoritesFragment favoritesScreen = new FavoritesFragment();
        injector.inject(favoritesScreen);
        favoritesHelper = TestNetwork.injected(favoritesScreen, "favoritesHelper");
        SearchActivity searchScreen = new SearchActivity();
        injector.inject(searchScreen);
        searchFavorites = TestNetwork.injected(searchScreen, "searchFavorites");
    }

    /** Runs a call that answers through a TaskCompletionListener, and returns its answer. */
    private static <T> T await(Consumer<TaskCompletionListener<T>> call) throws Exception {
        // Holds either the result wrapped in a one-element list or the error. The wrapping lets a
        // null result, stored as [null], be told apart from no answer yet, which is null.
        final AtomicReference<Object> answer = new AtomicReference<>();
        call.accept(new TaskCompletionListener<T>() {
            @Override
            public void onSuccess(T result) {
                answer.set(Collections.singletonList(result));
            }

            @Override
            public void onError(Throwable throwable) {
                answer.set(throwable);
            }
        });
        // waitFor runs the main looper and waits, up to 60 seconds, until one of the listener's
        // methods has set the answer.
        waitFor(() -> answer.get() != null);
        // An error from the call fails the test, with the throwable as its cause.
        if (answer.get() instanceof Throwable) {
            throw new AssertionError(answer.get());
        }
        return ((List<T>) answer.get()).get(0);
    }

    private <T> List<T> load(Class<T> type) throws Exception {
        // Loads all stored favourites of one kind; the raw casts pass the generic class and
        // listener through to loadFavorites.
        return FavoritesHelperTest.<List<T>>await(listener -> favoritesHelper.loadFavorites((Class) type, (TaskCompletionListener) listener));
    }

    private SearchResult zone(long tamId) throws Exception {
        // Looks up the first stop zone with this TAM id, with no owner and no listener, and
        // converts it to a search result.
        return SearchResultConverter.convert(dataAccess.getEntities(null, Stopzone.class,
                new StopzoneCriteria().setTamId(String.valueOf(tamId)), null).get().get(0));
    }

    @Test
    public void savesAndReadsBackEachKindOfFavourite() throws Exception {
        Poi parking = dataAccess.getEntities(null, Poi.class, new PoiCriteria().setPoiIds(Collections.singletonList(4003L)), null).get().get(0);
        StopOnLine stop = dataAccess.getEntities(null, StopOnLine.class, new StopOnLineCriteria().setStopId(TamId.intern(10041)), null).get().get(0);
        SearchResult station = zone(1003);

        favoritesHelper.save(new FavoritePoi(parking, 0, FavoritePoi.PoiFavoriteType.PARKING));
        // The second save of the same car park, with type 2, is checked further down: one
        // favourite remains, and its type is 2.
        favoritesHelper.save(new FavoritePoi(parking, 2, FavoritePoi.PoiFavoriteType.PARKING));   // same car park: updated
        favoritesHelper.save(new FavoriteStopDirection(stop, 0));
        favoritesHelper.save(station);
        assertEquals(1, load(SearchResult.class).size());   // waits for the queued writes
        // An itinerary that starts at the station and has no arrival.
        favoritesHelper.save(new FavoriteItinerary(RuntimeEnvironment.getApplication(), station, null, 0));

        List<FavoritePoi> pois = load(FavoritePoi.class);
        assertEquals(1, pois.size());
        assertEquals(4003L, pois.get(0).getPoiId().longValue());
        assertEquals(2, pois.get(0).getFavoriteType());
        assertEquals(3, pois.get(0).getCategory());   // a car park
        assertEquals(1, FavoritesHelperTest.<List<FavoritePoi>>await(l -> favoritesHelper.loadPois(Collections.singletonList(4003L), l)).size());

        List<FavoriteStopDirection> stops = load(FavoriteStopDirection.class);
        assertEquals(1, stops.size());
        // Joins stop id, line id and direction into one string, so a single assertion checks all
        // three.
        assertEquals("10041 1 FORWARD", stops.get(0).getStopId() + " " + stops.get(0).getLineId() + " " + stops.get(0).getDirection().name());
        // Looking up the favourite by its StopOnLine finds the same stored row.
        assertEquals(stops.get(0).getRowId(), FavoritesHelperTest.<FavoriteStopDirection>await(l -> favoritesHelper.loadStopDirection(stop, l)).getRowId());

        SearchResult storedStation = load(SearchResult.class).get(0);
        assertEquals(station.getKey(), storedStation.getKey());
        assertEquals(43.608, storedStation.getLatLng().latitude, 1e-9);
        assertTrue(storedStation.isFavorite());

        List<FavoriteItinerary> itineraries = load(FavoriteItinerary.class);
        assertEquals(1, itineraries.size());
        // The departure of the stored itinerary is the row id of the station's stored search
        // result, and the arrival stays null.
        assertEquals(storedStation.getRowId(), itineraries.get(0).getIdSearchDeparture());
        assertNull(itineraries.get(0).getIdSearchArrival());
        assertNotNull(FavoritesHelperTest.<FavoriteItinerary>await(l -> favoritesHelper.loadItinerary(storedStation, null, l)));
        List<SearchResult> ends = FavoritesHelperTest.<List<SearchResult>>await(l -> favoritesHelper.loadItineraryResults(
                new ItineraryIdentifier(storedStation.getRowId(), null), l));
        // loadItineraryResults answers departure then arrival, with null for the arrival that was
        // never set.
        assertEquals(station, ends.get(0));
        assertNull(ends.get(1));

        // After both deletes, neither kind lists any favourite.
        favoritesHelper.delete(pois.get(0));
        favoritesHelper.delete(storedStation);
        assertTrue(load(FavoritePoi.class).isEmpty());
        assertTrue(load(SearchResult.class).isEmpty());
        // The result stays stored for the itinerary that points to it.
        assertEquals(station, FavoritesHelperTest.<List<SearchResult>>await(l -> favoritesHelper.loadItineraryResults(
                new ItineraryIdentifier(storedStation.getRowId(), null), l)).get(0));
    }

    @Test
    public void aFavouriteSlotBelongsToTheLastStopGivenIt() throws Exception {
        // Both zones are given slot 1. The assertion loop expects 1004, the later one, to keep the
        // slot, and 1003 to drop to 0.
        searchFavorites.addFavorite(zone(1003), 1);
        searchFavorites.addFavorite(zone(1004), 1);

        List<SearchResult> favourites = load(SearchResult.class);
        assertEquals(2, favourites.size());
        for (SearchResult favourite : favourites) {
            assertEquals(favourite.getOriginalId().equals("1004") ? 1 : 0, favourite.getFavoriteType());
        }

        Stopzone station = dataAccess.getEntities(null, Stopzone.class, new StopzoneCriteria().setTamId("1003"), null).get().get(0);
        // The 1003 zone still resolves to a stored favourite, with a row id, even though it no
        // longer has a slot.
        SearchResult resolved = FavoritesHelperTest.<SearchResult>await(l -> searchFavorites.resolveFavorite(station, l));
        assertNotNull(resolved.getRowId());
        assertTrue(resolved.isFavorite());

        // Removing the resolved 1003 favourite leaves only 1004 stored.
        searchFavorites.removeFavorite(resolved);
        favourites = load(SearchResult.class);
        assertEquals(1, favourites.size());
        assertEquals("1004", favourites.get(0).getOriginalId());
    }
}
