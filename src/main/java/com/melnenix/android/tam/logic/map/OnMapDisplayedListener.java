package com.melnenix.android.tam.logic.map;

/**
 * Used by MapHelper.whenViewLaidOut once the view has a non-zero width and height.
 */
public interface OnMapDisplayedListener {

    /**
     * Called when the map has now its actual display size
     */
    void onMapDisplayed();
}
