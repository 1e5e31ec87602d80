/*
 * A stored record of one use of a SearchResult at a given time. SearchHistorian adds one per
 * recorded usage and counts those from the past year.
 */
package com.melnenix.android.tam.logic.search;

import com.melnenix.android.base.model.Entity;

import java.util.Date;

public class SearchResultUsage extends Entity {

    private SearchResult searchResult;
    private Date usageDatetime;

    @SuppressWarnings("unused")
    public SearchResultUsage() {
        // Default no-arg constructor for use exclusively by ORM engine.
    }

    SearchResultUsage(SearchResult searchResult, Date usageDatetime) {
        this.searchResult = searchResult;
        this.usageDatetime = usageDatetime;
        // MY_POSITION results are never recorded. Creating a usage for one throws, and recordUsage
        // returns before reaching this point.
        if (searchResult.getSource() == SearchResult.Source.MY_POSITION) {
            throw new UnsupportedOperationException("Attempt to create usage for MY_POSITION");
        }
    }
}
