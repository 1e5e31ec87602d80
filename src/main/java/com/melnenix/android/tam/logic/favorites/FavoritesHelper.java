/*
 * Stores and reads four kinds of user favorites (POIs, stop-line-direction triples, itineraries
 * and stop search results) in the user database through Cupboard. save and delete pick a private
 * writer by runtime type; each writer posts a Runnable to the shared executor that runs one
 * transaction. The load methods wrap their queries in BackgroundTasks on the same executor and
 * report to a TaskCompletionListener. POI, stop-direction and itinerary saves first look up a row
 * with the same key and reuse its row id, so saving a favorite again updates it instead of adding
 * a copy. Search results are never removed here; only their favorite flag changes.
 */
package com.melnenix.android.tam.logic.favorites;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melnenix.android.base.async.BackgroundExecutor;
import com.melnenix.android.base.async.BackgroundTask;
import com.melnenix.android.base.async.TaskCompletionListener;
import com.melnenix.android.tam.logic.search.SearchResult;
import com.melnenix.android.tam.model.StopOnLine;
import com.melnenix.android.tam.model.favorites.Favorite;
import com.melnenix.android.tam.model.favorites.FavoriteItinerary;
import com.melnenix.android.tam.model.favorites.FavoritePoi;
import com.melnenix.android.tam.model.favorites.FavoriteProxy;
import com.melnenix.android.tam.model.favorites.FavoriteStopDirection;
import com.melnenix.android.tam.model.favorites.ItineraryIdentifier;
import com.melnenix.android.tam.model.id.CitywayId;
import com.melnenix.android.tam.model.id.LineTamId;
import com.melnenix.android.tam.model.id.TamId;
import com.melnenix.android.tam.model.remote.parameter.DirectionForTam;
import com.melnenix.android.tam.persistence.database.criteria.FavoriteItineraryCriteria;
import com.melnenix.android.tam.persistence.database.criteria.FavoritePoiCriteria;
import com.melnenix.android.tam.persistence.database.criteria.FavoriteStopDirectionCriteria;
import com.melnenix.android.tam.persistence.user.SearchResultCriteria;
import com.melnenix.android.tam.persistence.user.UserDatabaseHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import nl.qbusict.cupboard.Cupboard;
import nl.qbusict.cupboard.DatabaseCompartment;

public class FavoritesHelper {

    /**
     * Created from the context and owned by this helper; each operation asks it for a readable or
     * writable database when it runs.
     */
    private final UserDatabaseHelper databaseHelper;
    private final Cupboard cupboard;
    /**
     * All reads and writes go through this executor, so none of the public methods touches the
     * database on the caller's thread.
     */
    private final BackgroundExecutor executor;

    public FavoritesHelper(Context context, Cupboard cupboard, BackgroundExecutor executor) {
        this.cupboard = cupboard;
        this.executor = executor;
        this.databaseHelper = new UserDatabaseHelper(context);
    }

    /**
     * The checks are separate ifs, not else-if. An object of several of these types is written by
     * each matching writer, and an object of none is ignored without error. The call returns at
     * once; the write happens later on the executor.
     */
    public void save(FavoriteProxy favorite) {
        if (favorite instanceof FavoritePoi) {
            savePoi((FavoritePoi) favorite);
        }
        if (favorite instanceof FavoriteStopDirection) {
            saveStopDirection((FavoriteStopDirection) favorite);
        }
        if (favorite instanceof FavoriteItinerary) {
            saveItinerary((FavoriteItinerary) favorite);
        }
        if (favorite instanceof SearchResult) {
            saveSearchResult((SearchResult) favorite);
        }
    }

    /**
     * Dispatches like save, except that a search result is unflagged rather than removed.
     */
    public void delete(FavoriteProxy favorite) {
        if (favorite instanceof FavoritePoi) {
            deletePoi((FavoritePoi) favorite);
        }
        if (favorite instanceof FavoriteStopDirection) {
            deleteStopDirection((FavoriteStopDirection) favorite);
        }
        if (favorite instanceof FavoriteItinerary) {
            deleteItinerary((FavoriteItinerary) favorite);
        }
        if (favorite instanceof SearchResult) {
            deleteSearchResult((SearchResult) favorite);
        }
    }

