package com.melnenix.android.tam.remote.periodic;

import com.melnenix.android.tam.logic.periodic.PeriodicUpdater;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Wrapper class for any remote API call which bridges between these calls
 * and updates on a {@link PeriodicUpdater}.
 *
 * @param <T> return type of callback
 */
public class RemotePeriodicCallback<T> implements Callback<T> {

    private PeriodicUpdater.UpdateTarget<T> target;

    public void setTarget(PeriodicUpdater.UpdateTarget<T> target) {
        this.target = target;
    }

    @Override
    public final void success(T t, Response response) {
        // The target is read once into a local, so a clear or a reset during the notification
        // cannot switch which target gets this result.
        PeriodicUpdater.UpdateTarget<T> localTarget = target;
        if (localTarget != null) {
            // A null body still counts as a failure: the target receives a NoDataException that
            // wraps the response, not a null success.
            if (t != null) {
                notifySuccess(localTarget, t, response);
            } else {
                notifyFailure(localTarget, new NoDataException(response));
            }
            // Each target is notified at most once, and later calls are ignored until setTarget is
            // called again.
            clearTarget();
        }
    }

    @Override
    public final void failure(RetrofitError error) {
        PeriodicUpdater.UpdateTarget<T> localTarget = target;
        if (localTarget != null) {
            // Network and HTTP errors reach the target as the RetrofitError itself.
            notifyFailure(localTarget, error);
            clearTarget();
        }
    }

    /**
     * Notify an arbitrary type of success to the underlying target.
     *
     * @param target   underlying update target
     * @param t        received type T
     * @param response corresponding response
     */
    protected void notifySuccess(PeriodicUpdater.UpdateTarget<T> target, T t,
                                 Response response) {
        target.onSuccess(t);
    }

    /**
     * Notify an arbitrary type of error to the underlying target.
     *
     * @param target underlying update target
     * @param e      the corresponding error, either network related or "no data exception"
     *               when the server replies successfully but there is no data to fetch.
     */
    protected void notifyFailure(PeriodicUpdater.UpdateTarget<T> target, Exception e) {
        target.onFailure(e);
    }

    private void clearTarget() {
        this.target = null;
    }
}
