// Stand-in for the Google Play services class com.google.android.gms.common.ConnectionResult,
// written for this project: keeps state only, no rendering.
package com.google.android.gms.common;

public final class ConnectionResult {
    private final int statusCode;

    public ConnectionResult(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public String toString() {
        return "ConnectionResult{statusCode=" + statusCode + "}";
    }
}
