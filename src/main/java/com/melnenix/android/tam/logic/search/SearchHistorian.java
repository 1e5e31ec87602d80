/*
 * Records when search results are used and answers history queries over the user database.
 * recordUsage stores the result and a timestamped usage row in one transaction on the executor,
 * waiting at most one second. All reads go through queryCursor, whose SQL counts each result's
 * usages in the past year. submitQuery turns those rows into SearchResults carrying their count
 * and a FAVORITE or HISTORY source. loadFavoriteInfo blocks until it has copied stored favorite
 * data and counts onto the caller's own result objects, matched by key.
 */
package com.melnenix.android.tam.logic.search;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.collection.SimpleArrayMap;

import com.melnenix.android.base.async.BackgroundExecutor;
import com.melnenix.android.base.utils.Logger;
import com.melnenix.android.tam.persistence.database.criteria.Criteria;
import com.melnenix.android.tam.persistence.user.SearchResultCriteria;
import com.melnenix.android.tam.persistence.user.UserDatabaseHelper;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import nl.qbusict.cupboard.Cupboard;
import nl.qbusict.cupboard.DatabaseCompartment;

class SearchHistorian {

    private final UserDatabaseHelper databaseHelper;
    private final Cupboard cupboard;
    private final BackgroundExecutor executor;

    public SearchHistorian(Context context, Cupboard cupboard, BackgroundExecutor executor) {
        this.cupboard = cupboard;
        this.executor = executor;
        this.databaseHelper = new UserDatabaseHelper(context);
    }

