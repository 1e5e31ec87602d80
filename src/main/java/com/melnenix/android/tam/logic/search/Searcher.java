/*
 * Turns a search term and a set of result types into futures over history, local stops and POIs,
 * and a remote address lookup. It hands them to a SearchWorker, which delivers the results to the
 * listener on the main thread. Each search first cancels the previous worker and the data-access
 * requests tagged with this searcher. The address lookup goes in a separate batch and starts after
 * a delay, so local results can be delivered first. With no term, only history is queried,
 * optionally led by a fixed my-position entry.
 */
package com.melnenix.android.tam.logic.search;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.melnenix.android.base.async.BackgroundExecutor;
import com.melnenix.android.base.utils.Logger;
import com.melnenix.android.base.utils.StringUtils;
import com.melnenix.android.tam.model.Poi;
import com.melnenix.android.tam.model.Stopzone;
import com.melnenix.android.tam.model.remote.AutocompleteResult;
import com.melnenix.android.tam.persistence.database.DataAccess;
import com.melnenix.android.tam.persistence.database.criteria.PoiCriteria;
import com.melnenix.android.tam.persistence.database.criteria.StopzoneCriteria;
import com.melnenix.android.tam.remote.FutureCallback;
import com.melnenix.android.tam.remote.TamService;
import com.melnenix.android.tam.utils.AppendedIterable;
import com.melnenix.android.tam.utils.WrappedFuture;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import nl.qbusict.cupboard.Cupboard;

/**
 * Wrapper around the location search functions.
 * <p>
 * The results are delivered asynchronously on the main thread through a listener.
 */
public class Searcher {

    public interface SearchListener {
        /**
         * Called when results are available.
         *
         * @param results  the list of results, if any
         * @param complete true if there are no pending requests for more results
         */
        void onSearchResults(Collection<SearchResult> results, boolean complete);
    }

    /**
     * As an inner class, it reads the listener field when results arrive. A listener set after a
     * search started receives that search's results, and a null listener drops them silently.
     */
    class InternalListener {
        public void deliver(Collection<SearchResult> results, boolean completeSet) {
            if (listener != null) {
                listener.onSearchResults(results, completeSet);
            }
        }
    }

    /**
     * Wraps the history future so that both get variants return the shared my-position result
     * together with the history results. They are combined through AppendedIterable, with the
     * my-position list passed first.
     */
    private static class MyPositionWrappedFuture extends WrappedFuture<Iterable> {

        public MyPositionWrappedFuture(Future<? extends Iterable> originalFuture) {
            super(originalFuture);
        }

        @Override
        public Iterable<SearchResult> get() throws InterruptedException, ExecutionException {
            return getResults();
        }

        @Override
        public Iterable<SearchResult> get(long timeout, TimeUnit unit)
                throws InterruptedException, ExecutionException, TimeoutException {

            return getResults(timeout, unit);
        }

        public Iterable<SearchResult> getResults() throws InterruptedException, ExecutionException {
            // super.get returns the wrapped future's result, and both get variants go through the
            // same combining step.
            return prependMyPosition(super.get());
        }

        public Iterable<SearchResult> getResults(long timeout, TimeUnit unit)
                throws InterruptedException, ExecutionException, TimeoutException {

            return prependMyPosition(super.get(timeout, unit));
        }

        private Iterable<SearchResult> prependMyPosition(Iterable<SearchResult> iterable) {
            return new AppendedIterable<>(Collections.singletonList(myPositionResult), iterable);
        }
    }

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One shared instance serves as the my-position entry in every search, with source MY_POSITION
     * and type ADDRESS.
     */
    private static final SearchResult myPositionResult = new SearchResult(SearchResult.Source.MY_POSITION,
            0L, "[MA POSITION]", null, SearchResult.Type.ADDRESS, null);

    private final SearchHistorian historian;
    private final DataAccess dataAccess;
    private final TamService tamService;
    private final BackgroundExecutor executor;
    /**
     * Built once, so every worker shares the same historian, natural comparator and inner
     * listener.
     */
    private final SearchWorker.SearchWorkerFactory workerFactory;

    private SearchListener listener;

    // whether the current position is offered when there is no search term
    private boolean useMyPosition;

    /**
     * Future of the last submitted worker, which cancel() and the next search interrupt.
     */
    private Future pendingSearch;

