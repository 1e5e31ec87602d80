/*
 * Builds the WHERE clause, bound arguments and optional distance ORDER BY for stop-zone queries.
 * Bounds, TAM id and search name each add a condition when non-null, in that order, with their
 * arguments appended to match. A location only sets the ordering. setSearchName and setTamId
 * record their filter and mark the criteria as filtered. equals and hashCode compare bounds,
 * search name, TAM id and location.
 */
package com.melnenix.android.tam.persistence.database.criteria;

import com.google.android.gms.maps.model.LatLng;
import com.melnenix.android.tam.model.Stopzone;

import java.util.ArrayList;
import java.util.List;

public class StopzoneCriteria extends Criteria<Stopzone> {

    private Bounds bounds;

    private LatLng location;

    private String searchName;

    /**
     * Held as a string and bound unchanged to an equality match on TAM_ID.
     */
    private String tamId;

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
            appendBetween(where, "STOPZONE.LATITUDE");
            arguments.add(String.valueOf(bounds.south));
            arguments.add(String.valueOf(bounds.north));
            appendBetween(where, "STOPZONE.LONGITUDE");
            arguments.add(String.valueOf(bounds.west));
            arguments.add(String.valueOf(bounds.east));
        }

        // Comes after the bounds, so its argument follows the four range arguments.
        if (tamId != null) {
            appendEquals(where, "STOPZONE.TAM_ID");
            arguments.add(tamId);
        }

        if (searchName != null) {
            appendLike(where, "STOPZONE.SEARCH_NAME");
            arguments.add(searchName);
        }

        // set clauses
        setWhereClause(where.toString());
        // With no filter set, the clause is empty and no arguments are bound.
        setArguments(arguments.toArray(new String[arguments.size()]));

        // Runs only when a location is set, matching hasOrderBy.
        if (location != null) {
            setOrderBy(distanceSql(location,
                    "STOPZONE.LATITUDE",
                    "STOPZONE.LONGITUDE"));
        }
    }


    public StopzoneCriteria setSearchName(String searchName) {
        this.active = true;
        this.searchName = searchName;
        return this;
    }

    /**
     * Replaces any earlier TAM id; passing null removes the condition, but active stays true.
     */
    public StopzoneCriteria setTamId(String tamId) {
        this.active = true;
        this.tamId = tamId;
        return this;
    }

    /**
     * Compares bounds, search name, TAM id and location; the active flag is not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        StopzoneCriteria that = (StopzoneCriteria) o;

        if (bounds != null ? !bounds.equals(that.bounds) : that.bounds != null) return false;
        if (searchName != null ? !searchName.equals(that.searchName) : that.searchName != null)
            return false;
        if (tamId != null ? !tamId.equals(that.tamId) : that.tamId != null) return false;
        return location != null ? location.equals(that.location) : that.location == null;

    }

    @Override
    public int hashCode() {
        int result = bounds != null ? bounds.hashCode() : 0;
        result = 31 * result + (location != null ? location.hashCode() : 0);
        result = 31 * result + (searchName != null ? searchName.hashCode() : 0);
        result = 31 * result + (tamId != null ? tamId.hashCode() : 0);
        return result;
    }
}