    /**
     * The query is chosen by exact class equality, so passing a subclass of a favorite type gives
     * an empty list rather than an error. Example: FavoritePoi.class lists every row of the POI
     * table, while any other unlisted class gives Collections.emptyList().
     */
    public <T extends FavoriteProxy> void loadFavorites(Class<T> type, TaskCompletionListener<List<T>> listener) {
        new BackgroundTask<List<T>>() {
            @Override
            public List<T> call() throws Exception {
                // A raw type, so the differently typed list helpers can be returned as List<T>.
                // Only the caller's type argument makes the rows actually be T.
                final List list;

                if (type.equals(FavoritePoi.class)) {
                    list = listPois();
                }
                else if (type.equals(FavoriteStopDirection.class)) {
                    list = listStopDirections();
                }
                else if (type.equals(FavoriteItinerary.class)) {
                    list = listItineraries();
                }
                else if (type.equals(SearchResult.class)) {
                    list = listSearchResults();
                }
                else {
                    list = Collections.emptyList();
                }

                return list;
            }
        }.submit(executor, listener);
    }

    /**
     * The result always has two entries, departure then arrival, and an entry is null when no row
     * has its id.
     */
    public void loadItineraryResults(final ItineraryIdentifier identifier, TaskCompletionListener<List<SearchResult>> listener) {
        new BackgroundTask<List<SearchResult>>() {
            @Override
            public List<SearchResult> call() throws Exception {
                List<SearchResult> results = new ArrayList<>(2);

                SQLiteDatabase database = databaseHelper.getReadableDatabase();
                DatabaseCompartment compartment = cupboard.withDatabase(database);

                // A null id is replaced by -1 before unboxing, which would otherwise throw; -1 is
                // then looked up like any id. For example, identifier (null, 5) looks up rows -1
                // and 5.
                long departureId = identifier.getDepartureId() != null ? identifier.getDepartureId() : -1;
                SearchResult departure = compartment.get(SearchResult.class, departureId);
                long arrivalId = identifier.getArrivalId() != null ? identifier.getArrivalId() : -1;
                SearchResult arrival = compartment.get(SearchResult.class, arrivalId);

                results.add(departure);
                results.add(arrival);

                return results;
            }
        }.submit(executor, listener);
    }

    public void loadPois(final List<Long> ids, TaskCompletionListener<List<FavoritePoi>> listener) {
        new BackgroundTask<List<FavoritePoi>>() {
            @Override
            public List<FavoritePoi> call() throws Exception {
                return queryPoisByIds(ids);
            }
        }.submit(executor, listener);
    }

    /**
     * Looks up by all three of stop id, line id and direction; the listener gets the first match
     * or null.
     */
    public void loadStopDirection(final StopOnLine stop, TaskCompletionListener<FavoriteStopDirection> listener) {
        new BackgroundTask<FavoriteStopDirection>() {
            @Override
            public FavoriteStopDirection call() throws Exception {
                return findStopDirection(stop.getStopTamId(), stop.getLineTamId(), stop.getDirectionForTam());
            }
        }.submit(executor, listener);
    }

    /**
     * A null departure or arrival is passed on as a null id rather than dereferenced.
     */
    public void loadItinerary(final SearchResult departure, final SearchResult arrival, TaskCompletionListener<FavoriteItinerary> listener) {
        new BackgroundTask<FavoriteItinerary>() {
            @Override
            public FavoriteItinerary call() throws Exception {
                Long idDeparture = departure != null ? departure.getRowId() : null;
                Long idArrival = arrival != null ? arrival.getRowId() : null;

                return findItinerary(idDeparture, idArrival);
            }
        }.submit(executor, listener);
    }

    /*<-- POI -->*/

