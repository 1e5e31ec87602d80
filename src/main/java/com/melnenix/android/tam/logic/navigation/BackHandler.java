/*
 * Lets an object handle a back press; true means it was consumed.
 */
package com.melnenix.android.tam.logic.navigation;

public interface BackHandler {
    boolean onBackPressed();
}
