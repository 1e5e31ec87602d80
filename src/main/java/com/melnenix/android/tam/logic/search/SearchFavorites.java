/*
 * Stores favorite marks on search results in the user database through Cupboard, running every
 * database job on the shared BackgroundExecutor. addFavorite and removeFavorite change the
 * caller's object at once and then queue saveFavorite. When it saves, saveFavorite gives a nonzero
 * favorite type to exactly this row, clearing it from any other holder, and reuses the stored row
 * id when the key already exists. resolveFavorite turns a Stopzone into a SearchResult and hands
 * back the stored copy when one exists, so the caller sees its saved favorite state.
 */
package com.melnenix.android.tam.logic.search;

import android.content.Context;

import com.melnenix.android.base.async.BackgroundExecutor;
import com.melnenix.android.base.async.BackgroundTask;
import com.melnenix.android.base.async.TaskCompletionListener;
import com.melnenix.android.base.utils.Logger;
import com.melnenix.android.tam.model.Stopzone;
import com.melnenix.android.tam.persistence.database.criteria.Criteria;
import com.melnenix.android.tam.persistence.user.SearchResultCriteria;
import com.melnenix.android.tam.persistence.user.UserDatabaseHelper;

import nl.qbusict.cupboard.Cupboard;
import nl.qbusict.cupboard.DatabaseCompartment;

public class SearchFavorites {

    /**
     * Opened lazily by the background jobs through getReadableDatabase or getWritableDatabase, and
     * released by close().
     */
    private final UserDatabaseHelper databaseHelper;
    private final Cupboard cupboard;
    private final BackgroundExecutor executor;

    public SearchFavorites(Context context, Cupboard cupboard, BackgroundExecutor executor) {
        this.cupboard = cupboard;
        this.executor = executor;
        this.databaseHelper = new UserDatabaseHelper(context);
    }

    /**
     * Closing is queued on the executor like the other database jobs instead of running on the
     * caller's thread.
     */
    public void close() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                databaseHelper.close();
            }
        });
    }

    /**
     * The result object is changed on the caller's thread before the save is queued. A nonzero
     * type acts as an exclusive slot that saveFavorite takes away from any other stored result.
     */
    public void addFavorite(SearchResult searchResult, int type) {
        Logger.d("Adding to favorite: %s", searchResult);
        searchResult.setFavorite(true);
        searchResult.setFavoriteType(type);
        saveFavorite(searchResult);
    }

    public void removeFavorite(SearchResult searchResult) {
        Logger.d("Removing from favorite: %s", searchResult);
        searchResult.setFavorite(false);
        // Type 0 means no slot, so removing a favorite also frees its slot for another result.
        searchResult.setFavoriteType(0);
        saveFavorite(searchResult);
    }

    /**
     * The listener receives the stored row when one has the same key, so its id, favorite flag and
     * type come from the database. Otherwise it receives the newly converted, unsaved result, or
     * null if conversion gave nothing.
     */
    public void resolveFavorite(final Stopzone stopzone, TaskCompletionListener<SearchResult> taskCompletionListener) {
        new BackgroundTask<SearchResult>() {

            @Override
            public SearchResult call() throws Exception {
                SearchResult searchResult = SearchResultConverter.convert(stopzone);
                if (searchResult != null) {
                    //If already existing, return the stored one
                    Criteria<SearchResult> criteria = new SearchResultCriteria().setKey(searchResult.getKey());
                    SearchResult existing = cupboard.withDatabase(databaseHelper.getReadableDatabase())
                            .query(SearchResult.class).withSelection(criteria.getWhereClause(), criteria.getArguments()).get();
                    if (existing == null) {
                        return searchResult;
                    } else {
                        return existing;
                    }
                } else {
                    return null;
                }
            }
        }.submit(executor, taskCompletionListener);
    }

    private void saveFavorite(final SearchResult searchResult) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                DatabaseCompartment db = cupboard.withDatabase(databaseHelper.getWritableDatabase());
                // Slot 0 always holds the result being saved. Slot 1 exists only when another row
                // loses the same favorite type.
                SearchResult[] entities = null;
                if (searchResult.isFavorite()) {
                    // A nonzero favorite type belongs to at most one row: another current holder
                    // is reset to 0 and saved in the same put.
                    if (searchResult.getFavoriteType() != 0) {
                        //Another station or stop may already have this favoriteType. If so, set the favoriteType to zero for that stop
                        Criteria<SearchResult> criteria = new SearchResultCriteria().setFavoriteType(searchResult.getFavoriteType());
                        SearchResult existing = db.query(SearchResult.class).withSelection(criteria.getWhereClause(), criteria.getArguments()).get();
                        // equals compares keys, so when this same result already holds the type,
                        // nothing is cleared.
                        if (existing != null && !existing.equals(searchResult)) {
                            existing.setFavoriteType(0);
                            // Slot 0 is left null here and filled just below, together with the
                            // single-element case.
                            entities = new SearchResult[]{null, existing};
                        }
                    }
                }
                if (entities == null) {
                    entities = new SearchResult[1];
                }
                entities[0] = searchResult;
                // Without a row id, put would insert a second row for the same key. Copying the
                // stored id turns the write into an update.
                if (searchResult.getRowId() == null) {
                    //Check if already existing and if yes, copy the id
                    Criteria<SearchResult> criteria = new SearchResultCriteria().setKey(searchResult.getKey());
                    SearchResult existing = db.query(SearchResult.class).withSelection(criteria.getWhereClause(), criteria.getArguments()).get();
                    if (existing != null) {
                        searchResult.setId(existing.getId());
                    }
                }
                // Both entities go in one put call, so the displaced holder's reset type is
                // written together with the new holder.
                db.put((Object[]) entities);
            }
        });
    }
}