    private void savePoi(final FavoritePoi favorite) {
        // The caller gets no signal of completion or failure. An exception is only printed, and
        // because setTransactionSuccessful is then skipped, endTransaction rolls the write back.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase database = databaseHelper.getWritableDatabase();
                DatabaseCompartment compartment = cupboard.withDatabase(database);

                try {
                    database.beginTransaction();
                    // Looks up an existing row by POI id, the key that decides between insert and
                    // update.
                    FavoritePoi poiInDb = findPoi(favorite.getPoiId());
                    if (poiInDb != null) {
                        // Copying the stored row id onto the incoming object makes put overwrite
                        // that row; without it, put would add a second row for the same POI. This
                        // changes the caller's object.
                        favorite.setId(poiInDb.getRowId());
                        compartment.put(favorite);
                    }
                    else {
                        // With no stored row for this POI, put writes the object under whatever id
                        // it already carries, inserting when that id is null.
                        compartment.put(favorite);
                    }
                    database.setTransactionSuccessful();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                finally {
                    database.endTransaction();
                }
            }
        });
    }

    /**
     * Removes by the object's own row id, so it must be an object read from or already saved to
     * the table; nothing is looked up by POI id here.
     */
    private void deletePoi(final FavoritePoi favorite) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase database = databaseHelper.getWritableDatabase();
                DatabaseCompartment compartment = cupboard.withDatabase(database);

                try {
                    database.beginTransaction();
                    compartment.delete(FavoritePoi.class, favorite.getRowId());
                    database.setTransactionSuccessful();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                finally {
                    database.endTransaction();
                }
            }
        });
    }

    /**
     * Matches on the numeric POI id; get returns the first matching row or null.
     */
    private FavoritePoi findPoi(CitywayId poiId) {
        DatabaseCompartment compartment = cupboard.withDatabase(databaseHelper.getReadableDatabase());
        FavoritePoiCriteria criteria = new FavoritePoiCriteria().byPoiId(poiId.longValue());
        DatabaseCompartment.QueryBuilder<FavoritePoi> queryBuilder = compartment.query(FavoritePoi.class)
                .withSelection(criteria.getWhereClause(), criteria.getArguments());
        return queryBuilder.get();
    }

    /**
     * Returns every stored POI whose POI id appears in ids, in cursor order.
     */
    private List<FavoritePoi> queryPoisByIds(List<Long> ids) {
        List<FavoritePoi> pois = new ArrayList<>();

        DatabaseCompartment compartment = cupboard.withDatabase(databaseHelper.getReadableDatabase());
        FavoritePoiCriteria criteria = new FavoritePoiCriteria().byPoiIds(ids);

        DatabaseCompartment.QueryBuilder<FavoritePoi> query = compartment.query(FavoritePoi.class)
                .withSelection(criteria.getWhereClause(), criteria.getArguments());

        Cursor cursor = query.getCursor();

        // The rows are copied into a list, then the cursor is closed.
        try {
            // iterate maps rows lazily as the loop advances, which is why close must wait until
            // the loop ends.
            for (FavoritePoi poi : cupboard.withCursor(cursor).iterate(FavoritePoi.class)) {
                pois.add(poi);
            }
        } finally {
            cursor.close();
        }

        return pois;
    }

    /**
     * Every POI row with no filter; loadFavorites is its only caller.
     */
    private List<? extends Favorite> listPois() {
        return cupboard.withDatabase(databaseHelper.getReadableDatabase())
                .query(FavoritePoi.class)
                .list();
    }

    /*<-- StopDirection -->*/

    private FavoriteStopDirection findStopDirection(TamId stopId, LineTamId lineId, DirectionForTam direction) {
        // The line id is matched by its string form, the stop by number and the direction by
        // getValue; all three must match.
        DatabaseCompartment compartment = cupboard.withDatabase(databaseHelper.getReadableDatabase());
        FavoriteStopDirectionCriteria criteria = new FavoriteStopDirectionCriteria()
                .byStopId(stopId.longValue())
                .byLineId(lineId.toString())
                .byDirection(direction.getValue());
        DatabaseCompartment.QueryBuilder<FavoriteStopDirection> queryBuilder = compartment.query(FavoriteStopDirection.class)
                .withSelection(criteria.getWhereClause(), criteria.getArguments());
        return queryBuilder.get();
    }

    private void saveStopDirection(final FavoriteStopDirection favorite) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase database = databaseHelper.getWritableDatabase();
                DatabaseCompartment compartment = cupboard.withDatabase(database);

                try {
                    database.beginTransaction();

                    // Uses the same key triple as loadStopDirection. A match means this stop, line
                    // and direction are already a favorite, so that row is updated.
                    FavoriteStopDirection stopDirectionInDb = findStopDirection(favorite.getStopId(), favorite.getLineId(), favorite.getDirection());
                    if (stopDirectionInDb != null) {
                        // As for POIs, reusing the row id turns put into an update and changes the
                        // caller's object.
                        favorite.setId(stopDirectionInDb.getRowId());
                        compartment.put(favorite);
                    }
                    else {
                        compartment.put(favorite);
                    }
                    database.setTransactionSuccessful();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                finally {
                    database.endTransaction();
                }
            }
        });
    }

    private void deleteStopDirection(final FavoriteStopDirection favorite) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase database = databaseHelper.getWritableDatabase();
                DatabaseCompartment compartment = cupboard.withDatabase(database);

                try {
                    database.beginTransaction();
                    // Deletes by row id only, as deletePoi does.
                    compartment.delete(FavoriteStopDirection.class, favorite.getRowId());
                    database.setTransactionSuccessful();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                finally {
                    database.endTransaction();
                }
            }
        });
    }

    /**
     * Every stored stop-direction row, unfiltered.
     */
    private List<? extends Favorite> listStopDirections() {
        return cupboard.withDatabase(databaseHelper.getReadableDatabase())
                .query(FavoriteStopDirection.class)
                .list();
    }

    /*<-- Itinerary -->*/

    private void saveItinerary(final FavoriteItinerary favorite) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase database = databaseHelper.getWritableDatabase();
                DatabaseCompartment compartment = cupboard.withDatabase(database);

                try {
                    database.beginTransaction();

                    // The key is the pair of departure and arrival search-result ids, in that
                    // order; a reused row id makes the put an update.
                    FavoriteItinerary itineraryInDb = findItinerary(favorite.getIdSearchDeparture(), favorite.getIdSearchArrival());
                    if (itineraryInDb != null) {
                        favorite.setId(itineraryInDb.getRowId());
                        compartment.put(favorite);
                    }
                    else {
                        compartment.put(favorite);
                    }
                    database.setTransactionSuccessful();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                finally {
                    database.endTransaction();
                }
            }
        });
    }

    /**
     * Matches departure and arrival ids together; either may be null when called from
     * loadItinerary.
     */
    private FavoriteItinerary findItinerary(Long idDeparture, Long idArrival) {
        DatabaseCompartment compartment = cupboard.withDatabase(databaseHelper.getReadableDatabase());
        FavoriteItineraryCriteria criteria = new FavoriteItineraryCriteria()
                .byDepartureId(idDeparture)
                .byArrivalId(idArrival);
        DatabaseCompartment.QueryBuilder<FavoriteItinerary> queryBuilder = compartment.query(FavoriteItinerary.class)
                .withSelection(criteria.getWhereClause(), criteria.getArguments());
        return queryBuilder.get();
    }

    private void deleteItinerary(final FavoriteItinerary favorite) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase database = databaseHelper.getWritableDatabase();
                DatabaseCompartment compartment = cupboard.withDatabase(database);

                try {
                    database.beginTransaction();
                    // Only the itinerary row is removed; the search results it refers to stay in
                    // their table.
                    compartment.delete(FavoriteItinerary.class, favorite.getRowId());
                    database.setTransactionSuccessful();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                finally {
                    database.endTransaction();
                }
            }
        });
    }

    private List<? extends Favorite> listItineraries() {
        return cupboard.withDatabase(databaseHelper.getReadableDatabase())
                .query(FavoriteItinerary.class)
                .list();
    }

    /*<-- Stop Search Result -->*/

    private List<? extends FavoriteProxy> listSearchResults() {
        // Lists only STOP-type search results with the favorite flag set; results of other types
        // flagged as favorite are left out.
        DatabaseCompartment compartment = cupboard.withDatabase(databaseHelper.getReadableDatabase());
        SearchResultCriteria criteria = new SearchResultCriteria()
                .setTypes(EnumSet.of(SearchResult.Type.STOP))
                .setFavorite(true);
        DatabaseCompartment.QueryBuilder<SearchResult> queryBuilder = compartment.query(SearchResult.class)
                .withSelection(criteria.getWhereClause(), criteria.getArguments());
        return queryBuilder.list();
    }

    /**
     * A search result is its own row. Favoriting sets the flag on the caller's object and writes
     * the whole object, inserting it if it has no id yet.
     */
    private void saveSearchResult(final SearchResult searchResult) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase database = databaseHelper.getWritableDatabase();
                DatabaseCompartment compartment = cupboard.withDatabase(database);

                try {
                    database.beginTransaction();
                    // Set before put so the stored row carries the flag that listSearchResults
                    // filters on.
                    searchResult.setFavorite(true);
                    compartment.put(searchResult);
                    database.setTransactionSuccessful();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                finally {
                    database.endTransaction();
                }
            }
        });
    }

    /**
     * Unfavoriting keeps the row and only clears the flag, so the result can still be read by id,
     * for example by loadItineraryResults.
     */
    private void deleteSearchResult(final SearchResult searchResult) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase database = databaseHelper.getWritableDatabase();
                DatabaseCompartment compartment = cupboard.withDatabase(database);

                try {
                    database.beginTransaction();
                    // Cleared before put so listSearchResults no longer returns this row.
                    searchResult.setFavorite(false);
                    compartment.put(searchResult);
                    database.setTransactionSuccessful();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                finally {
                    database.endTransaction();
                }
            }
        });
    }

}