    public Searcher(Context context, DataAccess dataAccess, TamService tamService,
                    BackgroundExecutor executor, Cupboard cupboard, BackgroundExecutor userDatabaseExecutor) {

        this.dataAccess = dataAccess;
        this.tamService = tamService;
        this.executor = executor;

        historian = new SearchHistorian(context, cupboard, userDatabaseExecutor);
        workerFactory = new SearchWorker.SearchWorkerFactory(historian, new SearchResultNaturalComparator(), new InternalListener());
    }

    public void setMyPositionEnabled(boolean enable) {
        useMyPosition = enable;
    }

    public void cancel() {
        if (pendingSearch != null) {
            pendingSearch.cancel(true);
        }
        // searchStops and searchPois pass this searcher as the first argument of getEntities, and
        // the same object is passed here to cancel those requests.
        dataAccess.cancelRequests(this);
    }

    public void saveToHistory(SearchResult result) {
        historian.recordUsage(result);
    }

    public void setListener(SearchListener listener) {
        this.listener = listener;
    }

    public void search(CharSequence text, EnumSet<SearchResult.Type> types, boolean includeAddresses) {
        // With no listener there is nowhere to deliver, so no futures or worker are created.
        if (listener == null) {
            Logger.d("No listener, abort");
            return;
        }
        // The previous search's database requests and worker are cancelled before any new future
        // is created.
        dataAccess.cancelRequests(this);
        if (pendingSearch != null) {
            pendingSearch.cancel(true);
        }

        // primaryFutures is the set delivered first. addressFutures only ever holds the remote
        // address lookup, so that slower source cannot hold back the local results.
        List<Future<? extends Iterable>> primaryFutures = new ArrayList<>(2);
        List<Future<? extends Iterable>> addressFutures = new ArrayList<>(1);

        if (TextUtils.isEmpty(text)) {
            // no search term: query the history only
            Future future = historian.queryByTypes(types);
            // The my-position entry is offered only when there is no term and
            // setMyPositionEnabled(true) was called.
            primaryFutures.add(useMyPosition ? new MyPositionWrappedFuture(future) : future);

        } else {
            // Local sources get the lowercased, normalized term. The address lookup below uses the
            // raw text through toAddressQuery instead.
            String normalized = StringUtils.normalize(text.toString().toLowerCase());

            // history
            primaryFutures.add(historian.queryByText(normalized, types));

            // stops and pois
            if (types.contains(SearchResult.Type.STOP)) {
                primaryFutures.add(searchStops(normalized));
            }
            if (types.contains(SearchResult.Type.POI)) {
                primaryFutures.add(searchPois(normalized));
            }
            // addresses - defer
            if (types.contains(SearchResult.Type.ADDRESS) && includeAddresses) {
                // Added only when the caller asked for ADDRESS results and passed
                // includeAddresses. Without it, addressFutures stays empty and the worker's first
                // delivery is also its last.
                addressFutures.add(searchAddresses(StringUtils.toAddressQuery(text.toString())));
            }
        }

        SearchWorker worker = workerFactory.create(primaryFutures, addressFutures);
        // The worker's future is kept so that cancel() or the next search can interrupt it.
        pendingSearch = worker.submit(executor, null);
    }

    private Future<? extends Iterable<Stopzone>> searchStops(String term) {
        // The term is wrapped in % on both sides, a LIKE-style pattern for names that contain it
        // anywhere.
        StopzoneCriteria stopCriteria = new StopzoneCriteria().setSearchName("%" + term + "%");
        return dataAccess.getEntities(this, Stopzone.class, stopCriteria, null);
    }

    private Future<? extends Iterable<Poi>> searchPois(String term) {
        PoiCriteria poiCriteria = new PoiCriteria().setSearchName("%" + term + "%");
        return dataAccess.getEntities(this, Poi.class, poiCriteria, null);
    }

    /**
     * Returns the callback itself as the future right away. The remote call is posted to the main
     * thread 500 ms later and made only if the callback was not cancelled by then, so cancelling
     * within that delay avoids the request.
     */
    private Future<? extends Iterable<AutocompleteResult>> searchAddresses(final CharSequence address) {
        // query the remote service after a short delay, unless cancelled meanwhile
        final FutureCallback<List<AutocompleteResult>> callback = new FutureCallback<>();

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!callback.isCancelled()) {
                    tamService.getAutocompleteResults(address, callback);
                }
            }
        }, 500);

        return callback;
    }
}
