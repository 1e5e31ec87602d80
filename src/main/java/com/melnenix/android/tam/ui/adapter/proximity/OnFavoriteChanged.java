/*
 * Listener with a single no-argument callback, onFavoriteChanged.
 */
package com.melnenix.android.tam.ui.adapter.proximity;

public interface OnFavoriteChanged {
    void onFavoriteChanged();
}
