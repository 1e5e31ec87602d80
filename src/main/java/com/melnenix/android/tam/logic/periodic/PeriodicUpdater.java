/*
 * Repeatedly asks an UpdateProvider to refresh an UpdateTarget, scheduling each run on a Handler.
 * A run first reads the current target. If there is none, the updater stops. If the provider
 * reports success, the next run is scheduled after periodMillis and the time is recorded. If it
 * reports failure, a retry follows after 5000 ms. start() cancels any pending run and posts a new
 * one immediately, with a one-second guard against restarting right after a successful update.
 */
package com.melnenix.android.tam.logic.periodic;

import android.os.Handler;

import com.melnenix.android.base.utils.Logger;

public class PeriodicUpdater<T> {

    /**
     * A Handler built with no Looper argument binds to the looper of the thread that constructs
     * this object, so every run and reschedule executes on that thread.
     */
    private final Handler handler = new Handler();
    private final Runnable updateRunnable;
    /**
     * Written only after a successful update; start() measures its one-second guard from this
     * value.
     */
    private volatile long lastUpdateTime;
    private UpdateTarget<T> target;
    private boolean running;

    public PeriodicUpdater(final UpdateProvider<T> provider, final long periodMillis) {
        this.updateRunnable = new Runnable() {
            @Override
            public void run() {
                // The target is fetched on every run, so after setTarget(null) the next run stops
                // the updater instead of calling the provider.
                UpdateTarget<T> target = getTarget();
                if (target != null) {
                    // The provider's boolean picks the delay: true means the next run comes after
                    // periodMillis, false means a retry after 5 seconds.
                    if (provider.performUpdate(target)) {
                        handler.postDelayed(updateRunnable, periodMillis);
                        lastUpdateTime = System.currentTimeMillis();

                    } else {
                        handler.postDelayed(updateRunnable, 5000L);
                    }
                } else {
                    stop();
                }
            }
        };
    }

    public void setTarget(UpdateTarget<T> target) {
        this.target = target;
    }

    protected UpdateTarget<T> getTarget() {
        return target;
    }

    public void start() {
        start(false);
    }

    public void start(boolean force) {
        // Example: while running with the last success 400 ms ago, start(false) returns without
        // rescheduling, but start(true) cancels the pending run and posts a new one at once.
        if (running && System.currentTimeMillis() - lastUpdateTime < 1000L) {
            if (!force) {
                Logger.d("Ignored an attempt to force an update too soon after a post");
                return;
            } else {
                Logger.d("Forced an update soon after a post");
            }
        }
        // Removing the pending run before posting keeps a single callback chain, so repeated start
        // calls do not stack parallel update loops.
        handler.removeCallbacks(updateRunnable);
        Logger.d("Start periodic updates");
        handler.post(updateRunnable);
        running = true;
    }

    public void stop() {
        Logger.d("Stop periodic updates");
        handler.removeCallbacks(updateRunnable);
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    public interface UpdateProvider<T> {
        boolean performUpdate(UpdateTarget<T> target);
    }

    public interface UpdateTarget<T> {
        void onSuccess(T result);

        void onFailure(Exception error);
    }
}
