/*
 * Builds the WHERE clause, bound arguments and optional distance ORDER BY for stop queries. Bounds
 * and search name each add a condition when non-null, and their arguments are appended in clause
 * order. A location only sets the ordering. equals and hashCode compare bounds, search name and
 * location.
 */
package com.melnenix.android.tam.persistence.database.criteria;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.melnenix.android.tam.model.Stop;

import java.util.ArrayList;
import java.util.List;

public class StopCriteria extends Criteria<Stop> {

    private Bounds bounds;

    private LatLng location;

    private String searchName;

    /**
     * Set by setBounds; setLocation leaves it unchanged.
     */
    private boolean active;

    @Override
    public boolean isFiltered() {
        return active;
    }

    @Override
    public boolean hasOrderBy() {
        return location != null;
    }

    @Override
    protected void build() {
        StringBuilder where = new StringBuilder();
        List<String> arguments = new ArrayList<>();

        // South and north bind the latitude range, then west and east bind the longitude range.
        if (bounds != null) {
            appendBetween(where, "STOP.LATITUDE");
            arguments.add(String.valueOf(bounds.south));
            arguments.add(String.valueOf(bounds.north));
            appendBetween(where, "STOP.LONGITUDE");
            arguments.add(String.valueOf(bounds.west));
            arguments.add(String.valueOf(bounds.east));
        }

        // One argument, added after the bounds arguments so the placeholder order matches.
        if (searchName != null) {
            appendLike(where, "STOP.SEARCH_NAME");
            arguments.add(searchName);
        }

        // set clauses
        setWhereClause(where.toString());
        setArguments(arguments.toArray(new String[arguments.size()]));

        // Distance is computed from the location to the stop's own coordinates, and only when a
        // location was set, which keeps this in step with hasOrderBy.
        if (location != null) {
            setOrderBy(distanceSql(location,
                    "STOP.LATITUDE",
                    "STOP.LONGITUDE"));
        }
    }


    public StopCriteria setBounds(LatLngBounds bounds) {
        this.active = true;
        this.bounds = new Bounds(bounds);
        return this;
    }

    /**
     * Does not mark the criteria as filtered; a location alone still gives an ordered, unfiltered
     * query.
     */
    public StopCriteria setLocation(LatLng location) {
        this.location = location;
        return this;
    }

    /**
     * Compares bounds, search name and location, with null matching only null; the active flag is
     * ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        StopCriteria that = (StopCriteria) o;

        if (bounds != null ? !bounds.equals(that.bounds) : that.bounds != null) return false;
        if (searchName != null ? !searchName.equals(that.searchName) : that.searchName != null)
            return false;
        return location != null ? location.equals(that.location) : that.location == null;

    }

    @Override
    public int hashCode() {
        int result = bounds != null ? bounds.hashCode() : 0;
        result = 31 * result + (location != null ? location.hashCode() : 0);
        result = 31 * result + (searchName != null ? searchName.hashCode() : 0);
        return result;
    }
}
