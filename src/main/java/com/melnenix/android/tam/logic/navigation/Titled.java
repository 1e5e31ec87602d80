/*
 * Exposes title and subtitle resource ids for a screen.
 */
package com.melnenix.android.tam.logic.navigation;

public interface Titled {
    int getTitleRes();
    int getSubtitleRes();
}