    public void recordUsage(final SearchResult searchResult) {
        // SearchResultUsage's constructor throws for MY_POSITION, so such results are filtered out
        // here before any database work is queued.
        if (searchResult.getSource() == SearchResult.Source.MY_POSITION) {
            Logger.d("MY_POSITION usages are ignored");
            return;
        }
        Logger.d("Add 1 usage for %s", searchResult);
        try {
            // The write runs on the executor while the caller waits on the Future below.
            Future task = executor.submit(new Runnable() {

                @Override
                public void run() {
                    SQLiteDatabase db = databaseHelper.getWritableDatabase();
                    try {
                        DatabaseCompartment dbc = cupboard.withDatabase(db);
                        // The transaction makes the result row and its usage row land together or
                        // not at all.
                        db.beginTransaction();
                        //if SearchResult exists, copy its id
                        Criteria<SearchResult> criteria = new SearchResultCriteria().setKey(searchResult.getKey());
                        SearchResult existing = dbc.query(SearchResult.class).withSelection(criteria.getWhereClause(), criteria.getArguments()).get();
                        if (existing != null) {
                            // Reusing the stored id makes put update the existing row instead of
                            // adding a duplicate with the same key.
                            searchResult.setId(existing.getRowId());
                        }
                        dbc.put(searchResult);
                        // Each call adds one usage row stamped with the current time. queryCursor
                        // counts these rows when they fall within the past year.
                        dbc.put(new SearchResultUsage(searchResult, new Date()));
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                        db.close();
                    }
                }
            });
            // The caller waits at most one second. On a timeout the Future is not cancelled, so
            // the write may still finish later. All three failures are logged, not rethrown.
            task.get(1L, TimeUnit.SECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            Logger.e("Unable to save search usage for %s", searchResult, e);
        }
    }

    public Future<? extends Iterable<SearchResult>> queryByTypes(final EnumSet<SearchResult.Type> types) {
        return submitQuery(new SearchResultCriteria().setTypes(types));
    }

    public Future<? extends Iterable<SearchResult>> queryByText(String text, final EnumSet<SearchResult.Type> types) {
        // The text is wrapped in % SQL wildcards before being handed to the criteria, e.g. "gare"
        // becomes "%gare%".
        return submitQuery(new SearchResultCriteria().setSearchName("%" + text + "%").setTypes(types));
    }

    private Future<? extends Iterable<SearchResult>> submitQuery(final Criteria<SearchResult> criteria) {
        return executor.submit(new Callable<Iterable<SearchResult>>() {
            @Override
            public Iterable<SearchResult> call() throws Exception {
                Cursor cursor = queryCursor(criteria);
                // Stays empty if the cursor has no rows, and is the value returned in that case.
                List<SearchResult> results = Collections.emptyList();
                try {
                    results = cupboard.withCursor(cursor).list(SearchResult.class);
                    // The list was built by walking the cursor in order. Rewinding with
                    // moveToFirst therefore lines cursor position i up with results.get(i), which
                    // lets the usage count be copied across.
                    if (results.size() > 0) {
                        int usageColumn = cursor.getColumnIndexOrThrow("usageCount");
                        cursor.moveToFirst();
                        do {
                            SearchResult result = results.get(cursor.getPosition());
                            result.setUseCount(cursor.getLong(usageColumn));
                            // The query returns favorites and plain history together, so the
                            // source is chosen per row from the stored favorite flag.
                            result.setSource(result.isFavorite() ? SearchResult.Source.FAVORITE : SearchResult.Source.HISTORY);
                        } while (cursor.moveToNext());
                    }
                } finally {
                    cursor.close();
                }
                return results;
            }
        });
    }

    /**
     * Blocks the calling thread until the background job finishes. Only results whose key matches
     * a row passing queryCursor's filter are updated; all others keep their current values. An
     * empty collection returns before any query is built.
     */
    public void loadFavoriteInfo(final Collection<SearchResult> results) throws InterruptedException, ExecutionException {
        if (results.isEmpty()) {
            return;
        }
        executor.submit(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                Cursor cursor = queryCursor(new SearchResultCriteria().setResults(results));
                try {
                    int favoriteColumn = cursor.getColumnIndexOrThrow("favorite");
                    int favoriteTypeColumn = cursor.getColumnIndexOrThrow("favoriteType");
                    int usageColumn = cursor.getColumnIndexOrThrow("usageCount");
                    // Keyed by type plus originalId, the same identity SearchResult.equals uses.
                    // Sized to the cursor's row count.
                    SimpleArrayMap<SearchResult.Key, HistoryData> map = new SimpleArrayMap<>(cursor.getCount());
                    // While iterating, the cursor sits on the row just converted, so the column
                    // reads in the loop body belong to that result.
                    Iterable<SearchResult> cursorResults = cupboard.withCursor(cursor).iterate(SearchResult.class);
                    for (SearchResult cursorResult : cursorResults) {
                        // The favorite column is stored as an integer, and only 1 counts as true.
                        map.put(cursorResult.getKey(), new HistoryData(1 == cursor.getInt(favoriteColumn), cursor.getInt(favoriteTypeColumn), cursor.getLong(usageColumn)));
                    }
                    for (SearchResult result : results) {
                        HistoryData historyData = map.get(result.getKey());
                        if (historyData != null) {
                            result.setFavorite(historyData.favorite);
                            result.setFavoriteType(historyData.favoriteType);
                            result.setUseCount(historyData.usageCount);
                        }
                    }
                } catch (IllegalStateException e) {
                    Logger.e("Unable to retrieve SearchResult columns", e);
                } finally {
                    cursor.close();
                }
                return null;
            }
        }).get();
    }

    /**
     * Returns an open cursor that the caller must close. The criteria supplies the WHERE text, and
     * its arguments are bound by rawQuery. Each row holds every SEARCH_RESULT column plus
     * usageCount, ordered by TYPE and then ORIGINALID.
     */
    private Cursor queryCursor(Criteria<SearchResult> criteria) {
        // The LEFT JOIN keeps results with no usage in the past year (count 0); HAVING keeps only
        // those used in the past year or marked favorite.
        String sql = String.format("SELECT SEARCH_RESULT.*, COUNT(u._id) AS usageCount FROM SEARCH_RESULT LEFT JOIN SEARCH_RESULT_USAGE u ON u.searchResult = SEARCH_RESULT._id AND u.usageDatetime >= datetime('now', '-1 year') WHERE %s GROUP BY SEARCH_RESULT._id HAVING COUNT(u._id) > 0 OR SEARCH_RESULT.favorite = 1 ORDER BY SEARCH_RESULT.TYPE, SEARCH_RESULT.ORIGINALID", criteria.getWhereClause());
        Logger.v("SQL: %s | arguments: %s", sql, Arrays.toString(criteria.getArguments()));
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        return db.rawQuery(sql, criteria.getArguments());
    }

    /**
     * A per-key snapshot of the favorite flag, favorite type and usage count, held between the
     * cursor pass and the pass over the caller's results.
     */
    private static class HistoryData {

        private final boolean favorite;
        private final int favoriteType;
        private final long usageCount;

        public HistoryData(boolean favorite, int favoriteType, long usageCount) {
            this.favorite = favorite;
            this.favoriteType = favoriteType;
            this.usageCount = usageCount;
        }
    }
}
