/*
 * Runs one search's result futures on a background task and posts the results to the main thread
 * in up to two rounds. doSearch polls the primary futures until each one finishes. Their items are
 * converted, numbered and added to one shared result list, and a sorted copy with favorite data is
 * delivered. If address futures exist, they are then drained into the same list and delivered
 * again with the complete flag set. Each step checks for cancellation, through the cancelled flag
 * or the thread's interrupt status.
 */
package com.melnenix.android.tam.logic.search;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.melnenix.android.base.async.BackgroundTask;
import com.melnenix.android.base.utils.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

class SearchWorker extends BackgroundTask<Void> {

    /**
     * Holds the dependencies that every worker shares, so Searcher can build a new worker per
     * search and pass in only that search's future lists.
     */
    public static class SearchWorkerFactory {

        private final Searcher.InternalListener listener;
        private final SearchHistorian historian;
        private final Comparator<? super SearchResult> comparator;

        public SearchWorkerFactory(SearchHistorian historian,
                                   Comparator<? super SearchResult> comparator,
                                   Searcher.InternalListener listener) {

            this.historian = historian;
            this.comparator = comparator;
            this.listener = listener;
        }

        /**
         * addressFutures is the deferred address batch. The lists are kept, not copied, and the
         * worker removes entries from them as they finish.
         */
        public SearchWorker create(List<Future<? extends Iterable>> primaryFutures,
                                   List<Future<? extends Iterable>> addressFutures) {

            return new SearchWorker(primaryFutures, addressFutures, historian, comparator, listener);
        }
    }

    /**
     * Bound to the main looper, so the listener callbacks posted by deliver run on the main
     * thread, whichever thread runs the worker.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final List<Future<? extends Iterable>> primaryFutures;
    private final List<Future<? extends Iterable>> addressFutures;
    /**
     * Filled by collectResults in both phases and never cleared, so the second delivery holds the
     * primary and address results together.
     */
    private final Collection<SearchResult> results;

    private final SearchHistorian historian;
    private final Comparator<? super SearchResult> comparator;
    private final Searcher.InternalListener listener;

    private boolean cancelled;

    private SearchWorker(List<Future<? extends Iterable>> primaryFutures,
                         List<Future<? extends Iterable>> addressFutures,
                         SearchHistorian historian,
                         Comparator<? super SearchResult> comparator,
                         Searcher.InternalListener listener) {

        this.historian = historian;
        this.comparator = comparator;
        this.listener = listener;

        this.primaryFutures = primaryFutures;
        this.addressFutures = addressFutures;

        this.results = Collections.synchronizedList(new ArrayList<SearchResult>(20));
    }

    @Override
    public Void call() throws Exception {
        return doSearch();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Records cancellation so the polling loops and deliver stop at their next isCancelled
        // check.
        cancelled = true;
    }

    public Void doSearch() throws Exception {

        // Lowers the priority of the thread that runs the task and names it, so the polling loop
        // runs below foreground threads.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        Thread.currentThread().setName("Searcher_Worker");

        try {
            // primary
            if (!primaryFutures.isEmpty()) {
                drainFutures(primaryFutures);
                // The first delivery is final only when no address batch follows. A text search
                // with addresses enabled sends complete=false here, and the address phase later
                // sends complete=true.
                deliver(addressFutures.isEmpty());
            }

            // addresses
            if (!addressFutures.isEmpty()) {
                // secondary search
                drainFutures(addressFutures);
                deliver(true);
            }

            // Cancels, with interruption, any futures still left in either list. drainFutures
            // removes each finished future, so only unfinished ones remain here, for example after
            // drainFutures stopped on cancellation.
            cancelAll();

        } catch (InterruptedException | CancellationException e) {
            // Thread.sleep or Future.get throws when the thread is interrupted or a future was
            // cancelled. The task then ends with nothing more delivered, and cancelAll is skipped.
            Logger.d("Interrupted");
        }

        return null;
    }

    /**
     * Polls instead of blocking. Each pass walks the list, removes and reads only the futures that
     * are already done, and sleeps 1 ms per entry. Passes repeat until the list is empty or the
     * task is cancelled, so results are gathered in the order their futures finish.
     */
    private void drainFutures(List<Future<? extends Iterable>> futures)
            throws InterruptedException, CancellationException {

        while (!isCancelled() && !futures.isEmpty()) {
            Iterator<Future<? extends Iterable>> iter = futures.iterator();
            while (!isCancelled() && iter.hasNext()) {
                Future future = iter.next();
                if (future.isDone()) {
                    // Removing through the iterator shrinks the caller's list, which ends the
                    // outer loop and leaves only unfinished futures for cancelAll.
                    iter.remove();
                    try {
                        collectResults((Iterable<?>) future.get());
                    } catch (ExecutionException e) {
                        // A failing source is logged and skipped, and the other futures go on
                        // being drained.
                        Logger.e("Execution error while retrieving the results", e.getCause());
                    }
                }
                Thread.sleep(1);
            }
        }

    }

    /**
     * order is counted per call and advances only for results that are kept. For items [a, b, c]
     * where b converts to null, a gets remote order 0 and c gets 1.
     */
    private void collectResults(Iterable<?> iterable) throws InterruptedException, ExecutionException {

        if (iterable == null) return;
        int order = 0;
        SearchResult searchResult;

        for (Object item : iterable) {
            if (isCancelled()) return;
            if (item instanceof SearchResult) {
                searchResult = (SearchResult) item;
            } else {
                // Items that are not already SearchResult, such as stops, POIs and autocomplete
                // results, go through the converter, and a null conversion is dropped.
                searchResult = SearchResultConverter.convert(item);
            }
            if (searchResult != null) {
                searchResult.setRemoteOrder(order++);
                results.add(searchResult);
            }
        }
    }

    private void deliver(final boolean last) {
        if (isCancelled()) return;

        try {
            historian.loadFavoriteInfo(results);
        } catch (InterruptedException e) {
            Logger.v("Search interrupted, result will not be sent to receiver");
            // If the favorite lookup is interrupted, this delivery is dropped entirely. An
            // execution error is only logged, and the results are still sent.
            return;
        } catch (ExecutionException e) {
            Logger.e("Historian fetchSearchResult error", e.getCause());
        }

        // A sorted copy is delivered, so later address results never change a list the main
        // thread already received.
        final List<SearchResult> toDeliver = new ArrayList<>(results);
        Collections.sort(toDeliver, comparator);

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.deliver(toDeliver, last);
            }
        });
    }

    private boolean isCancelled() {
        // Thread.interrupted() also clears the thread's interrupt status, so only the first check
        // after an interrupt reports it. Once onCancelled has run, the cancelled flag keeps later
        // checks true.
        return Thread.interrupted() || cancelled;
    }

    private void cancelAll() {
        for (Future future : addressFutures) {
            future.cancel(true);
        }
        for (Future future : primaryFutures) {
            future.cancel(true);
        }
    }
}
