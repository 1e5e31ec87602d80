package com.melnenix.android.tam.remote.periodic;

import retrofit.client.Response;

/**
 * Exception thrown when the server answers correctly to the call but there is no data to retrieve
 */
public class NoDataException extends Exception {

    /**
     * The response is kept with the exception, so the empty reply that caused it stays attached to
     * the failure.
     */
    private final Response response;

    public NoDataException(Response response) {
        this.response = response;
    }
}
