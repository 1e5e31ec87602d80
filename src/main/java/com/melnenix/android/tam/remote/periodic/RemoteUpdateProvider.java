package com.melnenix.android.tam.remote.periodic;

import com.melnenix.android.base.utils.Logger;
import com.melnenix.android.tam.logic.periodic.PeriodicUpdater;
import com.melnenix.android.tam.remote.retrofit.NoConnectivityException;

/**
 * {@link com.melnenix.android.tam.logic.periodic.PeriodicUpdater.UpdateProvider} which fetches
 * data asynchronously from the Remote server
 *
 * @param <T> Remote type to fetch
 */
public abstract class RemoteUpdateProvider<T> implements PeriodicUpdater.UpdateProvider<T> {

    private final RemotePeriodicCallback<T> callback;

    public RemoteUpdateProvider(RemotePeriodicCallback<T> callback) {
        this.callback = callback;
    }

    /**
     * Abstract method which perform the asynchronous fetching.
     *
     * @param callback action to perform when the callback returns
     * @return whether the fetching has been performed.
     * @throws NoConnectivityException if the network is not functioning.
     */
    protected abstract boolean fetch(RemotePeriodicCallback<T> callback)
            throws NoConnectivityException;

    @Override
    public final boolean performUpdate(PeriodicUpdater.UpdateTarget<T> target) {
        try {
            // The target must be set before the fetch starts, or a fast reply would find no target
            // and be dropped.
            callback.setTarget(target);
            return fetch(callback);
        } catch (NoConnectivityException e) {
            Logger.w("No connection", e);
            return false;
        }
    }
}
