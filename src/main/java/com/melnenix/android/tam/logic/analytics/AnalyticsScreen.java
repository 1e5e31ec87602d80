/*
 * Immutable holder for the screen name that AnalyticsHelper sets on the tracker before each screen
 * hit.
 */
package com.melnenix.android.tam.logic.analytics;

public class AnalyticsScreen {

    private final String name;

    public AnalyticsScreen(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "AnalyticsScreen{" +
                "name='" + name + '\'' +
                '}';
    }

}
