/*
 * Adds the same two fixed headers, a platform name and an app version string, to every request
 * this interceptor is registered on.
 */
package com.melnenix.android.tam.remote.retrofit;

import retrofit.RequestInterceptor;

/**
 * Interceptor which adds headers in each request
 */
public class TamRequestInterceptor implements RequestInterceptor {
    @Override
    public void intercept(RequestFacade request) {
        request.addHeader("appPlateforme", "Android");
        request.addHeader("appVersion", "1.5.39");
    }
}
